/*
 * A contact form screen: it binds a name, email and message field plus a submit view, validates
 * the fields when submit is tapped, then posts them with fixed subject and type values to the
 * feedback endpoint and shows the server's message as a toast. The progress dialog field is shared
 * by the send step, its network callbacks and onDestroyView, which is why each of them checks it
 * for null before use.
 */
package com.teltavex.craptv.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.NetworkAPIInterface;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.utils.AppUtils;
import com.teltavex.craptv.utils.Validator;
import com.teltavex.craptv.widget.CustomEditText;
import com.teltavex.craptv.widget.CustomProgressDialog;
import com.teltavex.craptv.widget.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends BaseFragment {

    private CustomEditText edtName;
    private CustomEditText edtEmail;
    private CustomEditText edtMessage;
    private CustomTextView tvSubmit;
    /**
     * Null until the first send; each send replaces it with a newly created dialog, so the
     * callbacks and onDestroyView always act on the most recent one.
     */
    private CustomProgressDialog progressDialog;


    /**
     * An empty Bundle is still attached, so getArguments() returns non-null for instances made
     * here.
     */
    public static ContactUsFragment newInstance() {
        ContactUsFragment contactUsFragment = new ContactUsFragment();
        Bundle args = new Bundle();
        contactUsFragment.setArguments(args);
        return contactUsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        findViewsByIds(view);

        // Must run after findViewsByIds, because the listener is set on tvSubmit, which is null
        // until it has been looked up.
        setUpClickListener();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to this view's activity and goes with the view, even while the
        // message is still being sent.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void findViewsByIds(View view) {
        edtName = (CustomEditText) view.findViewById(R.id.edtName);
        edtEmail = (CustomEditText) view.findViewById(R.id.edtEmail);
        edtMessage = (CustomEditText) view.findViewById(R.id.edtMessage);
        tvSubmit = (CustomTextView) view.findViewById(R.id.tvSubmit);
    }

    private void setUpClickListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFormAndSubmit();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so one tap marks at most one field and
     * sends nothing. Name and email are tested as typed, the message after trimming; for example,
     * a message of "   " fails here while a name of "   " passes and is later sent as "".
     */
    private void validateFormAndSubmit() {
        if (TextUtils.isEmpty(edtName.getText().toString())) {
            edtName.setError(LanguageParser.
                                    getLanguageSpecificLabel(getActivity(),
                                            getString(R.string.str_enter_name)));
        } else if (TextUtils.isEmpty(edtEmail.getText().toString())) {
            edtEmail.setError(LanguageParser.
                                  getLanguageSpecificLabel(getActivity(),
                                        getString(R.string.str_enter_email)));
        } else if (!Validator.isValidEmailAddress(edtEmail.getText().toString())) {
            edtEmail.setError(LanguageParser.
                                  getLanguageSpecificLabel(getActivity(),
                                        getString(R.string.str_enter_valid_email)));
        }  else if (TextUtils.isEmpty(edtMessage.getText().toString().trim())) {
            edtMessage.setError(LanguageParser.
                                   getLanguageSpecificLabel(getActivity(),
                              getString(R.string.str_enter_message)));
        } else {
            sendContactUsInfo();
        }
    }

    private void sendContactUsInfo() {
        // Created before the request starts and kept in the field so the callbacks and
        // onDestroyView can close it.
        progressDialog = CustomProgressDialog.show(
                getActivity(),
                LanguageParser.
                        getLanguageSpecificLabel(
                                getActivity(),
                                getString(R.string.please_wait)),
                true, false);

        Map<String, Object> params = new HashMap<>();

        // The business unit id comes from the session stored for this activity, not from the form.
        params.put("businessunit", TemplateSession.getBusinessId(getActivity()));
        params.put("messagesubject", "ccontact us message");
        params.put("messagetype", "general query");
        // Values are trimmed here; the message is checked trimmed too, so one of only spaces is
        // refused before it gets here.
        params.put("messagetext", edtMessage.getText().toString().trim());
        params.put("senderfirstname", edtName.getText().toString().trim());
        // The form has no last-name or phone fields, so both keys are sent as empty strings.
        params.put("senderlastname", "");
        params.put("senderemail", edtEmail.getText().toString().trim());
        params.put("senderphone", "");

        NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        String url = getString(R.string.WS_BASE_URL) + getString(R.string.WS_POST_FEEDBACK);
        // The request runs asynchronously; onPreExecute shows the stored dialog, and both
        // onPostExecute and onException close it before showing anything.
        networkAPIInterface.createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onPostExecute(String result) {
                Log.d("MediaCodecInfo", "Response-->" + result);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null result only closes the dialog; nothing is shown, and any exception from
                // building the toast is printed rather than thrown.
                if (result != null) {
                    try {
                        showResultToast(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onException(ErrorBundle errorBundle) {
                // On failure the dialog is closed and the failure shown, as results are.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AppUtils.displayCustomToast(getActivity(), errorBundle.getErrorMessage());
            }
        }, params, 0);
    }

    /**
     * optInt yields 0 when "error_code" is missing and optString yields "" when "message" is
     * missing. Both branches show the same text, so {"error_code":1,"message":"Sent"} and
     * {"error_code":0,"message":"Sent"} both toast "Sent". Text that is not a JSON object is
     * caught below and shows no toast.
     */
    private void showResultToast(String result) {

        try {

            JSONObject object = new JSONObject(result);
            int errorCode = object.optInt("error_code");
            String message = object.optString("message");

            if(errorCode == 0) {
                AppUtils.displayCustomToast(getActivity(), message);
            } else {
                AppUtils.displayCustomToast(getActivity(), message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
