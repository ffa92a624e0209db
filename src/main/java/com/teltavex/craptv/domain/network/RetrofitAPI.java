/*
 * Sends each request through Retrofit and reports its outcome to a NetworkCallback.
 * createAsyncConnection normalises the URL and sorts it into one of three service types by
 * comparing it with the configured init and authenticate URLs. It then attaches header
 * interceptors for that type to a fresh OkHttp builder. The RestService and the current and
 * previous types sit in static fields shared by every instance, so the service built for one type
 * serves each later call of that type. executeRequest enqueues the call and turns each response or
 * failure into onPostExecute or onException.
 */
package com.teltavex.craptv.domain.network;

import android.content.Context;

import com.teltavex.craptv.R;
import com.teltavex.craptv.constants.Constants;
import com.teltavex.craptv.domain.exception.DefaultErrorBundle;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.session.UserSession;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitAPI implements NetworkAPIInterface {
    private static RestService service;
    private Context mContext;
    /**
     * Set on each createAsyncConnection; the enqueued handlers read this field, so results go to
     * the callback of the latest call made on this instance.
     */
    private NetworkCallback _networkCallback;
    private Call<ResponseBody> call;

    private static final int SERVICE_TYPE_INIT = 0;
    private static final int SERVICE_TYPE_AUTHENTICATE = 1;
    private static final int SERVICE_TYPE_OTHER = 2;


    private static final String TAG = "API";
    /**
     * Type of the request that built the cached service; compared with mCurrentServiceType, which
     * createAsyncConnection sets before each lookup.
     */
    private static int mPrevServiceType;
    private static int mCurrentServiceType;

    // The service is rebuilt only when the service type changes, so each type keeps its own headers
    private static RestService getRestService(OkHttpClient.Builder client) {
        // On a rebuild, the client built from this builder, with the caller's interceptors, is
        // used; when the type is unchanged, the cached service keeps the client and interceptors
        // of the call that built it, and the builder passed in is dropped.
        if (service == null || mCurrentServiceType != mPrevServiceType) {
            mPrevServiceType = mCurrentServiceType;
            // Allows up to one minute to connect and ten minutes between reads of a response.
            client.connectTimeout(1L, TimeUnit.MINUTES);
            client.readTimeout(10L, TimeUnit.MINUTES);

            // Each request passes an absolute @Url, which Retrofit uses in place of this base URL;
            // Gson turns a Map body into JSON.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl("http://gateway.example/middleware/application/servicegateway/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client.build());
            Retrofit retrofit = builder.build();
            service = retrofit.create(RestService.class);
        }
        return service;
    }

    @Override
    public void createAsyncConnection(final Context context, String urlString, final NetworkCallback _networkCallback, final Map<String, Object> json, final int mimeType) {
        this._networkCallback = _networkCallback;
        mContext = context;
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        try {
            URL url = new URL(urlString);
            // The multi-part URI constructor quotes characters that are illegal in each part, so a
            // path such as /a b becomes /a%20b.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

            // A URL that already holds escapes was encoded by its caller and goes as it is; the
            // constructor above would quote each "%" again.
            urlString = urlString.matches(".*%[0-9A-Fa-f]{2}.*") ? urlString : uri.toString();
        } catch (URISyntaxException e) {
            // On either exception the caller's string is kept as it is and is still used for
            // matching and for the request.
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Matching is on the whole URL, ignoring case, so a URL that encoding changed or that
        // carries a query string falls through to the token check below.
        if (urlString.equalsIgnoreCase(context.getString(R.string.WS_BASE_URL) + context.getString(R.string.WS_INIT))) {
            mCurrentServiceType = SERVICE_TYPE_INIT;

        } else if (urlString.equalsIgnoreCase(context.getString(R.string.WS_BASE_URL) + context.getString(R.string.WS_AUTHENTICATE))) {
            mCurrentServiceType = SERVICE_TYPE_AUTHENTICATE;
            // addHeader appends to any existing X-API-DEVICE-ID, unlike the header calls below,
            // which replace it.
            client.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder();
                    // Read when each request goes out, not when the interceptor is made, using the
                    // context of the instance that built the client.
                    requestBuilder.addHeader("X-API-DEVICE-ID", UserSession.getDeviceId(mContext));
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });
        } else if (UserSession.getAuthToken(context) != null) {
            // The token and the client, consumer and device ids are read from UserSession on each
            // request through this client, so a refreshed token is picked up for as long as this
            // cached service stays in use.
            mCurrentServiceType = SERVICE_TYPE_OTHER;
            client.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder();
                    requestBuilder.header("X-API-TOKEN", UserSession.getAuthToken(mContext));
                    requestBuilder.header("X-API-CLIENT-ID", UserSession.getClientId(mContext));
                    requestBuilder.header("X-API-CONSUMER-ID", UserSession.getCoreConsumerId(mContext));
                    requestBuilder.header("X-API-DEVICE-ID", UserSession.getDeviceId(mContext));
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });
        } else {
            // Without a token a call carries no headers, as the init call does
            mCurrentServiceType = SERVICE_TYPE_INIT;
        }

        // Runs synchronously on the caller's thread before the request is enqueued, including when
        // the cached service is reused.
        _networkCallback.onPreExecute();

        // A non-null map selects the POST endpoint; null sends a GET to the same URL.
        if (json != null) {
            if (mimeType == Constants.METHOD_POST_JSON) {
                // Added only to the new builder, so this header reaches the server only when this
                // call rebuilds the service.
                client.addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request.Builder requestBuilder = original.newBuilder();
                        requestBuilder.header("Content-Type", "application/json; charset=utf-8");
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                });
            }
            call = getRestService(client).getDataFromServer(urlString, json);
        } else {
            call = getRestService(client).getDataFromServer(urlString);
        }

        executeRequest(call);
    }

    @Override
    public void cancelRequest() {
        // Throws NullPointerException before createAsyncConnection has stored a call; Retrofit
        // reports a cancelled call through onFailure, which here sends the time-out message.
        call.cancel();
    }

    private void executeRequest(Call<ResponseBody> call) {
        // On Android, Retrofit runs these handlers on the main thread, so callbacks run there too.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // Only 200 counts as success; another 2xx such as 204 has a null errorBody and
                    // ends up as the server error bundle below.
                    if (response.code() == 200) {
                        try {
                            // string() reads and closes the body, so it is read only once here; a
                            // read failure reaches onException through the inner catch.
                            if (response.body() != null) {
                                //noinspection ConstantConditions
                                _networkCallback.onPostExecute(response.body().string());
                            } else {
                                _networkCallback.onPostExecute(null);

                            }
                        } catch (Exception e) {
                            _networkCallback.onException(new DefaultErrorBundle(e));
                            e.printStackTrace();
                        }
                    } else {
                        // Error statuses that carry a body go to onPostExecute, so callers receive
                        // server error text through their success path and must parse it
                        // themselves.
                        if (response.errorBody() != null) {
                            _networkCallback.onPostExecute(response.errorBody().string());
                        } else {
                            // Reached only for non-200 codes with no error body; the code is
                            // compared with a configured constant, not with a transport timeout.
                            if (response.code() == Constants.CONNECTION_TIMEOUT_ERROR_CODE) {
                                DefaultErrorBundle bundle = new DefaultErrorBundle();
                                bundle.setErrorMessage(mContext.getResources().getString(R.string.connection_time_out_msg));
                                // DefaultErrorBundle ignores titles, so only the message reaches
                                // the callback.
                                bundle.setErrorTitle(mContext.getResources().getString(R.string.connection_time_out_title));
                                _networkCallback.onException(bundle);
                            } else {
                                DefaultErrorBundle bundle = new DefaultErrorBundle();
                                bundle.setErrorMessage(mContext.getResources().getString(R.string.server_error_msg));
                                bundle.setErrorTitle(mContext.getResources().getString(R.string.server_error_title));
                                _networkCallback.onException(bundle);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catches what the inner block does not, such as an errorBody read failure or
                    // an exception thrown by onPostExecute for an error body.
                    _networkCallback.onException(new DefaultErrorBundle(e));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Every transport failure, whether a timeout, an unreachable host or a
                // cancellation, gets the same time-out message, and the throwable is not passed
                // on.
                DefaultErrorBundle bundle = new DefaultErrorBundle();
                bundle.setErrorMessage(mContext.getResources().getString(R.string.connection_time_out_msg));
                bundle.setErrorTitle(mContext.getResources().getString(R.string.connection_time_out_title));
                _networkCallback.onException(bundle);
            }
        });
    }
}
