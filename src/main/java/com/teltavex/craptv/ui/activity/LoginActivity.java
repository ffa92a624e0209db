/*
 * Runs the sign-in screen: it checks the email and password on the device, posts them to the
 * authentication web service, and on success stores the user in UserSession and opens the splash
 * screen. onCreate wires the views and listeners. A sign-in click then runs validateSignIn,
 * authenticateServiceCall, the network callback and parseAuthenticationJson, in that order. The
 * email and password fields are read again when the response is parsed. progressDialog is shown by
 * validateSignIn and dismissed by the callbacks. The forgot-password and change-password dialogs
 * share one fragment tag through the FragmentManager stored in onCreate.
 */
package com.teltavex.craptv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.base.CrapTVApplication;
import com.teltavex.craptv.constants.Constants;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.domain.network.calls.NetworkAuthCalls;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.model.language.Language;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.parser.LoginParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.ui.fragment.ChangePasswordDialogFragment;
import com.teltavex.craptv.ui.fragment.ForgotPasswordDialogFragment;
import com.teltavex.craptv.utils.AppUtils;
import com.teltavex.craptv.utils.Validator;
import com.teltavex.craptv.widget.CustomButton;
import com.teltavex.craptv.widget.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnSendVerificationCodeListener so the forgot-password dialog can hand the entered
 * phone number back to this activity.
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener, ForgotPasswordDialogFragment.OnSendVerificationCodeListener {

    private static final String TAG="LoginActivity";
    private EditText editTextEmail,editTextPassword;
    private CustomButton buttonLoginSignUp;
    /**
     * Holds the activity under a plain name so code inside the anonymous listeners and network
     * callback can reach it, where this would mean the inner object.
     */
    private final Context context=this;
    /**
     * Set from the "back_from_signup" extra and false when that extra or all extras are missing;
     * redirectToMainActivity reads it to choose the intent flags.
     */
    private boolean backFrom;
    private CustomProgressDialog progressDialog;
    /**
     * Assigned in onCreate before any click can arrive, then used by the forgot-password toggle
     * and onSendVerificationCodeClicked.
     */
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A resource boolean picks the orientation, so the layout is locked to portrait when it is
        // true and to landscape otherwise.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_login);

        final Bundle mBundle = getIntent().getExtras();
        if (mBundle !=null){

            backFrom = mBundle.getBoolean("back_from_signup",false);
        }
        // Must run after setContentView, because init looks up its buttons with findViewById.
        init();

        // The country lookup runs only while the shared AppUtils.countryCode is null or empty, so
        // returning to this screen does not repeat it.
        if(AppUtils.countryCode == null || AppUtils.countryCode.isEmpty()){
            AppUtils.getInstantCountryDetails(LoginActivity.this);
        }
        manager = getSupportFragmentManager();


        final TextView tvSignUp = (TextView) findViewById(R.id.txtLoginTerms);
        final TextView tvPrivacy = (TextView) findViewById(R.id.txtLoginPrivacy);


        editTextEmail = (EditText) findViewById(R.id.editTextLoginEmail);
        editTextPassword = (EditText) findViewById(R.id.editTextLoginPassword);

        progressDialog = new CustomProgressDialog(this);

        // Opens SignUpActivity with the enter/exit animation and does not finish this activity, so
        // back returns to the login screen.
        buttonLoginSignUp.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent= new Intent(LoginActivity.this,SignUpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);

            }
        });

        TextView mForgotText = (TextView) findViewById(R.id.forgot_pwd);
        // toggle the forgot password dialog
        mForgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: if a fragment with this tag is attached it is removed,
                // otherwise a new forgot-password dialog is shown. The change-password dialog uses
                // the same tag, so this click also closes that one.
                Fragment frag = manager.findFragmentByTag("fragment_forgot_pwd");
                if (frag != null) {
                    manager.beginTransaction().remove(frag).commit();
                } else {
                    ForgotPasswordDialogFragment forgotPasswordDialogFragment = new ForgotPasswordDialogFragment();
                    forgotPasswordDialogFragment.show(manager, "fragment_forgot_pwd");
                }
            }
        });


        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity logger gets the same eight keys as the other log calls in this
                // file, all empty because no channel or media is involved.
                Map<String, String> paramsMap = new HashMap<>();

                paramsMap.put("channelid", "");
                paramsMap.put("showid", "");
                paramsMap.put("episodeid", "");
                paramsMap.put("airingdate", "");
                paramsMap.put("mediaurl", "");
                paramsMap.put("mediaimage","");
                paramsMap.put("mediatitle", "");
                paramsMap.put("eventid", "");

                NetworkAuthCalls.activityLogger(LoginActivity.this,"VIEW_PRIVACY_POLICY",paramsMap);
                Intent intent= new Intent(LoginActivity.this,WebBrowserActivity.class);
                // Passes a key name, not a URL; WebBrowserActivity receives "privacypolicy_url"
                // under the "urlTerm" extra.
                intent.putExtra("urlTerm","privacypolicy_url");
                startActivity(intent);
            }
        });



        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> paramsMap = new HashMap<>();

                paramsMap.put("channelid", "");
                paramsMap.put("showid", "");
                paramsMap.put("episodeid", "");
                paramsMap.put("airingdate", "");
                paramsMap.put("mediaurl", "");
                paramsMap.put("mediaimage","");
                paramsMap.put("mediatitle", "");
                paramsMap.put("eventid", "");

                NetworkAuthCalls.activityLogger(LoginActivity.this,"VIEW_TERMS",paramsMap);
                Intent intent= new Intent(LoginActivity.this,WebBrowserActivity.class);
                // Same flow as the privacy link, but logs VIEW_TERMS and passes the terms key.
                intent.putExtra("urlTerm","termsandconditions_url");
                startActivity(intent);
            }
        });
    }

    /**
     * @See init to initialize the components
     */
    private void init() {
        progressDialog = new CustomProgressDialog(this);
        // Kept local because only its listener is needed after setup.
        CustomButton buttonSignIn = (CustomButton) findViewById(R.id.buttonSignIn);
        buttonLoginSignUp = (CustomButton) findViewById(R.id.buttonLoginSignUp);

        TextView Skip=(TextView) findViewById(R.id.textViewSkip);




        Skip.setOnClickListener( this);

        buttonSignIn.setOnClickListener(this);
        buttonLoginSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored, and ids without a case do nothing.
        if (v != null)
            switch (v.getId()) {

                case R.id.buttonSignIn:
                    validateSignIn();
                    break;

                case R.id.buttonLoginSignUp:
                    redirectToSignUpActivity();
                    break;

                case R.id.textViewSkip:
                    // Skip behaves exactly like the back button.
                    onBackPressed();
                    break;
            }

    }

    /**
     * Finishes the login screen after starting sign-up, so back from sign-up does not return here.
     */
    private void redirectToSignUpActivity() {
        Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * @See validateSignIn to validate input data
     */

    private void validateSignIn() {

        // The checks run in order and stop at the first failure, which sets an error on that field
        // only. For example, a valid email with a password that is too short shows only the length
        // error. The network is tested only after every check passes.
        boolean isValidEmail = Validator.isValidEmailAddress(editTextEmail.getText().toString());

        if (!isValidEmail)
            editTextEmail.setError(LanguageParser.getLanguageSpecificLabel(context, getString(R.string.str_enter_valid_email)));
        else if (!Validator.isValidPasswordLength(editTextPassword.getText().toString()))
            editTextPassword.setError(LanguageParser.getLanguageSpecificLabel(context, getString(R.string.str_password_length)));
        else if (!Validator.isValidPassword(editTextPassword.getText().toString()))
            editTextPassword.setError(LanguageParser.getLanguageSpecificLabel(context, getString(R.string.str_password_validation)));
        else if (DomainUtils.isNetworkConnected(this)) {
            // The spinner is shown here, before the request starts, and the network callback
            // dismisses it.
            progressDialog = CustomProgressDialog.show(this, LanguageParser.getLanguageSpecificLabel(context, getString(R.string.loading)), true, false);
            authenticateServiceCall();
        } else {
            AppUtils.showAppCompactAlertDialog(this, LanguageParser.getLanguageSpecificLabel(context, getString(R.string.str_internet_connection_error)));
        }
    }


    private void redirectToMainActivity() {
            // Success leads to SplashScreenActivity, not MainActivity. When the screen was not
            // reached from sign-up, CLEAR_TOP and a FromBack extra of true are added. The login
            // activity is finished in both cases.
            Intent intent = new Intent(LoginActivity.this, SplashScreenActivity.class);
            if (!backFrom) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("FromBack", true);
            }
            startActivity(intent);
            finish();
    }

    /**
     * @See authenticateServiceCall for authentication API call
     */
    private void authenticateServiceCall() {
        // Only the hash from AppUtils.encryptPasswordSHA256 goes into the request; the typed text
        // is not put in the map.
        String encryptedPassword = AppUtils.encryptPasswordSHA256(editTextPassword.getText().toString());

        // Form-encoded parameters (METHOD_POST_PARAM). Business and platform ids come from
        // TemplateSession, and the device name, model and time zone are read at call time.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("businessunit", TemplateSession.getBusinessId(this));
        paramsMap.put("applicationid", "YOUR_APPLICATION_ID");
        paramsMap.put("geolocation", "233");
        paramsMap.put("email", editTextEmail.getText().toString());
        paramsMap.put("basicauthenticate", "N");
        paramsMap.put("password", encryptedPassword);
        paramsMap.put("platformid", TemplateSession.getPlatformId(this));
        paramsMap.put("authenticationmode", "TELTAVEX");
        paramsMap.put("supressdetailsflag", "N");
        paramsMap.put("devicename", DomainUtils.getDeviceName());
        paramsMap.put("devicemodel", DomainUtils.getDeviceModel());
        paramsMap.put("devicetimezone", AppUtils.getDeviceTimeZone());


        //Call To Authentication
        NetworkAPIFactory.getDefaultNetworkAPI().createAsyncConnection(this, getString(R.string.WS_BASE_URL) + getString(R.string.WS_AUTHENTICATE), new NetworkCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String result) {
                // Dismissed before parsing, so the spinner is gone whether the parser navigates
                // away or shows an alert.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.d(TAG, "Authentication response received");
                parseAuthenticationJson(result);
                
                // USER_LOGIN is logged after every response is parsed, including responses that
                // reject the credentials.
                Map<String, String> paramsMap = new HashMap<>();

                paramsMap.put("channelid", "");
                paramsMap.put("showid", "");
                paramsMap.put("episodeid", "");
                paramsMap.put("airingdate", "");
                paramsMap.put("mediaurl", "");
                paramsMap.put("mediaimage","");
                paramsMap.put("mediatitle", "");
                paramsMap.put("eventid", "");

                NetworkAuthCalls.activityLogger(LoginActivity.this, "USER_LOGIN", paramsMap);
            }

            @Override
            public void onException(ErrorBundle mErrorBundle) {
                // Network failures also clear the spinner, then show the ErrorBundle message in an
                // alert.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AppUtils.showAppCompactAlertDialog(context, mErrorBundle.getErrorMessage());
            }
        }, paramsMap, Constants.METHOD_POST_PARAM);
    }

    /**
     * Outcomes by response: no "data" object does nothing further; authentication_status other
     * than SUCCESS shows an alert; authentication SUCCESS with session_status not SUCCESS also
     * does nothing; both SUCCESS store the session and redirect. Any exception, such as invalid
     * JSON, shows the internal-server-error alert.
     */
    private void parseAuthenticationJson(String response) {
        try {
            JSONObject dataObject = new JSONObject(response).optJSONObject("data");

            if (dataObject != null) {
                String authStatus = dataObject.optString("authentication_status");

                if (authStatus.equalsIgnoreCase("SUCCESS")) {
                    String sessionStatus = dataObject.optString("session_status");

                    if (sessionStatus.equalsIgnoreCase("SUCCESS")) {
                        UserSession.setApplicationVersion(context, "1.0");
                        UserSession.setEmail(context, editTextEmail.getText().toString());
                        // The hash is computed again from the field, so the field must still hold
                        // the password that was sent when the response arrives.
                        UserSession.setPassword(context, AppUtils.encryptPasswordSHA256(editTextPassword.getText().toString()));
                        LoginParser.parseLoginDetails(context, response);

                        // Profile details are fetched only when parseLoginDetails has left a
                        // consumer id in the session.
                        if (UserSession.getConsumerId(LoginActivity.this) != null){
                           ((CrapTVApplication) getApplicationContext()).getProfileDetails(this);
                       }

                        // The server's preferred language code is compared, ignoring case, with
                        // the code of the language already stored in UserSession, if any.
                        String prefLanguageCode = LoginParser.getPrefLanguageFromServer(context, response);


                        String prefLanguageName = null;

                        if (UserSession.getPreferredLanguage(context) != null)
                            prefLanguageName = UserSession.getPreferredLanguage(context).getLanguage_code();


                        // a differing server language is only logged; either way continue to the app
                        if (prefLanguageCode != null && (prefLanguageName != null && !prefLanguageCode.equalsIgnoreCase(prefLanguageName))) {
                            // Both branches redirect; a mismatch only adds a log of the matching
                            // language's name when the stored language list contains that code.
                            Language language = LanguageParser.getLanguageFromCode(UserSession.getLanguageListJSON(this), prefLanguageCode);

                            if (language != null) {
                                Log.d("Login", language.getLanguage_name());
                            }
                            redirectToMainActivity();
                        } else {
                            redirectToMainActivity();
                        }
                    }
                } else {
                    // A server-supplied login_attempts_message takes precedence over the generic
                    // invalid-credentials text.
                    if (dataObject.has("login_attempts_message"))
                        AppUtils.showAppCompactAlertDialog(context, dataObject.optString("login_attempts_message"));
                    else {
                        AppUtils.showAppCompactAlertDialog(context, getString(R.string.str_error_invalid_credentials));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showAppCompactAlertDialog(context, getString(R.string.str_internal_server_error));
        }
    }



    @Override
    public void onSendVerificationCodeClicked(String phoneNumber) {
        // Closes the forgot-password dialog and opens the change-password dialog with the phone
        // number in its arguments. It reuses the same tag, so the forgot-password link can close
        // it again.
        Fragment frag = manager.findFragmentByTag("fragment_forgot_pwd");
        if (frag != null) {
            manager.beginTransaction().remove(frag).commit();
        }
        ChangePasswordDialogFragment changePasswordDialogFragment = new ChangePasswordDialogFragment();
        Bundle args = new Bundle();
        args.putString("phoneNumber", phoneNumber);
        changePasswordDialogFragment.setArguments(args);
        changePasswordDialogFragment.show(manager, "fragment_forgot_pwd");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
