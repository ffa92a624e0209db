/*
 * Runs the registration form: it checks the entered names, email, phone and password on the
 * device, then posts them as JSON to the registration web service. onCreate fixes the orientation
 * and calls init, which binds the fields and the terms and privacy links. The sign-up click runs
 * validateSignUpData and then registerUser. The network callback shows progressDialog before the
 * request and dismisses it on both the response and the error path. A response with error_code 0
 * opens MainActivity and shows a success toast; anything else shows the server's message in an
 * alert.
 */
package com.teltavex.craptv.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.constants.Constants;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.domain.network.calls.NetworkAuthCalls;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.utils.AppUtils;
import com.teltavex.craptv.utils.Validator;
import com.teltavex.craptv.widget.CustomButton;
import com.teltavex.craptv.widget.CustomEditText;
import com.teltavex.craptv.widget.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignUpActivity extends FragmentActivity implements View.OnClickListener{

    private static final String TAG="SignUpActivity";
    private CustomProgressDialog progressDialog;
    /**
     * The six form fields, bound in init and read only when the sign-up button is pressed.
     */
    private CustomEditText editTextFirstName,editTextPhone,editTextLastName,editTextEmail,editTextPassword,editTextConfirmPassword;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A resource boolean picks the orientation: portrait when true, landscape otherwise.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_sign_up);

        init();

    }

    /**
     * @See init to initialize the components
     */
    private void init()
    {
        // Gives progressDialog an instance before any request; onPreExecute replaces it with the
        // one actually shown.
        progressDialog = new CustomProgressDialog(this);
        editTextFirstName = (CustomEditText) findViewById(R.id.editTextFirstName);
        editTextPhone = (CustomEditText) findViewById(R.id.editTextMobile);
        editTextLastName = (CustomEditText) findViewById(R.id.editTextLastName);
        editTextEmail= (CustomEditText) findViewById(R.id.editTextEmail);
        editTextPassword = (CustomEditText)findViewById(R.id.editTextPassword);
        editTextConfirmPassword = (CustomEditText)findViewById(R.id.editTextConfirmPassword);

        CustomButton sendButton = (CustomButton)findViewById(R.id.buttonSignUp);
        sendButton.setOnClickListener(this);


        // The terms and privacy links use the same view ids as the login layout and behave the
        // same way.
        final TextView tvSignUp = (TextView) findViewById(R.id.txtLoginTerms);
        final TextView tvPrivacy = (TextView) findViewById(R.id.txtLoginPrivacy);





        // Logs VIEW_PRIVACY_POLICY with eight empty keys, then opens WebBrowserActivity with the
        // "privacypolicy_url" key name as the urlTerm extra.
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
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

                NetworkAuthCalls.activityLogger(SignUpActivity.this,"VIEW_PRIVACY_POLICY",paramsMap);
                Intent intent= new Intent(SignUpActivity.this,WebBrowserActivity.class);
                intent.putExtra("urlTerm","privacypolicy_url");
                startActivity(intent);
            }
        });



        // Same as the privacy link, but logs VIEW_TERMS and passes the terms key name.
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

                NetworkAuthCalls.activityLogger(SignUpActivity.this,"VIEW_TERMS",paramsMap);
                Intent intent= new Intent(SignUpActivity.this,WebBrowserActivity.class);
                intent.putExtra("urlTerm","termsandconditions_url");
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Ignores a null view; only the sign-up button has a case.
        if (v != null){
            switch(v.getId()){
                case R.id.buttonSignUp:
                    validateSignUpData();
                    break;

            }
        }
    }


    /**
     * The checks run in the order first name, last name, email, phone, password and confirmation,
     * and stop at the first failure, which marks only that field. For example, a phone of "98765"
     * has 5 characters, fewer than 10, so it gets the mobile error and the password is never
     * checked. Only the length of the phone is tested here.
     */
    private void validateSignUpData() {

        boolean isAlpha = Validator.isAlpha(editTextFirstName.getText().toString());

        if (!isAlpha)
            editTextFirstName.setError(LanguageParser.getLanguageSpecificLabel(this, getString(R.string.str_enter_valid_name)));
        else if (!Validator.isValidNameLength(editTextFirstName.getText().toString()))
            editTextFirstName.setError(LanguageParser.getLanguageSpecificLabel(this, getString(R.string.str_enter_first_name)));
        else if(!Validator.isAlpha(editTextLastName.getText().toString()))
            editTextLastName.setError(LanguageParser.getLanguageSpecificLabel(this, getString(R.string.str_enter_valid_name)));
        else if(!Validator.isValidNameLength(editTextLastName.getText().toString()))
            editTextLastName.setError(LanguageParser.getLanguageSpecificLabel(this, getString(R.string.str_enter_last_name)));
        else if(!Validator.isValidEmailAddress(editTextEmail.getText().toString()))
            editTextEmail.setError(LanguageParser.getLanguageSpecificLabel(this, getString(R.string.str_enter_valid_email)));
        else if(editTextPhone.getText().toString().length()<10)
            editTextPhone.setError(LanguageParser.getLanguageSpecificLabel(this, getString(R.string.error_enter_valid_mobile)));
        else if(!Validator.isValidPasswordLength(editTextPassword.getText().toString()))
            editTextPassword.setError(LanguageParser.getLanguageSpecificLabel(this, getString(R.string.str_password_length)));
        else if (!Validator.isValidPassword(editTextPassword.getText().toString()))
            editTextPassword.setError(LanguageParser.getLanguageSpecificLabel(this, getString(R.string.str_password_validation)));
        else if(!Validator.isConfirmPasswordSameAsPassword(editTextPassword.getText().toString(), editTextConfirmPassword.getText().toString()))
            editTextConfirmPassword.setError(LanguageParser.getLanguageSpecificLabel(this,getString(R.string.str_password_mismatch)));
        else
            registerUser();
    }

    private void registerUser()
    {
        // Only the hash from AppUtils.encryptPasswordSHA256 is sent; the confirmation field is
        // used for matching and is never sent.
        String encryptedPassword = AppUtils.encryptPasswordSHA256(editTextPassword.getText().toString());
        // Date of birth, gender and notes are sent with the same fixed values for every user, as
        // the form has no fields for them.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("businessunit", TemplateSession.getBusinessId(this));
        paramsMap.put("applicationid", "app123");
        paramsMap.put("geolocation", "0");
        paramsMap.put("email", editTextEmail.getText().toString());
        paramsMap.put("firstname", editTextFirstName.getText().toString());
        paramsMap.put("lastname", editTextLastName.getText().toString());
        paramsMap.put("password", encryptedPassword);
        paramsMap.put("dateofbirth", "1970-01-01");
        paramsMap.put("contactnumber", editTextPhone.getText().toString());
        paramsMap.put("notes","Registration");
        paramsMap.put("gender", "male");

        // Unlike login, this request is sent as JSON (METHOD_POST_JSON).
        NetworkAPIFactory.getDefaultNetworkAPI().createAsyncConnection(this, getString(R.string.WS_BASE_URL) + getString(R.string.WS_REGISTRATION), new NetworkCallback() {
            @Override
            public void onPreExecute() {
                // The spinner is shown from the callback when the request starts, not before
                // registerUser is called.
                progressDialog = CustomProgressDialog.show(SignUpActivity.this, LanguageParser.getLanguageSpecificLabel(SignUpActivity.this, getString(R.string.loading)), true, false);
            }

            @Override
            public void onPostExecute(String result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                try{

                    // A null result shows nothing to the user; only the log line below records it.
                    if(result != null){
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt returns 0 when error_code is missing, so a response without that
                        // key is treated as a success.
                        int mErrorCode = jsonObject.optInt("error_code");
                        if (mErrorCode == 0) {

                            // CLEAR_TOP removes activities above an existing MainActivity, and
                            // this activity is not finished here.
                            Intent intent= new Intent(SignUpActivity.this,MainActivity.class).
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(intent);
                            overridePendingTransition(R.anim.enter,R.anim.exit);

                            AppUtils.displayCustomToast(SignUpActivity.this,getString(R.string.str_registration_success));

                        } else {
                            // optString gives an empty string when "message" is missing, so the
                            // alert may be empty.
                            AppUtils.showAppCompactAlertDialog(SignUpActivity.this, jsonObject.optString("message"));
                        }

                    }

                    }catch (Exception e){
                    // Any parse or runtime error while handling the response shows the
                    // internal-server-error alert.
                    e.printStackTrace();
                    AppUtils.showAppCompactAlertDialog(SignUpActivity.this, getString(R.string.str_internal_server_error));
                }

                // The raw response is logged after handling, whatever the outcome, including null.
                Log.d(TAG, "Response-->" + result);

            }

            @Override
            public void onException(ErrorBundle mErrorBundle) {
                // Network failures clear the spinner and show the ErrorBundle message, leaving the
                // form as it was so it can be sent again.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AppUtils.showAppCompactAlertDialog(SignUpActivity.this, mErrorBundle.getErrorMessage());
            }
        }, paramsMap, Constants.METHOD_POST_JSON);
    }

}
