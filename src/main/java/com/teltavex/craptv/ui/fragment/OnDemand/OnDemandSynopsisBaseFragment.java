/*
 * Shows the synopsis screen for one on-demand show: its name, description, image, a view count and
 * a child fragment below them. onCreateView restores the show from the static field or from the
 * JSON arguments, logs a CLICK_SHOW event when online, fills the views, starts the trending-media
 * request and, on a fresh create only, adds the child fragment. The static show is shared by every
 * instance and is read later by click handlers and network callbacks, so it must be set before
 * onCreateView runs. The trending-media callback stores authorization info from the response and
 * fills the view-count label.
 */
package com.teltavex.craptv.ui.fragment.OnDemand;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.domain.network.calls.NetworkAuthCalls;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.model.ondemand.shows.ShowsData;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.parser.LoginParser;
import com.teltavex.craptv.parser.OnDemandParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.ui.fragment.BaseFragment;
import com.teltavex.craptv.utils.AppUtils;
import com.teltavex.craptv.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All views are looked up once in getViews, which has to run before setOnclickListeners and
 * getTrendingMedia touch them.
 */
public class OnDemandSynopsisBaseFragment extends BaseFragment {

    private TextView backButtonText;
    private TextView rateThisTv;
    private ImageView showImageView;
    private TextView showDetails;
    /**
     * Created in getTrendingMedia, shown in onPreExecute and dismissed in onPostExecute or
     * onException.
     */
    private CustomProgressDialog progressDialog;

    /**
     * Static, so every instance of this fragment reads the show most recently passed to
     * newInstance(ShowsData). When a new process has it unset, onCreateView reads it back from the
     * arguments.
     */
    private static ShowsData mainShowsData;
    private ImageView backArrow;
    private TextView headingTextView;
    private LinearLayout shareIcon;
    /**
     * Written only from the trending-media callbacks, on success and on failure alike.
     */
    private TextView txt_num_of_views;

    /**
     * Leaves the arguments without a "mainShowsData" entry, so onCreateView depends on the static
     * show set by an earlier newInstance(ShowsData) call.
     */
    public static OnDemandSynopsisBaseFragment newInstance() {
        OnDemandSynopsisBaseFragment fragment = new OnDemandSynopsisBaseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The show is kept in the static field and, as JSON, in the arguments bundle, which the system
     * keeps when it makes the fragment again.
     */
    public static OnDemandSynopsisBaseFragment newInstance(ShowsData mainShowData) {
        OnDemandSynopsisBaseFragment fragment = new OnDemandSynopsisBaseFragment();
        mainShowsData = mainShowData;
        Bundle args = new Bundle();
        args.putString("mainShowsData", new Gson().toJson(mainShowData));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_on_demand_synopsis, container, false);
        getViews(contentView);
        // A show already set by newInstance is used as it is; the JSON copy in the arguments is
        // read only when the static field is null.
        if (mainShowsData == null) {
            mainShowsData = new Gson().fromJson(getArguments().getString("mainShowsData"), ShowsData.class);
        }
        // Without a network connection no click event is sent at all.
        if (DomainUtils.isNetworkConnected(getActivity())) {
            logClickOfTheShow();
        }

        rateThisTv.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getActivity().getString(R.string.rate_this)));
        headingTextView.setText(mainShowsData.getCoreDetails().getShowName());
        setOnclickListeners();
        showDetails.setText(mainShowsData.getCoreDetails().getShowDescription());
        // A path that is blank after trimming, such as "  ", has length 0 and loads the
        // placeholder drawable directly; any other path is loaded as an image URL, with the
        // placeholder shown while it loads and if it fails.
        if (mainShowsData.getCoreDetails().getImg4x3Md().toString().trim().length() == 0) {
            Picasso.with(getActivity()).load
                    (R.drawable.ic_placeholder).placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder).into(showImageView);
        } else {
            Picasso.with(getActivity()).load
                    (mainShowsData.getCoreDetails().getImg4x3Md().toString()).placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder).into(showImageView);
        }
        // Runs on every view creation, including after a restore, so the view count is fetched
        // again each time.
        getTrendingMedia();
        // Made again from saved state, the fragment gets its seasons child back, so none is added.
        if (savedInstanceState == null) {
            loadChildFragment();
        }
        return contentView;
    }

    private void loadChildFragment() {
        // "Y" in either case, such as "y", picks the seasons child built with the show id; any
        // other value picks the other branch.
        if(mainShowsData.getCoreDetails().getHasSeason().equalsIgnoreCase("Y")) {
            setOnDemandSynopsisSeasonsFragment(mainShowsData.getShowId());
        } else {
            setOnDemandSynopsisSuggestionsFragment();
        }
    }

    /**
     * The back arrow, the back text and the heading all pop the activity's back stack at once;
     * only the share layout does something else.
     */
    private void setOnclickListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        backButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        headingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time from the static show, so it uses whichever show was most
                // recently set.
                String shareBody = "I am watching live Vidora. Join me now!\n\nhttp://vidora.example/ \n\n  " +
                        mainShowsData.getCoreDetails().getShowName() + "\n" + mainShowsData.getCoreDetails().getHlsUrl() + "";

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Vidora");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // If no activity handles a plain-text send, a toast is shown and no chooser opens.
                if (sharingIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    Intent chooserIntent = Intent.createChooser(sharingIntent, "Share using");
                    List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(sharingIntent, 0);
                    List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                    for (int i = 0; i < resInfo.size(); i++) {
                        // Extract the label and repackage it in a LabeledIntent
                        ResolveInfo ri = resInfo.get(i);
                        String packageName = ri.activityInfo.packageName;
                        // Matching is by substring, so any package whose name contains one of
                        // these words gets an explicit intent for that activity; the list is
                        // passed as EXTRA_INITIAL_INTENTS, so these entries appear in the chooser
                        // next to the targets of the generic intent.
                        if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("android.gm") || packageName.contains("instagram")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                            // For a package containing "android.gm", the type becomes
                            // message/rfc822 and a subject is added to the text.
                            if (packageName.contains("android.gm")) {
                                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Vidora");
                                intent.setType("message/rfc822");
                            }
                            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(getActivity().getPackageManager()), ri.icon));
                        }
                    }
                    LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                    startActivity(chooserIntent);
                }
                else {
                    AppUtils.displayCustomToast(getActivity(), "No app found on your phone which can perform this action");
                }
            }
        });
    }

    /**
     * Uses the same container and tag as the seasons case, but builds the child with the
     * no-argument newInstance, so no show id is passed.
     */
    private void setOnDemandSynopsisSuggestionsFragment() {
        getChildFragmentManager().beginTransaction().add(R.id.ondemand_synopsis_child_fragment_container,
                OnDemandSynopsisSeasonsFragment.newInstance(), OnDemandSynopsisSeasonsFragment.class.getSimpleName()).commit();
    }

    private void setOnDemandSynopsisSeasonsFragment(String showId) {
        getChildFragmentManager().beginTransaction().add(R.id.ondemand_synopsis_child_fragment_container,
                OnDemandSynopsisSeasonsFragment.newInstance(showId), OnDemandSynopsisSeasonsFragment.class.getSimpleName()).commit();
    }

    private void getViews(View contentView) {
        backButtonText = (TextView) contentView.findViewById(R.id.ondemand_synopsis_back_button_text);
        rateThisTv = (TextView) contentView.findViewById(R.id.rate_this_tv);
        showDetails = (TextView) contentView.findViewById(R.id.ondemand_synopsis_show_details);
        showImageView = (ImageView) contentView.findViewById(R.id.ondemand_synopsis_show_image);
        backArrow = (ImageView) contentView.findViewById(R.id.ondemand_synopsis_back_button);
        headingTextView = (TextView) contentView.findViewById(R.id.ondemand_synopsis_heading_text);
        shareIcon = (LinearLayout) contentView.findViewById(R.id.share_layout);
        txt_num_of_views = (TextView) contentView.findViewById(R.id.txt_num_of_views);
    }

    /**
     * The show id sent here comes from getBusShowId, not from getShowId, which the seasons child
     * uses; the remaining fields are fixed values.
     */
    private void logClickOfTheShow() {
        HashMap<String, String> map = new HashMap<>();
        if (mainShowsData != null) {
            map.put("showid", mainShowsData.getBusShowId());
            map.put("mediatitle", mainShowsData.getCoreDetails().getShowName());
        } else {
            map.put("showid", "");
            map.put("mediatitle", "");
        }

        map.put("episodeid", "");
        map.put("airingdate", "");
        map.put("mediaurl", "http://myhls.url");
        map.put("mediaimage", "http://myimagepath");
        map.put("eventid", "");
        map.put("channelid", "");
        NetworkAuthCalls.activityLogger(getActivity(), "CLICK_SHOW", map);
    }

    public void getTrendingMedia() {
        // Kept in the field so the callbacks below can dismiss the same dialog.
        progressDialog = CustomProgressDialog.show(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.loading)),
                true, false);

        // The request asks for trending SHOW assets for the session's business unit, e.g.
        // "?businessunit=<id>&assettype=SHOW&timewindow=5" appended to the base URL and path.
        String url = getString(R.string.WS_BASE_URL) + getString(R.string.WS_GET_TRENDING_MEDIA) + "?businessunit=" + TemplateSession.getBusinessId(getActivity())
                + "&assettype=SHOW&timewindow=5";
        NetworkAPIFactory.getDefaultNetworkAPI().createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {
                progressDialog.show();
            }

            @Override
            public void onPostExecute(String result) {
                // Checked for null before dismissing, in this callback and in onException.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A non-null body is parsed as JSON, and its "authorization_headers" object, or
                // null when that key is absent, goes to LoginParser; malformed JSON only prints a
                // stack trace. A null body shows the server-error toast instead.
                if (result != null) {
                    // The response carries authorization headers, so only its size is logged
                    Log.d("GetTrendingMedia-", "response length " + result.length());
                    try {
                        JSONObject jObj = new JSONObject(result);
                        LoginParser.parseAuthenticationInfo(getActivity(), jObj.optJSONObject("authorization_headers"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    AppUtils.displayCustomToast(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.server_error_msg)));
                }
                // Set in both branches: the parser gets the raw result, which may be null, plus
                // the business show id, and its text fills the label.
                txt_num_of_views.setText(OnDemandParser.getNumOfViewsWholeText(getActivity(), result, mainShowsData.getBusShowId()));
            }

            @Override
            public void onException(ErrorBundle error) {
                AppUtils.displayCustomToast(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.server_error_msg)));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On failure the parser is called with a null result, so the label is still filled
                // and the screen does not keep a stale count.
                txt_num_of_views.setText(OnDemandParser.getNumOfViewsWholeText(getActivity(), null, mainShowsData.getBusShowId()));
            }
        }, null, 2);
    }

}
