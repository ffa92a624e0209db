/*
 * Collects an OTP and a new password (typed twice) in a dialog, checks them locally, then posts
 * them with an email taken from the fragment arguments to the OTP password-change service.
 * onCreateView inflates the layout, binds the views, wires the clicks, reads the "email" argument
 * and sets the localized labels. The submit handler validates the fields in a fixed order and
 * calls changePasswordServiceCall only once every check passes and the network is connected. The
 * progressDialog field is shared: submit replaces it with a shown dialog, while the response
 * callback and onDestroyView dismiss it. The fragment needs an arguments Bundle, because
 * getEmailFromBundle reads it without a null check.
 */
package com.teltavex.craptv.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.utils.AppUtils;
import com.teltavex.craptv.utils.Validator;
import com.teltavex.craptv.widget.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordDialogFragment extends DialogFragment {
    private static final String TAG = "ChangePasswordDialogFragment";

    private TextView closeDialogChangePwd;
    private TextView textViewChangePasswordTitle;
    private TextView textViewChangePasswordTitleDescription;
    private EditText editTextChangePasswordCpass;
    private EditText editTextChangePasswordPass;
    private EditText editTextChangePasswordOTP;
    private Button buttonChangePasswordSubmit;

    /**
     * Set once from the arguments when the view is created, while the three fields below are
     * refreshed on every submit.
     */
    private String strEmail;
    private String strOTP;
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
        // A transparent window background means only the inflated layout's own background is drawn
        // around the form.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container);
        // getViews has to run first, because every later call uses the fields it sets. It also
        // creates an unshown progressDialog, so onDestroyView can dismiss it even if submit was
        // never pressed.
        getViews(view);
        setClickListeners();
        getEmailFromBundle();
        changeTheLabelsAccToLanguage();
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
                // Kept in fields rather than passed as arguments, because
                // changePasswordServiceCall reads strOTP and strPassword directly.
                strOTP = editTextChangePasswordOTP.getText().toString();
                strPassword = editTextChangePasswordPass.getText().toString();
                strConfirmPassword = editTextChangePasswordCpass.getText().toString();

                // Validation stops at the first failing check and marks only that field. For
                // example, OTP "1234", a valid password and a different confirmation puts an error
                // on the confirm field only, and no request is made.
                if (strOTP.isEmpty()) {
                    editTextChangePasswordOTP.setError(LanguageParser.getLanguageSpecificLabel(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.hint_enter_otp))));
                } else if (strPassword.isEmpty()) {
                    editTextChangePasswordPass.setError(LanguageParser.getLanguageSpecificLabel(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.hint_enter_password))));
                } else if (!Validator.isValidPassword(strPassword)) {
                    editTextChangePasswordPass.setError(LanguageParser.getLanguageSpecificLabel(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.str_password_validation))));
                } else if (strConfirmPassword.isEmpty()) {
                    editTextChangePasswordCpass.setError(LanguageParser.getLanguageSpecificLabel(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.hint_enter_password))));
                } else if (!strPassword.equals(strConfirmPassword)) {
                    editTextChangePasswordCpass.setError(LanguageParser.getLanguageSpecificLabel(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.hint_password_not_matched))));
                } else if (DomainUtils.isNetworkConnected(getActivity())) {
                    // The shown dialog replaces the one from getViews, so the callback dismisses
                    // the dialog that is actually visible.
                    progressDialog = CustomProgressDialog.show(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.loading))), true, false);
                    changePasswordServiceCall();
                } else {
                    // When offline, only an alert is shown: no progress dialog appears and no
                    // request is sent.
                    AppUtils.showAppCompactAlertDialog(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), (getString(R.string.str_internet_connection_error))));
                }
            }
        });
    }

    private void changePasswordServiceCall() {
        NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        String url = getString(R.string.WS_BASE_URL) + getString(R.string.WS_PASSWORD_CHANGE_WITH_OTP);

        // The OTP is sent as typed, the transactionType is fixed to "mailer", and the password
        // goes through encryptPasswordSHA256, so its plain text never leaves the device.
        Map<String, Object> param = new HashMap<>();
        param.put("businessunitid", TemplateSession.getBusinessId(getActivity()));
        param.put("email", strEmail);
        param.put("transactionType", "mailer");
        param.put("otp", strOTP);
        param.put("newpassword", AppUtils.encryptPasswordSHA256(strPassword));

        // The request runs asynchronously. Control returns to submit at once, and the outcome
        // arrives in onPostExecute or onException.
        networkAPIInterface.createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(String s) {
                // Dismissing before parsing closes the spinner whether or not the body parses.
                progressDialog.dismiss();
                try {
                    Log.d(TAG, "Response-> Change Password " + s);
                    JSONObject jsonObject = new JSONObject(s);

                    // optString returns "" for a missing key, so a body without "message" shows an
                    // empty toast.
                    AppUtils.displayCustomToast(getActivity(), "" +jsonObject.optString("message"));

                    // optString also turns a numeric 0 into "0", so both {"success_code":0} and
                    // {"success_code":"0"} close the dialog. Any other value, or a missing key,
                    // keeps it open for another try. For example,
                    // {"success_code":"1","message":"Invalid OTP"} only shows the toast.
                    if(jsonObject.optString("success_code").equals("0")) {
                        dismiss();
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
                // Transport failures show the ErrorBundle message and leave the form open with its
                // input intact.
                progressDialog.dismiss();
                AppUtils.showAppCompactAlertDialog(getActivity(), errorBundle.getErrorMessage());
            }
        }, param, 1);
    }

    private void getViews(View view) {
        progressDialog = new CustomProgressDialog(getActivity());
        closeDialogChangePwd = (TextView) view.findViewById(R.id.textViewChangePasswordClose);
        textViewChangePasswordTitle = (TextView) view.findViewById(R.id.textViewChangePasswordTitle);
        textViewChangePasswordTitleDescription = (TextView) view.findViewById(R.id.textViewChangePasswordTitleDescription);
        editTextChangePasswordCpass = (EditText) view.findViewById(R.id.editTextChangePasswordCpass);
        editTextChangePasswordPass = (EditText) view.findViewById(R.id.editTextChangePasswordPass);
        editTextChangePasswordOTP = (EditText) view.findViewById(R.id.editTextChangePasswordOTP);
        buttonChangePasswordSubmit = (Button) view.findViewById(R.id.buttonChangePasswordSubmit);
    }

    private void changeTheLabelsAccToLanguage() {
        textViewChangePasswordTitle.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.change_pwd_txt)));
        textViewChangePasswordTitleDescription.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.change_pwd_sample_text)));
        editTextChangePasswordCpass.setHint(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.confirm_password_hint)));
        editTextChangePasswordOTP.setHint(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.otp)));
        editTextChangePasswordPass.setHint(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.password_hint)));
        buttonChangePasswordSubmit.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.submit_button_text)));
    }

    private void getEmailFromBundle() {
        Bundle bundle = getArguments();
        // Bundle.getString gives null when there is no "email" key, and that null is then sent as
        // the "email" parameter.
        strEmail = bundle.getString("email");
    }
}
