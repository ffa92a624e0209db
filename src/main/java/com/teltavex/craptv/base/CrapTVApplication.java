/*
 * Handles process-wide setup and shared helpers. onCreate builds the player user agent, keeps the
 * application context in a static field and starts ACRA crash reporting. The two factory methods
 * chain an HTTP data source carrying that user agent under a default data source, so they depend
 * on onCreate having run. A start/stop timer pair sets wasInBackground only when no stop follows a
 * start within two seconds. getProfileDetails fetches the consumer record asynchronously, then
 * parses it and saves it to the user session.
 */
package com.teltavex.craptv.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.teltavex.craptv.R;
import com.teltavex.craptv.constants.Constants;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.NetworkAPIInterface;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.model.profile.ProfileDetails;
import com.teltavex.craptv.parser.ProfileParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.utils.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.acra.ACRA;
import org.json.JSONObject;

/**
 * Application class; sets up the player user agent and ACRA crash reporting.
 */
public class CrapTVApplication extends Application {

    /**
     * Null until onCreate runs, and read when the HTTP factory is built, so factories must be
     * built after that.
     */
    private String userAgent;
    public boolean wasInBackground;
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    private String geoLocation = "";
    private static final String TAG = "CrapTVApplication";
    /**
     * Static so code without a Context can reach it through getAppContext, which returns null
     * before onCreate.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        context = getApplicationContext();

        ACRA.init(this);
    }

    public static Context getAppContext() {
        return CrapTVApplication.context;
    }

    /**
     * Returns a {@link DataSource.Factory}.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // The same bandwidth meter goes to both layers; the outer default factory handles local
        // URIs itself and hands network URIs to the HTTP factory built below.
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Returns a {@link HttpDataSource.Factory}.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    public boolean useExtensionRenderers() {
        return "withExtensions".equals("");
    }

    /**
     * Each call makes a new Timer whose task sets wasInBackground after 2000 ms; a
     * stopActivityTransitionTimer call before then cancels it.
     */
    public void startActivityTransitionTimer() {
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            public void run() {
                CrapTVApplication.this.wasInBackground = true;
            }
        };
        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask, 2000);
    }

    /**
     * The null checks let this run before any start call, and the flag is cleared whether or not
     * the task already fired.
     */
    public void stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }
        this.wasInBackground = false;
    }

    public void getProfileDetails(final Context context) {
        final NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        // The consumer ID goes under key "0", and the object's JSON text is appended unencoded as
        // the ID array query value; a failed put is only printed and the request still goes out.
        JSONObject teltavexConsumerIdArray = new JSONObject();
        try {
            teltavexConsumerIdArray.put("0", UserSession.getConsumerId(context));

        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlString = this.getString(R.string.WS_BASE_URL)+"/core/consumer/getconsumer?businessunit="+ TemplateSession.getBusinessId(context)+"&activeFlag=Y&getconsumerlifetimevalue=N&trivusconsumeridarray="+teltavexConsumerIdArray;
        networkAPIInterface.createAsyncConnection(context, urlString, new NetworkCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(String response) {
                // A non-JSON or unparseable response is printed and dropped, so the session keeps
                // whatever profile it held.
                try {
                    Log.d(TAG, "Response-> Profile " + response);
                    JSONObject responseJson = new JSONObject(response);
                    ProfileDetails profileDetails = ProfileParser.getProfileDetails(responseJson);
                    addProfileDataToPref(context, profileDetails);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(ErrorBundle errorBundle) {
                AppUtils.showAppCompactAlertDialog(context, errorBundle.getErrorMessage());
            }
        }, null, Constants.METHOD_POST_PARAM);
    }

    /**
     * A null parse result is skipped; after saving, the profile is read back and its first name
     * logged.
     */
    private void addProfileDataToPref(Context context, ProfileDetails profileDetails) {
        if (profileDetails != null) {
            UserSession.saveProfileObj(context, profileDetails);
            Log.d("---addProfileDataToPref", UserSession.getProfileObj(context).getCnsmrFirstName());
        }
    }
}
