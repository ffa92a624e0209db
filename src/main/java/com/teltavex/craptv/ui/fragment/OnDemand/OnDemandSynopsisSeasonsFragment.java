/*
 * Shows the seasons of one on-demand show as tabs, and the episodes of the selected season as a
 * vertical list. Each fetch takes two requests. A component request, built from a hook id,
 * business unit and platform id, returns a wrappedAPI address. A second request to that address,
 * with the show id or season id, returns the data, which Gson parses. onCreateView starts the
 * season chain; populateSeasonTabs builds sorted tabs, each holding its season id in a text view,
 * then fetches episodes for the first tab, and the tab listener fetches them for later selections.
 * One progress bar hides the list while requests run.
 */
package com.teltavex.craptv.ui.fragment.OnDemand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.NetworkAPIInterface;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.model.ondemand.episode.EpisodeData;
import com.teltavex.craptv.model.ondemand.episode.EpisodeMain;
import com.teltavex.craptv.model.ondemand.season.SeasonDetails;
import com.teltavex.craptv.model.ondemand.season.SeasonMain;
import com.teltavex.craptv.parser.InitParser;
import com.teltavex.craptv.parser.LoginParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.ui.adapter.OnDemandSynopsisSeasonsRecyclerAdapter;
import com.teltavex.craptv.ui.fragment.BaseFragment;
import com.teltavex.craptv.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class OnDemandSynopsisSeasonsFragment extends BaseFragment {

    private RecyclerView ondemandSynopsisSeasonsRecycler;
    /**
     * Last parsed season reply, read by populateSeasonTabs; when Gson fails the assignment does
     * not happen, so the field keeps its previous value.
     */
    private SeasonMain seasonMain;
    /**
     * Set to null at the start of each episode reply's handling, so after parsing it reflects only
     * that reply.
     */
    private EpisodeMain episodeMain;
    private String showID;
    private ProgressBar progressBar;
    /**
     * Replaced by a new adapter for every accepted episode reply rather than updated in place.
     */
    private OnDemandSynopsisSeasonsRecyclerAdapter onDemandSynopsisSeasonsRecyclerAdapter;
    /**
     * Holds one tab per season, in ascending season-number order once populated.
     */
    private TabLayout mSeasonsTabLayout;

    /**
     * No showID key is stored, so onCreateView reads null from the bundle, and string
     * concatenation later sends showid=null as text in the seasons request.
     */
    public static OnDemandSynopsisSeasonsFragment newInstance() {
        OnDemandSynopsisSeasonsFragment fragment = new OnDemandSynopsisSeasonsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The show id is kept in the arguments bundle, so it is there again when the system makes the
     * fragment again.
     */
    public static OnDemandSynopsisSeasonsFragment newInstance(String showId) {
        OnDemandSynopsisSeasonsFragment fragment = new OnDemandSynopsisSeasonsFragment();
        Bundle args = new Bundle();
        args.putString("showID", showId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_demand_synopsis_seasons, container, false);
        getViews(view);
        showID = getArguments().getString("showID");

        // Only the seasons chain starts here; the tabs and the first season's episodes follow from
        // its replies.
        fetchSeasonsByShowIDViaComponent(showID);

        return view;
    }

    /**
     * Only a new selection loads episodes; unselecting or reselecting a tab leaves the current
     * list as it is.
     */
    private void setOnTabSelectedListener() {
        mSeasonsTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position travels with the request so fetchEpisodesBySeason can drop replies
                // for tabs that are no longer selected.
                int seasonPosition = tab.getPosition();
                // The season id is read back from the tab's custom view, where populateSeasonTabs
                // wrote it, not from seasonMain.
                TextView seasonIdView = tab.getCustomView().findViewById(R.id.ondemand_synopsis_suggestions_tab_season_id);
                String seasonId = seasonIdView.getText().toString();
                fetchEpisodesBySeasonViaComponent(seasonPosition, seasonId);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Hides the list while a request is running; removeProgressBar reverses both visibility
     * changes.
     */
    private void showProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
        ondemandSynopsisSeasonsRecycler.setVisibility(View.GONE);
    }

    private void removeProgressBar(){
        progressBar.setVisibility(View.GONE);
        ondemandSynopsisSeasonsRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * First step for seasons: asks the component endpoint for the wrapped API address.
     * fetchSeasonsByShowID is called only when the reply's status field is 200; any other status
     * shows the list again. A null reply does nothing.
     */
    public void fetchSeasonsByShowIDViaComponent(final String showId){
        NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        // Component address: base and component URLs from resources, plus the seasons hook id,
        // business unit and platform id; the show id is not part of this request and is carried to
        // the next step through the final parameter.
        String seasonsURL = getString(R.string.WS_BASE_URL) + getString(R.string.WS_COMPONENT_URL) + "hookid="
                + InitParser.getHookId(getActivity(), "SEASON_VOD_CRAPTV") + "&businessunit=" + TemplateSession.getBusinessId(getActivity())
                + "&applicationid=dummy&geolocation=0&" + "platformid=" + TemplateSession.getPlatformId(getActivity());
        networkAPIInterface.createAsyncConnection(getActivity(), seasonsURL, new NetworkCallback() {
            @Override
            public void onPreExecute() {
                showProgressBar();
            }

            @Override
            public void onPostExecute(String data) {
                if(data != null){
                    final JSONObject json;
                    try {
                        json = new JSONObject(data);
                        // Every reply's authorization_headers object is handed to LoginParser
                        // before the status is checked.
                        LoginParser.parseAuthenticationInfo(getActivity(),json.optJSONObject("authorization_headers"));
                        if(json.optInt("status") == 200){
                            // wrappedAPI is the base address to which fetchSeasonsByShowID appends
                            // its own query string.
                            String seasonsURL = json.optJSONObject("metaDetails").optString("wrappedAPI");
                            fetchSeasonsByShowID(seasonsURL, showId);
                        } else {
                            removeProgressBar();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        removeProgressBar();
                    }
                }
            }

            @Override
            public void onException(ErrorBundle errorBundle) {
                AppUtils.displayCustomToast(getActivity(),"Error in fetching seasons via component");
                removeProgressBar();
            }
        },null,0);
    }

    public void fetchSeasonsByShowID(String baseUrl, String showId){
        NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        // The show id goes into the showid parameter after baseUrl, together with business unit,
        // platform id and the fixed TVSHOW category.
        String seasonsURL = baseUrl + "?showid=" + showId + "&businessunit=" + TemplateSession.getBusinessId(getActivity())
                + "&applicationid=dummy&" + "geoid=0&" + "platformid=" + TemplateSession.getPlatformId(getActivity())
                + "&category=TVSHOW";
        networkAPIInterface.createAsyncConnection(getActivity(), seasonsURL, new NetworkCallback() {
            @Override
            public void onPreExecute() {
                showProgressBar();
            }

            @Override
            public void onPostExecute(String data) {
                if(data != null){
                    final JSONObject json;
                    try {
                        json = new JSONObject(data);
                        LoginParser.parseAuthenticationInfo(getActivity(),json.optJSONObject("authorization_headers"));
                        Gson gson = new Gson();
                        // A Gson failure is caught here, and seasonMain keeps its earlier value,
                        // which is null on the first load.
                        try {
                            seasonMain = gson.fromJson(data, SeasonMain.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        removeProgressBar();
                    }
                    // Also runs after a JSON error; populateSeasonTabs does nothing while
                    // seasonMain or its season list is null.
                    populateSeasonTabs();
                }
                // The list is shown again whether or not a reply arrived.
                removeProgressBar();
            }

            @Override
            public void onException(ErrorBundle errorBundle) {
                AppUtils.displayCustomToast(getActivity(),"Error in fetching seasons");
                removeProgressBar();
            }
        },null,0);
    }

    private void fetchEpisodesBySeasonViaComponent(final int seasonPosition, final String seasonId){
        NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        // Same component request as for seasons but with the episode hook id; position and season
        // id reach the second step through the final parameters.
        String episodesURL = getString(R.string.WS_BASE_URL) + getString(R.string.WS_COMPONENT_URL) + "hookid="
                + InitParser.getHookId(getActivity(), "EPISODE_VOD_CRAPTV") + "&businessunit=" + TemplateSession.getBusinessId(getActivity())
                + "&applicationid=dummy&geolocation=0&" + "platformid=" + TemplateSession.getPlatformId(getActivity());
        networkAPIInterface.createAsyncConnection(getActivity(), episodesURL, new NetworkCallback() {
            @Override
            public void onPreExecute() {
                showProgressBar();
            }

            @Override
            public void onPostExecute(String data) {
                if(data != null){
                    final JSONObject json;
                    try {
                        json = new JSONObject(data);
                        LoginParser.parseAuthenticationInfo(getActivity(),json.optJSONObject("authorization_headers"));
                        if(json.optInt("status") == 200){
                            // The wrapped address becomes the base for the season-specific episode
                            // query.
                            String episodesURL = json.optJSONObject("metaDetails").optString("wrappedAPI");
                            fetchEpisodesBySeason(episodesURL, seasonPosition, seasonId);
                        } else {
                            removeProgressBar();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        removeProgressBar();
                    }
                }
            }

            @Override
            public void onException(ErrorBundle errorBundle) {
                AppUtils.displayCustomToast(getActivity(),"Error in fetching episodes via component");
                removeProgressBar();
            }
        },null,0);
    }

    /**
     * Second step for episodes: each reply for the selected season replaces the adapter with a new
     * one holding the sorted episodes of that season.
     */
    public void fetchEpisodesBySeason(String baseUrl, final int position, String seasonId){
        NetworkAPIInterface networkAPIInterface = NetworkAPIFactory.getDefaultNetworkAPI();
        // The season id here is the text taken from the selected tab's hidden view.
        String episodesURL = baseUrl + "?seasonid=" + seasonId + "&businessunit=" + TemplateSession.getBusinessId(getActivity())
                + "&applicationid=dummy&" + "geoid=0&" + "platformid=" + TemplateSession.getPlatformId(getActivity())
                + "&category=TVSHOW";
        networkAPIInterface.createAsyncConnection(getActivity(), episodesURL, new NetworkCallback() {
            @Override
            public void onPreExecute() {
                showProgressBar();
            }

            @Override
            public void onPostExecute(String data) {
                if(data != null){
                    final JSONObject json;
                    // Clearing first means a reply that fails to parse leaves episodeMain null and
                    // reaches the else branch below.
                    episodeMain = null;
                    try {
                        json = new JSONObject(data);
                        LoginParser.parseAuthenticationInfo(getActivity(),json.optJSONObject("authorization_headers"));
                        Gson gson = new Gson();
                        try {
                            episodeMain = gson.fromJson(data, EpisodeMain.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            removeProgressBar();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        removeProgressBar();
                    }
                    // A reply for a season that is no longer selected is left out; a failed parse
                    // empties the list rather than leave the previous season's episodes in place.
                    if (position != mSeasonsTabLayout.getSelectedTabPosition()) {
                        // Example: tab 1 is selected, then tab 2 before tab 1's reply arrives;
                        // that reply carries position 1 while the selected position is 2, so it
                        // returns here. This also skips removeProgressBar below, leaving the bar
                        // to the newer request's callbacks.
                        return;
                    }
                    if (episodeMain != null && episodeMain.getEpisodeDataList() != null) {
                        // Sorted in place by episode sequence before the list is handed to the new
                        // adapter.
                        Collections.sort(episodeMain.getEpisodeDataList(), new EpisodeComparator());
                        onDemandSynopsisSeasonsRecyclerAdapter = new OnDemandSynopsisSeasonsRecyclerAdapter(getActivity(), episodeMain.getEpisodeDataList());
                        ondemandSynopsisSeasonsRecycler.setAdapter(onDemandSynopsisSeasonsRecyclerAdapter);
                    } else {
                        // A null adapter clears the rows when the reply holds no episode list.
                        ondemandSynopsisSeasonsRecycler.setAdapter(null);
                    }
                }
                // Reached for null and parsed replies alike, but not after the early return above.
                removeProgressBar();
            }

            @Override
            public void onException(ErrorBundle errorBundle) {
                AppUtils.displayCustomToast(getActivity(),"Error in fetching episodes");
                removeProgressBar();
            }
        },null,0);
    }

    @SuppressLint("SetTextI18n")
    private void populateSeasonTabs() {
        // Runs only when a parsed reply has a season list.
        if(seasonMain != null && seasonMain.getSeasonDetailsList() != null){
            // Sorting first makes tab i match list index i, which the loop below relies on.
            Collections.sort(seasonMain.getSeasonDetailsList(), new SeasonComparator());
            for(int i=0; i < seasonMain.getSeasonDetailsList().size(); i++){
                // Inserted at index i, so getTabAt(i) on the next lines returns this new tab.
                mSeasonsTabLayout.addTab(mSeasonsTabLayout.newTab().setCustomView(R.layout.on_demand_synopsis_seasons_custom_tab_item), i);
                TextView seasonCount = mSeasonsTabLayout.getTabAt(i).getCustomView().findViewById(R.id.ondemand_synopsis_suggestions_tab_season_count);
                // Visible label: the season string resource followed directly by the season
                // number, e.g. number "3" gives that text with 3 appended.
                seasonCount.setText(getString(R.string.str_season) + seasonMain.getSeasonDetailsList().get(i).getSeasonCore().getSeasonNo());
                TextView seasonId = mSeasonsTabLayout.getTabAt(i).getCustomView().findViewById(R.id.ondemand_synopsis_suggestions_tab_season_id);
                // The season id goes into a second text view of the tab; the selection listener
                // and the first fetch below read it back from there.
                seasonId.setText(seasonMain.getSeasonDetailsList().get(i).getSeasonCore().getSeasonId());
            }
            // Registered after the loop, so adding tabs starts no episode requests.
            setOnTabSelectedListener();
            // Adding the first tab to an empty TabLayout selects it before the listener exists, so
            // select() here may reach only onTabReselected, which does nothing; the direct fetch
            // for position 0 makes sure the first season's episodes load.
            if (mSeasonsTabLayout.getTabCount() > 0) {
                mSeasonsTabLayout.getTabAt(0).select();
                TextView seasonIdView = mSeasonsTabLayout.getTabAt(0).getCustomView().findViewById(R.id.ondemand_synopsis_suggestions_tab_season_id);
                String seasonId = seasonIdView.getText().toString();
                fetchEpisodesBySeasonViaComponent(0, seasonId);
            }
        }
    }

    /**
     * Must run before any request, because every network callback toggles the progress bar and the
     * list found here.
     */
    private void getViews(View view){
        mSeasonsTabLayout = view.findViewById(R.id.ondemand_synopsis_seasons_tabs);
        ondemandSynopsisSeasonsRecycler = view.findViewById(R.id.ondemand_seasons_recycler_view);
        progressBar = view.findViewById(R.id.synopsis_seasons_progressbar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ondemandSynopsisSeasonsRecycler.setLayoutManager(linearLayoutManager);
    }

    /**
     * Reads a whole asset into one buffer sized from available() and decodes it as UTF-8; if
     * opening or reading throws IOException it returns null.
     */
    public static String loadJsonFromAssetFile(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Compares season numbers as integers, so "10" sorts after "9" instead of before "2" as it
     * would in string order.
     */
    private class SeasonComparator implements Comparator<SeasonDetails> {

        public int compare(SeasonDetails seasonData1, SeasonDetails seasonData2) {
            int season1 = Integer.parseInt(seasonData1.getSeasonCore().getSeasonNo());
            int season2 = Integer.parseInt(seasonData2.getSeasonCore().getSeasonNo());
            if (season1 > season2) {
                return 1;
            } else if (season1 < season2) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Orders episodes by their sequence as an integer; a sequence that is missing or not a number
     * counts as 0. Example: sequences "3", "x" and "1" sort as "x" (0), then "1", then "3".
     */
    private class EpisodeComparator implements Comparator<EpisodeData> {

        public int compare(EpisodeData episodeData1, EpisodeData episodeData2) {
            // If either entry is null, the pair compares as equal.
            if(episodeData1 != null && episodeData2 != null){
                int episode1 = 0;
                // Any exception here, such as a null core or a NumberFormatException, leaves the
                // value at 0.
                try{
                    episode1 =  Integer.parseInt(episodeData1.getEpisodeCore().getEpisodeSequence());
                }catch (Exception e){}

                int episode2 = 0;
                try{
                    episode2 = Integer.parseInt(episodeData2.getEpisodeCore().getEpisodeSequence());
                }catch (Exception e){}

                if (episode1 < episode2) {
                    return -1;
                }else if (episode1 > episode2) {
                    return 1;
                } else {
                    return 0;
                }
            }
            return 0;
        }
    }

}
