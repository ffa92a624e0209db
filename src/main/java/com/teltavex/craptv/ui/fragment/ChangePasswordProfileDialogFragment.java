/*
 * Lets a signed-in user change their password by entering the old one and a new one twice, reusing
 * the OTP dialog's layout. The OTP field is repurposed as a masked old-password field. Each time
 * its view is created, the fragment logs a "CHANGE_PASSWORD" activity event. Submit validates the
 * fields in a fixed order, then updatePasswordServiceCall sends the email and consumer id from
 * UserSession together with both passwords passed through encryptPasswordSHA256. When
 * "data.status" is true, the fragment closes and stores the new hashed password in UserSession.
 * The progressDialog field is shared between submit, the response callback and onDestroyView.
 */
package com.teltavex.craptv.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.NetworkAPIInterface;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.domain.network.calls.NetworkAuthCalls;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.parser.LoginParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.utils.AppUtils;
import com.teltavex.craptv.utils.Validator;
import com.teltavex.craptv.widget.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordProfileDialogFragment extends DialogFragment {
    private static final String TAG = "ChangePasswordDialogFragment";

    private TextView closeDialogChangePwd;
    private TextView textViewChangePasswordTitle;
    private TextView textViewChangePasswordTitleDescription;
    private EditText editTextChangePasswordCpass;
    private EditText editTextChangePasswordPass;
    private EditText editTextChangePasswordOldPass;
    private Button buttonChangePasswordSubmit;

    private String strOldPassword;
    private String strPassword;
    private String strConfirmPassword;
    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This is the same layout as ChangePasswordDialogFragment. getViews retypes its OTP field
        // into the old-password field and hides the description text.
        View view = inflater.inflate(R.layout.fragment_change_password, container);
        getViews(view);
        setClickListeners();
        getEmailFromBundle();
        changeTheLabelsAccToLanguage();

        // Every media key is sent as an empty string because this event concerns no channel or
        // media.
        Map<String, String> param = new HashMap<>();
        param.put("channelid", "");
        param.put("showid", "");
        param.put("episodeid", "");
        param.put("airingdate","");
        param.put("mediaurl","");
        param.put("mediaimage", "");
        param.put("mediatitle", "");
        param.put("eventid", "");
        param.put("mediaurldash", "");

        // The event is logged whenever the view is created, so a recreated dialog logs it again.
        NetworkAuthCalls.activityLogger(getActivity(),"CHANGE_PASSWORD", param);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading dialog belongs to this dialog's activity and goes with the view, even while
        // the request is still running.
        progressDialog.dismiss();
    }

    private void setClickListeners() {
        closeDialogChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        buttonChangePasswordSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in fields because updatePasswordServiceCall reads strOldPassword and
                // strPassword directly.
                strOldPassword = editTextChangePasswordOldPass.getText().toString();
                strPassword = editTextChangePasswordPass.getText().toString();
                strConfirmPassword = editTextChangePasswordCpass.getText().toString();

                // The old password is checked only for emptiness. Only the new password has to
                // pass Validator.isValidPassword, and the checks stop at the first failure, which
                // is marked on its own field.
                if (strOldPassword.isEmpty()) {
                    editTextChangePasswordOldPass.setError(LanguageParser.getLanguageSpecificLabel(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.hint_enter_password))));
                }else if (strPassword.isEmpty()) {
                    editTextChangePasswordPass.setError(LanguageParser.getLanguageSpecificLabel(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.hint_enter_password))));
                } else if (!Validator.isValidPassword(strPassword)) {
                    editTextChangePasswordPass.setError(LanguageParser.getLanguageSpecificLabel(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.str_password_validation))));
                } else if (strConfirmPassword.isEmpty()) {
                    editTextChangePasswordCpass.setError(LanguageParser.getLanguageSpecificLabel(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.hint_enter_password))));
                } else if (!strPassword.equals(strConfirmPassword)) {
                    editTextChangePasswordCpass.setError(LanguageParser.getLanguageSpecificLabel(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.hint_password_not_matched))));
                } else if (DomainUtils.isNetworkConnected(getActivity())) {
                    // Replaces the unshown dialog from getViews, so the callback dismisses the
                    // visible one.
                    progressDialog = CustomProgressDialog.show(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.loading))), true, false);
                    updatePasswordServiceCall();
                } else {
                    // When offline, only an alert is shown and nothing is sent.
                    AppUtils.showAppCompactAlertDialog(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), (getString(R.string.str_internet_connection_error))));
                }
            }
        });
    }

    private void updatePasswordServiceCall() {
        NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        String url = getString(R.string.WS_BASE_URL) + getString(R.string.WS_CHANGE_PASSWORD_WITH_AUTH);

        Map<String, Object> param = new HashMap<>();
        param.put("businessunitid", TemplateSession.getBusinessId(getActivity()));
        // Email and consumer id come from the stored session rather than the arguments, so this
        // dialog relies on a signed-in user.
        param.put("email", UserSession.getEmail(getActivity()));
        param.put("transactionType", "changewithauthentication");
        param.put("newpassword", AppUtils.encryptPasswordSHA256(strPassword));
        param.put("trivusconsumerid", UserSession.getConsumerId(getActivity()));
        // The old password is sent in the same hashed form as the new one.
        param.put("oldpassword", AppUtils.encryptPasswordSHA256(strOldPassword));

        networkAPIInterface.createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(String s) {
                // Dismissed first so the spinner closes whether or not the body parses.
                progressDialog.dismiss();
                try {
                    // The response carries authorization headers, so its body is not logged
                    Log.d(TAG, "Response-> Change Password");
                    JSONObject jsonObject = new JSONObject(s);

                    // A top-level "message" is treated as the whole result. The toast is shown,
                    // the dialog stays open, and neither the stored password nor the authorization
                    // info is touched.
                    if (jsonObject.has("message")) {
                        AppUtils.displayCustomToast(getActivity(), "" + jsonObject.optString("message"));
                    } else {
                        // The normal result is under "data". A body with neither "message" nor
                        // "data" ends in the catch below.
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        // A typical success body is {"data":{"status":true,"message":"Password
                        // changed"},"authorization_headers":{...}}. It toasts the message, closes
                        // the dialog, stores the hash and parses the headers.
                        AppUtils.displayCustomToast(getActivity(), "" + jsonObjectData.optString("message"));

                        // optBoolean gives false when "status" is missing or false. The dialog
                        // then stays open, but the headers below are still parsed.
                        if (jsonObjectData.optBoolean("status")) {
                            dismiss();
                            // Stores the same hashed value that was sent as "newpassword", so the
                            // session matches the server's new credential.
                            UserSession.setPassword(getActivity(), AppUtils.encryptPasswordSHA256(strPassword));
                        }
                        // This runs for every "data" response, whatever its status, so any
                        // refreshed authorization info from the server is applied.
                        LoginParser.parseAuthenticationInfo(getActivity(), jsonObject.optJSONObject("authorization_headers"));
                    }
                } catch (Exception e) {
                    // Parse failures show the server error while the dialog is still attached; it
                    // stays open.
                    e.printStackTrace();
                    if (isAdded()) {
                        AppUtils.showAppCompactAlertDialog(getActivity(), getString(R.string.str_internal_server_error));
                    }
                }
            }

            @Override
            public void onException(ErrorBundle errorBundle) {
                progressDialog.dismiss();
                // Transport failures show the ErrorBundle message and keep the form and its input
                // for a retry.
                AppUtils.showAppCompactAlertDialog(getActivity(), errorBundle.getErrorMessage());
            }
        }, param, 1);
    }

    private void getViews(View view) {
        // Gives onDestroyView a dialog to dismiss even if submit is never pressed.
        progressDialog = new CustomProgressDialog(getActivity());
        closeDialogChangePwd = (TextView) view.findViewById(R.id.textViewChangePasswordClose);
        textViewChangePasswordTitle = (TextView) view.findViewById(R.id.textViewChangePasswordTitle);
        textViewChangePasswordTitleDescription = (TextView) view.findViewById(R.id.textViewChangePasswordTitleDescription);
        editTextChangePasswordCpass = (EditText) view.findViewById(R.id.editTextChangePasswordCpass);
        editTextChangePasswordPass = (EditText) view.findViewById(R.id.editTextChangePasswordPass);
        // The old-password field is the layout's OTP view, which is why it is retyped and masked
        // just below.
        editTextChangePasswordOldPass = (EditText) view.findViewById(R.id.editTextChangePasswordOTP);
        buttonChangePasswordSubmit = (Button) view.findViewById(R.id.buttonChangePasswordSubmit);

        // The input type and transformation method together make it behave as a hidden password
        // entry, not as plain OTP text.
        editTextChangePasswordOldPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editTextChangePasswordOldPass.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Hidden here, although changeTheLabelsAccToLanguage still sets its text.
        textViewChangePasswordTitleDescription.setVisibility(View.GONE);
    }

    private void changeTheLabelsAccToLanguage() {
        textViewChangePasswordTitle.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.change_pwd_txt)));
        textViewChangePasswordTitleDescription.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.change_pwd_sample_text)));
        editTextChangePasswordCpass.setHint(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.confirm_password_hint)));
        editTextChangePasswordOldPass.setHint(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.old_password)));
        editTextChangePasswordPass.setHint(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.password_hint)));
        buttonChangePasswordSubmit.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.submit_button_text)));
    }

    private void getEmailFromBundle() {
        getArguments();
    }
}
