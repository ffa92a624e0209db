/*
 * A dialog that asks for an email and requests a password-change code for it. onCreate sets the
 * style, onCreateView binds views, applies localized labels and wires listeners in that order, and
 * onViewCreated makes the window background transparent. On submit it refuses an empty email or a
 * missing connection, shows a loading dialog and posts the business id and email; a "0" success
 * code opens ChangePasswordDialogFragment with the email, or removes one already shown under the
 * same tag. The progress dialog field is created in getViews, replaced on each submit, and
 * dismissed by the callbacks and onDestroyView.
 */
package com.teltavex.craptv.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.teltavex.craptv.widget.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordDialogFragment extends DialogFragment {

    /**
     * Each label passes its string resource through LanguageParser before being set; it
     * dereferences the view fields, so it must run after getViews, as onCreateView arranges.
     */
    private void changeTheLabelsAccToLanguage() {
        sendVerificationCodeButton.setText(LanguageParser.
                                   getLanguageSpecificLabel(getActivity(),
                                           getString(R.string.verification_code_button_text)));

        radioButtonText.setText(LanguageParser.
                                   getLanguageSpecificLabel(getActivity(),
                                           getString(R.string.text_code)));

        radioButtonEmail.setText(LanguageParser.
                                   getLanguageSpecificLabel(getActivity(),
                                           getString(R.string.email_code)));

        textViewForgotPasswordTitle.setText(LanguageParser.
                                   getLanguageSpecificLabel(getActivity(),
                                           getString(R.string.forgot_password)));

        textViewChangePasswordTitleDescription.setText(LanguageParser.
                                   getLanguageSpecificLabel(getActivity(),
                                           getString(R.string.forgot_password_title_description)));
    }

    private EditText editTextEmail;
    private Button sendVerificationCodeButton;
    /**
     * Used as the log tag for the forgot-password response.
     */
    private static final String TAG = "ForgotPasswordDialogFragment";
    private TextInputLayout textMeInputLayout;

    private TextView closeDialogForgotPwd, textViewForgotPasswordTitle,
            textViewChangePasswordTitleDescription;
    private RadioButton radioButtonEmail, radioButtonText;
    private RadioGroup radioGroup;
    /**
     * Set in getViews, so it is non-null once the view exists; onDestroyView and both callbacks
     * call dismiss on it without a null check and depend on that.
     */
    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the no-title style and Holo dialog theme
        // apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fully transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_forgot_password, container);

        // getViews runs first because the label and listener steps use the fields it fills.
        getViews(rootView);

        changeTheLabelsAccToLanguage();

        setClickListeners();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading dialog belongs to this dialog's activity and goes with the view, even while
        // the request is still running.
        progressDialog.dismiss();
    }

    private void setClickListeners() {
        sendVerificationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is only tested for emptiness, with no trimming or format check; "   "
                // passes and is sent as typed.
                String userEmail = editTextEmail.getText().toString();

                if (userEmail.isEmpty() ) {
                    editTextEmail.setError(LanguageParser.
                                   getLanguageSpecificLabel(getActivity(),
                                           getString(R.string.str_enter_valid_email)));
                } else {

                   // Connectivity is checked before any dialog is shown, so when offline only the
                   // alert appears and no request is made.
                   if (DomainUtils.isNetworkConnected(getActivity())) {
                        // Replaces the instance from getViews so that the callbacks dismiss the
                        // one that is actually showing.
                        progressDialog = CustomProgressDialog.show(
                                   getActivity(),
                                   LanguageParser.
                                           getLanguageSpecificLabel(
                                                   getActivity(),
                                                   getString(R.string.loading)),
                                   true, false);

                       // start the api call here for get the otp
                       forgotPasswordGetOTPServiceCall();
                   } else {
                       AppUtils.showAppCompactAlertDialog(getActivity(),
                               LanguageParser.getLanguageSpecificLabel(getActivity(),
                                          getString(R.string.str_internet_connection_error)));
                   }
               }
           }
       });

        closeDialogForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog without making any request.
                dismiss();
            }
        });
    }

    /**
     * Builds the URL from two string resources and posts the business id with the email; the
     * response handling below decides whether the change-password step opens.
     */
    private void forgotPasswordGetOTPServiceCall() {
        NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        String url = getString(R.string.WS_BASE_URL)
                + getString(R.string.WS_GET_OTP_FOR_PASSWORD_CHANGE);

        Map<String, Object> params = new HashMap<>();
        params.put("businessunitid", TemplateSession.getBusinessId(getActivity()));
        // Read again from the field when the call is built, so it is whatever is in the field at
        // that moment, untrimmed.
        params.put("email", editTextEmail.getText().toString());

        networkAPIInterface.createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String result) {
                // Dismissed before parsing so the loader closes whatever the response turns out to
                // be.
                progressDialog.dismiss();
                try {
                    Log.d(TAG, "Response-> Forgot Password " + result);
                    // A null or unparsable result throws into the catch below, which skips both
                    // the toast and the next step and shows the server error instead.
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns "" for a missing key, so a response without "message"
                    // shows an empty toast but still goes on to the success check.
                    AppUtils.displayCustomToast(getActivity(),""+jsonObject.optString("message"));
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentByTag("fragment_change_password");
                    // optString turns any value into text, so {"success_code":0} and
                    // {"success_code":"0"} both match here; a missing key gives "" and skips the
                    // next step.
                    if(jsonObject.optString("success_code").equalsIgnoreCase("0")) {
                        // When a dialog with this tag is already shown it is removed instead; when
                        // none exists, a new one is created, given the typed email as its "email"
                        // argument and shown under that tag.
                        if(fragment != null){
                            fragmentManager.beginTransaction().remove(fragment).commit();
                        }else {
                            ChangePasswordDialogFragment changePasswordDialogFragment =  new ChangePasswordDialogFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("email",editTextEmail.getText().toString());
                            changePasswordDialogFragment.setArguments(arguments);
                            changePasswordDialogFragment.show(fragmentManager, "fragment_change_password");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // getString needs the fragment to be attached; when it is not, the error is
                    // only printed.
                    if (isAdded()) {
                        AppUtils.showAppCompactAlertDialog(getActivity(),
                                getString(R.string.str_internal_server_error));
                    }
                }
            }

            @Override
            public void onException(ErrorBundle errorBundle) {
                // On a transport failure the loader is closed and the error message from the
                // bundle is shown in an alert.
                progressDialog.dismiss();
                AppUtils.showAppCompactAlertDialog(getActivity(),
                        errorBundle.getErrorMessage());
            }
        }, params, 1);
    }

    @Override
    public void onAttach(Context context) {
        // Only forwards to the superclass; nothing is captured from the context.
        super.onAttach(context);
    }


    public interface OnSendVerificationCodeListener {
        void onSendVerificationCodeClicked(String phoneNumber);
    }


    private void getViews(View rootView) {
        // Created here so the dismiss calls in onDestroyView and the callbacks have an instance
        // even if no request was ever sent.
        progressDialog = new CustomProgressDialog(getActivity());
        editTextEmail = (EditText) rootView.findViewById(R.id.editTextForgotPasswordChangePassword);
        sendVerificationCodeButton = (Button) rootView.findViewById(R.id.buttonForgotPasswordSubmit);
        textMeInputLayout = (TextInputLayout) rootView.findViewById(R.id.phone_number_wrapper_layout);
        closeDialogForgotPwd = (TextView) rootView.findViewById(R.id.textViewForgotPasswordClose);
        radioButtonText = (RadioButton) rootView.findViewById(R.id.radioButtonForgotPasswordTextMe);
        radioButtonEmail = (RadioButton) rootView.findViewById(R.id.radioButtonForgotPasswordEmailCode);
        textViewChangePasswordTitleDescription = (TextView) rootView.findViewById(R.id.textViewChangePasswordTitleDescription);
        textViewForgotPasswordTitle = (TextView) rootView.findViewById(R.id.textViewForgotPasswordTitle);

        // The phone formatter goes on the "Text me" number field; the email is sent as typed.
        // The country-specific formatter is only available from API 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            textMeInputLayout.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher("IN"));
        } else {
            textMeInputLayout.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        }


        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupForgotPassword);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                View checkedRadioButton = radioGroup.findViewById(checkedId);
                // The switch uses the checked view's position among the group's children, not its
                // id, so it depends on the layout's child order. Only index 1 makes the number
                // field visible; no branch hides it, so after picking index 1 and then index 0 the
                // field stays visible.
                switch (radioGroup.indexOfChild(checkedRadioButton)) {
                    case 1:
                        textMeInputLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

            }
        });
    }
}
