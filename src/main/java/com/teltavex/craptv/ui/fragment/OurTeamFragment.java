/*
 * Loads the team members from the component web service and shows them as a grid of cards.
 * onCreateView looks up the grid, creates the progress dialog and picks the column count. It then
 * starts the asynchronous request. Both completion callbacks dismiss the dialog, and a non-null
 * body goes to populateListFromJSON. That method refills the shared ourTeamModelList from
 * collectionData.images through getOurTeamDetail. setRecyclerWithList then attaches a new grid
 * layout and adapter over that same list. A status other than "200", or JSON that fails to parse,
 * raises an alert with the server's errorMessage, or the internal-error text when that is empty.
 */
package com.teltavex.craptv.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.NetworkAPIInterface;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.model.others.OurTeamModel;
import com.teltavex.craptv.parser.InitParser;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.ui.adapter.TeamMembersAdapter;
import com.teltavex.craptv.utils.AppUtils;
import com.teltavex.craptv.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OurTeamFragment extends BaseFragment {

    /**
     * Column count for the grid. onCreateView overwrites it with 3 when R.bool.portrait_only is
     * true and with 6 otherwise, before the request starts, so setRecyclerWithList always reads
     * the chosen value.
     */
    private int numOfColumns = 6;
    private RecyclerView recycler_our_team;
    /**
     * The one list instance handed to each TeamMembersAdapter; populateListFromJSON clears and
     * refills it in place before a new adapter is built over it.
     */
    private final List<OurTeamModel> ourTeamModelList = new ArrayList<OurTeamModel>();

    private CustomProgressDialog progressDialog;

    /**
     * The argument bundle is left empty and nothing in this fragment reads it.
     */
    public static OurTeamFragment newInstance() {
        OurTeamFragment fragment = new OurTeamFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_our_team, container, false);
        // Must run before the request starts, since the callbacks use progressDialog and the
        // parsed list is shown in recycler_our_team.
        findViewByIds(rootView);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            numOfColumns = 3;

        } else {
            numOfColumns = 6;

        }
        getOurTeamViaComponent();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to the activity of this view, so it goes with the view even while the
        // request is still running; a new view shows its own.
        progressDialog.dismiss();
    }


    private void getOurTeamViaComponent() {
        NetworkAPIInterface mNetWorkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        String hookId = InitParser.getHookId(getActivity(), "OUR_TEAM_CRAPTV");
        // applicationid and geolocation are fixed; the hook id, business unit and platform id are
        // appended as they are.
        String url = getString(R.string.WS_BASE_URL) + getString(R.string.WS_COMPONENT_URL) + "hookid=" + hookId + "&businessunit=" + TemplateSession.getBusinessId(getActivity()) + "&applicationid=dummy&geolocation=0&platformid=" + TemplateSession.getPlatformId(getActivity());
        mNetWorkAPIInterface.createAsyncConnection(getActivity(), url,
                new NetworkCallback() {
                    @Override
                    public void onPreExecute() {
                        // Shows the dialog created in findViewByIds; onPostExecute and onException
                        // both dismiss it again.
                        progressDialog.show();
                    }

                    @Override
                    public void onPostExecute(String response) {
                        Log.d("MediaCodecInfo", "Response-->" + response);
                        progressDialog.dismiss();
                        // A null body skips parsing, so no layout manager or adapter is set and
                        // the grid stays empty.
                        if (response != null) {
                            try {
                                populateListFromJSON(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onException(ErrorBundle errorBundle) {
                        // A failed request shows no alert and builds no grid.
                        progressDialog.dismiss();
                    }
                }, null, 2);
    }


    private void findViewByIds(View rootView) {
        recycler_our_team = (RecyclerView) rootView.findViewById(R.id.recycler_our_team);
        // Created with the view so the request callbacks have a dialog to show and dismiss.
        progressDialog = CustomProgressDialog.show(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.please_wait)), true, false);
    }


    private void setRecyclerWithList() {
        // A new GridLayoutManager on each call picks up the current numOfColumns.
        recycler_our_team.setLayoutManager(new GridLayoutManager(getActivity(), numOfColumns));
        TeamMembersAdapter memberAdapter = new TeamMembersAdapter(getActivity(), ourTeamModelList);
        recycler_our_team.setAdapter(memberAdapter);
    }


    private void populateListFromJSON(String response) {
        ourTeamModelList.clear();
        // Starts as the default error text, so JSON that fails before errorMessage is read still
        // yields a message: a body such as "<html>" throws in the constructor, and the alert shows
        // this default.
        String message = getString(R.string.str_internal_server_error);
        try {
            JSONObject mainObject = new JSONObject(response);

            String status = mainObject.optString("status");

            message = mainObject.optString("errorMessage");

            // optString turns a numeric 200 into "200" as well, so either form passes; any other
            // value, or a missing status read as "", takes the alert branch.
            if (status.equals("200")) {

                JSONObject collectionData = mainObject.optJSONObject("collectionData");
                if (collectionData != null) {
                    // images may be one object or an array of objects; any other value, or none,
                    // leaves the list empty with no alert.
                    Object images = collectionData.opt("images");
                    if (images != null) {
                        if (images instanceof JSONObject) {
                            ourTeamModelList.add(getOurTeamDetail((JSONObject) images));

                        } else if (images instanceof JSONArray) {
                            for (int i = 0; i < ((JSONArray) images).length(); i++) {
                                // getJSONObject throws for an element that isn't an object. Items
                                // added before it stay, and the catch below shows an alert, with
                                // the default text when errorMessage is empty.
                                ourTeamModelList.add(getOurTeamDetail(((JSONArray) images).getJSONObject(i)));
                            }
                        }
                    }

                }

            } else {
                AppUtils.showAppCompactAlertDialog(getActivity(), message.isEmpty() ? getString(R.string.str_internal_server_error) : message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showAppCompactAlertDialog(getActivity(), message.isEmpty() ? getString(R.string.str_internal_server_error) : message);
        }
        // Runs on every path, error ones included, so the grid shows whatever was added, possibly
        // nothing.
        setRecyclerWithList();

    }


    /**
     * Copies each field as text. A missing key gives "" and a JSON null gives the text "null", so
     * none of the fields is set to null.
     */
    private OurTeamModel getOurTeamDetail(JSONObject object) {
        OurTeamModel ourTeamModel = new OurTeamModel();
        ourTeamModel.setUrl(object.optString("url"));
        ourTeamModel.setTitle(object.optString("title"));
        ourTeamModel.setDesc(object.optString("desc"));
        ourTeamModel.setKeyword(object.optString("keyword"));
        ourTeamModel.setCaption(object.optString("caption"));
        ourTeamModel.setStartDate(object.optString("startDate"));
        ourTeamModel.setEndDate(object.optString("endDate"));
        ourTeamModel.setSequenceId(object.optString("sequenceId"));
        ourTeamModel.setCallToActionUrl(object.optString("callToActionUrl"));
        ourTeamModel.setCallToActionHandler(object.optString("callToActionHandler"));
        ourTeamModel.setEntityType(object.optString("entityType"));
        ourTeamModel.setEntityId(object.optString("entityId"));
        return ourTeamModel;
    }
}
