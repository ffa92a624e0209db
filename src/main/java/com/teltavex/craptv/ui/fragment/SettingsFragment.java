/*
 * Shows the signed-in user's profile name and email under labels in the chosen language, and
 * offers a change-password dialog. onCreateView inflates the layout and calls init, which binds
 * the views, localizes the labels and wires the change-password click. It then fills the fields
 * from the profile cached in UserSession when that profile has a first name; otherwise it asks the
 * application to fetch profile details if the network is up, or shows a localized connection
 * alert. init must run before setProfileData, because setProfileData writes to views that only
 * init binds.
 */
package com.teltavex.craptv.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.base.CrapTVApplication;
import com.teltavex.craptv.domain.network.calls.NetworkAuthCalls;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.model.profile.ProfileDetails;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class SettingsFragment extends BaseFragment {

    /**
     * Set in init from getActivity(); the click listener uses it as the context for its login
     * toasts.
     */
    private Context activity;
    private View rootView;
    private TextView tvProfileName, tvProfileEmail,labelProfileName,labelProfileEmail,labelProfileMemberStatus;

    /**
     * Attaches an empty Bundle, so the fragment carries no arguments and reads everything from
     * UserSession.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment myFragment = new SettingsFragment();

        Bundle args = new Bundle();
        myFragment.setArguments(args);

        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // fragment_profile must contain every id that init looks up, or findViewById returns null.
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        init();

        // The first-name check matches the guard in setProfileData, so a cached profile without a
        // first name takes the fetch path instead of leaving the fields blank.
        if (UserSession.getProfileObj(getActivity()) != null && UserSession.getProfileObj(getActivity()).getCnsmrFirstName() != null) {

            setProfileData(UserSession.getProfileObj(getActivity()));

        } else {

            // The fetch is started with the activity as context; nothing in this class fills the
            // fields after it returns.
            if(DomainUtils.isNetworkConnected(getActivity()))
            {
                ((CrapTVApplication)getActivity().getApplicationContext()).getProfileDetails(getActivity());
            }
            else
            {
                AppUtils.showAppCompactAlertDialog(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(),getString(R.string.str_internet_connection_error)));
            }

        }

        //To log the activity in back end
        Map<String,String> dataModel=new HashMap<>();
        // The log event carries no media context here, so every key is sent as an empty string.
        dataModel.put("channelid","");
        dataModel.put("showid","");
        dataModel.put("episodeid","");
        dataModel.put("airingdate","");
        dataModel.put("mediaurl","");
        dataModel.put("mediaimage","");
        dataModel.put("mediatitle","");
        dataModel.put("eventid","");
        dataModel.put("mediaurldash","");
        // Runs on every view creation, whichever profile branch was taken above, so each view of
        // the screen is logged once as VIEW_PROFILE.
        NetworkAuthCalls.activityLogger(getActivity(),"VIEW_PROFILE",dataModel);

        return rootView;
    }

    private void init() {
        activity = getActivity();

        tvProfileName = (TextView) rootView.findViewById(R.id.tvProfileName);
        tvProfileEmail = (TextView) rootView.findViewById(R.id.tvProfileEmail);
        TextView tvChangePassword = (TextView) rootView.findViewById(R.id.tvChangePassword);
        labelProfileName = (TextView) rootView.findViewById(R.id.labelProfileName);
        labelProfileEmail = (TextView) rootView.findViewById(R.id.labelProfileEmail);
        labelProfileMemberStatus = (TextView) rootView.findViewById(R.id.labelProfileMemberStatus);

        // Labels are swapped only when language JSON is stored and not blank; otherwise the
        // layout's default label text stays.
        if(UserSession.getLanguageLabelsJSON(activity)!=null && !UserSession.getLanguageLabelsJSON(activity).equalsIgnoreCase(""))
            changeTheLabelsAccToLanguage();

        // The link is shown only for a cached profile with a non-null email and is hidden when
        // there is no profile at all.
        if(UserSession.getProfileObj(getActivity()) != null) {
            if (UserSession.getProfileObj(getActivity()).getCnsmrEmail() != null)
                tvChangePassword.setVisibility(View.VISIBLE);
            else
                tvChangePassword.setVisibility(View.GONE);
        } else
            tvChangePassword.setVisibility(View.GONE);

        //CHANGE PASSWORD
        tvChangePassword.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // The session is checked again at click time, since it can change after init set
                // the link's visibility; either failed check shows the same login toast.
                if(UserSession.getProfileObj(getActivity())!=null) {
                    if(UserSession.getProfileObj(getActivity()).getCnsmrEmail()!=null)
                    {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // Removing any dialog already shown under this tag before showing a new
                        // one keeps at most one change-password dialog on the fragment manager.
                        Fragment prev = fm.findFragmentByTag("fragment_forgot_pwd");
                        if (prev != null) {
                            fm.beginTransaction().remove(prev).commit();
                        }

                        ChangePasswordProfileDialogFragment changePasswordFragment = new ChangePasswordProfileDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNumber", "123456789");
                        changePasswordFragment.setArguments(bundle);
                        changePasswordFragment.show(fm, "fragment_forgot_pwd");
                    }

                    else
                        AppUtils.displayCustomToast(activity, "Please login to change the password");

                }
                else
                    AppUtils.displayCustomToast(activity, "Please login to change the password");

            }

        });

    }

    //To replace all the label dynamically based on selected language type
    private void changeTheLabelsAccToLanguage() {
        labelProfileName.setText(LanguageParser.getLanguageSpecificLabel(getActivity(),getString(R.string.setting_profile_name)));
        labelProfileEmail.setText(LanguageParser.getLanguageSpecificLabel(getActivity(),getString(R.string.setting_profile_email)));
        labelProfileMemberStatus.setText(LanguageParser.getLanguageSpecificLabel(getActivity(),getString(R.string.setting_profile_membership_status)));

    }

    @SuppressLint("SetTextI18n")
    private void setProfileData(ProfileDetails personDetails) {
        // If the profile or its first name is null nothing is written, so both fields keep their
        // layout text; the last name is joined after a single space.
        if (personDetails != null) {
            if (personDetails.getCnsmrFirstName() != null) {
                tvProfileName.setText(personDetails.getCnsmrFirstName() + " " + personDetails.getCnsmrLastName());
                tvProfileEmail.setText(personDetails.getCnsmrEmail());
            }
        }
    }
}
