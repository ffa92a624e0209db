/*
 * Shows on-demand TV shows grouped into genre tabs, loaded through three chained requests.
 * Creating the view requests a genre map, which fills onDemandTabItemList and the tabs. A
 * component request then yields the title endpoint URL, and a title request parses the shows into
 * showMain with Gson. Depending on the flags carried down the chain, the shows are either grouped
 * into allCategoriesShowsMap and given to a list adapter, or passed to MainActivity for a view-all
 * screen. Selecting a tab, selectTabByLabel and fetchShowsForGrid all restart the chain at the
 * component request.
 */
package com.teltavex.craptv.ui.fragment.OnDemand;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.NetworkAPIInterface;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.model.ondemand.OnDemandTabItem;
import com.teltavex.craptv.model.ondemand.shows.SecondaryGenre;
import com.teltavex.craptv.model.ondemand.shows.ShowMain;
import com.teltavex.craptv.model.ondemand.shows.ShowsData;
import com.teltavex.craptv.parser.InitParser;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.parser.LoginParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.ui.activity.MainActivity;
import com.teltavex.craptv.ui.adapter.OnDemandALLCategoriesListAdapter;
import com.teltavex.craptv.ui.fragment.BaseFragment;
import com.teltavex.craptv.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host context must implement OnDemandViewAllListener, which onAttach checks, and the view-all
 * route also casts the activity to MainActivity.
 */
public class OnDemandMainFragment extends BaseFragment {
    private ProgressBar ondemandProgressBar;
    private TabLayout tabLayout;
    private ListView onDemandShowsList;

    /**
     * Holds the most recent parsed title response, and both grouping methods read it. It keeps its
     * old value when a response is skipped or fails to parse, so grouping can then run on shows
     * from an earlier request.
     */
    private ShowMain showMain;
    /**
     * Set when the genre map has genres named popular or recent, ignoring case, and populateTabs
     * then adds those tabs last. Neither flag is set back to false.
     */
    private Boolean isPopularPresent = false, isRecentlyPresent = false;

    /**
     * Primary genres from the genre map, sorted by name. Tab clicks look genres up here by tab
     * text, and the view-all route searches their secondary genres for a title.
     */
    private final List<OnDemandTabItem> onDemandTabItemList = new ArrayList<OnDemandTabItem>();
    /**
     * Maps a group name to its shows, and the LinkedHashMap insertion order is the order the
     * adapter receives. It is cleared and refilled on each grouping, and the same instance is
     * handed to every new adapter.
     */
    private final Map<String,List<ShowsData>> allCategoriesShowsMap = new LinkedHashMap<String, List<ShowsData>>();

    public OnDemandMainFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty, and no arguments are read in this class.
     */
    public static OnDemandMainFragment newInstance() {
        OnDemandMainFragment fragment = new OnDemandMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_on_demand, container, false);

        // Views must be looked up before fetchGenreMap runs, since its callbacks touch the
        // progress bar, the list and the tabs.
        getViews(v);
        fetchGenreMap();
        return v;
    }

    /**
     * Called after the tabs are built and again after every title response. A tab whose text
     * matches the localized All label fetches every show for the all-categories list. Any other
     * tab fetches the shows of each primary genre whose name matches its text, ignoring case, so
     * the Popular and Recent tabs match genres named popular and recent.
     */
    private void setTabSelectedListener(){
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().toString().equalsIgnoreCase(LanguageParser.getLanguageSpecificLabel(getActivity(), getActivity().getString(R.string.all)))) {
                    fetchOnDemandShowsViaComponent("", "", true, null, false);
                } else {
                    String selectedGenreName = tab.getText().toString();
                    // Every matching item starts its own fetch, so two genres with the same name
                    // would start two requests.
                    for(OnDemandTabItem item:onDemandTabItemList){
                        if(item.getPrimaryGenreName().equalsIgnoreCase(selectedGenreName)){
                            fetchOnDemandShowsViaComponent(item.getPrimaryGenreID(), "", false, item, false);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void fetchGenreMap(){
        NetworkAPIInterface networkAPI = NetworkAPIFactory.getDefaultNetworkAPI();
        String url = getString(R.string.WS_BASE_URL) + getString(R.string.WS_ONDEMAND_GENRE_MAP) +
                "businessunit=" + TemplateSession.getBusinessId(getActivity()) +
                "&appid=dummy" + "&geolocation=ALL";

        networkAPI.createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {
                // The bar stays visible until a later removeProgressBar or a failed request.
                showProgressBar();
            }

            @Override
            public void onPostExecute(String jsonString) {
                // A null response does nothing more, so the progress bar stays shown.
                if (jsonString != null) {
                    Log.d("OnDemandd", "fetchGenreMap RESPONSE received");

                    try {
                        // If parsing fails partway, the genres added before the failure stay in
                        // the list unsorted, and the steps below still run with them.
                        processGenreMapJson(jsonString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        removeProgressBar();
                    }
                    // Tabs are built and the all-categories shows are fetched even after a parse
                    // failure. The All tab is added inside processGenreMapJson, so it is absent if
                    // parsing failed before that point.
                    populateTabs();
                    fetchOnDemandShowsViaComponent("", "", true, null, false);
                }
            }

            @Override
            public void onException(ErrorBundle error) {
                // A failure ends the chain here: no tabs are built and no shows are fetched.
                removeProgressBar();
                AppUtils.displayCustomToast(getActivity(), "Error in fetchGenreMap");
            }
        }, null, 0 );
    }

    /**
     * Reads data.genre_map, an object keyed per genre, into onDemandTabItemList. It also adds the
     * All tab at position 0, ahead of the genre tabs that populateTabs appends later. The JSON key
     * order does not matter, since the list is sorted by name at the end.
     */
    private void processGenreMapJson(String jsonString) throws JSONException {
        JSONObject responseJsonObject = new JSONObject(jsonString);
        LoginParser.parseAuthenticationInfo(getActivity(), responseJsonObject.optJSONObject("authorization_headers"));

        JSONObject dataJsonObject = responseJsonObject.optJSONObject("data");
        JSONObject genreMapJsonObject = dataJsonObject.optJSONObject("genre_map");
        Iterator<String> keys = genreMapJsonObject.keys();
        // A view made again fetches the map again, so the genres read before are dropped.
        onDemandTabItemList.clear();
        tabLayout.addTab(tabLayout.newTab().setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getActivity().getString(R.string.all))),0);

        while (keys.hasNext()) {
            OnDemandTabItem item = new OnDemandTabItem();
            String key = keys.next();
            item.setPrimaryGenreName(genreMapJsonObject.optJSONObject(key).optString("primary_genre_name"));
            item.setPrimaryGenreID(genreMapJsonObject.optJSONObject(key).optString("primary_genre_id"));
            // Parsed with Integer.parseInt, so primary_genre_seq_id must hold an integer string
            // such as "3".
            item.setPrimaryGenreSequenceID(Integer.parseInt(genreMapJsonObject.optJSONObject(key).optString("primary_genre_seq_id")));

            JSONArray arrSecondaryGenres = genreMapJsonObject.optJSONObject(key).optJSONArray("associated_secondary_genre");
            // optJSONArray gives null when the key is missing or does not hold an array, and only
            // an array marks the item as having secondary genres. Each entry needs both a name and
            // an id, or getString throws and the whole parse stops.
            if(arrSecondaryGenres != null){
                item.setHasSecondaryGenre(true);
                for(int i=0; i< arrSecondaryGenres.length(); i++){
                    SecondaryGenre secondaryGenre = new SecondaryGenre();
                    secondaryGenre.setSecondaryGenreName(arrSecondaryGenres.getJSONObject(i).getString("secondary_genre_name"));
                    secondaryGenre.setSecondaryGenreID(arrSecondaryGenres.getJSONObject(i).getString("secondary_genre_id"));
                    item.getSecondaryGenreList().add(secondaryGenre);
                }
            }
            onDemandTabItemList.add(item);
        }
        // String.compareTo is case-sensitive: "Zebra" sorts before "action" because uppercase
        // letters come first. Tab order follows this list.
        Collections.sort(onDemandTabItemList, new Comparator<OnDemandTabItem>() {
            @Override
            public int compare(OnDemandTabItem lhs, OnDemandTabItem rhs) {
                return lhs.getPrimaryGenreName().compareTo(rhs.getPrimaryGenreName());
            }
        });
    }

    /**
     * Second step of the chain: asks the component service, found through the VIEW_VOD_LIST_CSI
     * hook id, which title endpoint to call, then passes all five arguments unchanged to
     * fetchOnDemandShows. viewAllLastTab selects the all-categories grouping and isViewAllClick
     * selects the view-all route; tabItem is read only when both are false.
     */
    private void fetchOnDemandShowsViaComponent(final String primaryGenreId, final String secondaryGenreId, final Boolean viewAllLastTab, final OnDemandTabItem tabItem, final boolean isViewAllClick) {
        NetworkAPIInterface networkAPI = NetworkAPIFactory.getDefaultNetworkAPI();
        String hookId = InitParser.getHookId(getActivity(), "VIEW_VOD_LIST_CSI");
        String url = getString(R.string.WS_BASE_URL) + getString(R.string.WS_COMPONENT_URL) +
                "hookid=" + hookId +
                "&businessunit=" + TemplateSession.getBusinessId(getActivity()) +
                "&applicationid=dummy" +
                "&geolocation=233" +
                "&platformid="+TemplateSession.getPlatformId(getActivity());

        networkAPI.createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {
                showProgressBar();
            }

            @Override
            public void onPostExecute(String jsonString) {
                // A null response stops the chain and leaves the progress bar shown.
                if (jsonString != null) {
                    Log.d("OnDemandd", "fetchOnDemandShowsViaComponent RESPONSE received");
                    try {
                        JSONObject responseJsonObject = new JSONObject(jsonString);
                        LoginParser.parseAuthenticationInfo(getActivity(), responseJsonObject.optJSONObject("authorization_headers"));
                        // Any status other than 200 stops here without fetching shows, and shows the
                        // list again.
                        if(responseJsonObject.optInt("status") == 200){
                            JSONObject metaDetailsObject = responseJsonObject.optJSONObject("metaDetails");
                            String fullUrl;
                            // A set wrappedAPI replaces the endpoint. The text "null", which
                            // optString returns for a JSON null, falls back to the base URL plus
                            // /core/title/gettitle.
                            if(metaDetailsObject.optString("wrappedAPI") != null){
                                if(!metaDetailsObject.optString("wrappedAPI").equals("null")){
                                    fullUrl = metaDetailsObject.optString("wrappedAPI");
                                } else {
                                    fullUrl = getString(R.string.WS_BASE_URL) + "/core/title/gettitle";
                                }
                            } else {
                                fullUrl = getString(R.string.WS_BASE_URL) + "/core/title/gettitle";
                            }

                            // The progress bar stays shown until the title request ends.
                            fetchOnDemandShows(fullUrl,primaryGenreId,secondaryGenreId, viewAllLastTab,tabItem,isViewAllClick);
                        } else {
                            removeProgressBar();
                        }
                    } catch (Exception e) {
                        // Any failure here, such as missing metaDetails, shows the list again and
                        // stops the chain.
                        e.printStackTrace();
                        removeProgressBar();
                    }
                }

            }

            @Override
            public void onException(ErrorBundle error) {
                removeProgressBar();
                AppUtils.displayCustomToast(getActivity(), "Error in fetchOnDemandShowsViaComponent");
            }
        }, null, 0);
    }

    /**
     * Third step: requests TVSHOW titles for the given genres, parses the response into showMain,
     * then routes the shows. An empty genre id leaves that filter parameter empty.
     * isSecondaryViewAll carries the isViewAllClick flag.
     */
    private void fetchOnDemandShows(String fullUrl, String primaryGenreId, String secondaryGenreId, final Boolean viewAllLastTab, final OnDemandTabItem tabItem, final boolean isSecondaryViewAll) {
        NetworkAPIInterface networkAPI = NetworkAPIFactory.getDefaultNetworkAPI();

        String url = fullUrl +
                "?titleid=" +
                "&buschannelid=" +
                "&businessunit=" + TemplateSession.getBusinessId(getActivity()) +
                "&applicationid=dummy" +
                "&geoid=0" +
                "&platformid=" + TemplateSession.getPlatformId(getActivity()) +
                "&category=TVSHOW" +
                "&primarygenre=" + primaryGenreId +
                "&secondarygenre=" + secondaryGenreId;
        networkAPI.createAsyncConnection(getActivity(), url, new NetworkCallback() {

            @Override
            public void onPreExecute() {
                showProgressBar();
            }

            @Override
            public void onPostExecute(String jsonString) {
                if (jsonString != null) {
                    Log.d("OnDemandd", "fetchOnDemandShows RESPONSE received");
                    Gson gson;
                    try {
                        JSONObject responseObject = new JSONObject(jsonString);
                        // A data array holding exactly one object whose coreDetails is a JSONArray
                        // is skipped, and showMain keeps its previous value. Any other shape is
                        // parsed. For example, one object with coreDetails [] is skipped, while
                        // two such objects would be parsed. A missing data array throws and is
                        // caught below.
                        if(responseObject.optJSONArray("data").length() != 1 || !(responseObject.optJSONArray("data").optJSONObject(0).opt("coreDetails") instanceof JSONArray)){

                            LoginParser.parseAuthenticationInfo(getActivity(), responseObject.optJSONObject("authorization_headers"));
                            gson = new Gson();
                            showMain = new ShowMain();
                            showMain = gson.fromJson(jsonString, ShowMain.class);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        removeProgressBar();
                    }

                    // The routing runs even after a parse failure, using the earlier showMain.
                    // viewAllLastTab groups the shows by primary genre, isSecondaryViewAll sends
                    // them to MainActivity, and otherwise they are grouped by the secondary genres
                    // of tabItem.
                    if (viewAllLastTab) {
                        populateAllCategoriesShowsMap();
                    } else {
                        // This route hands MainActivity the full parsed list rather than a grouped
                        // one.
                        if(isSecondaryViewAll){

                            // The title comes from the secondary genre whose id matches
                            // secondaryGenreId, ignoring case, searched across all primary genres.
                            // The last match wins, and "-" is kept when none matches.
                            String title = "-";
                            for(OnDemandTabItem item:onDemandTabItemList) {
                                for (SecondaryGenre genre : item.getSecondaryGenreList()) {
                                    if(genre.getSecondaryGenreID().equalsIgnoreCase(secondaryGenreId)){
                                        title = genre.getSecondaryGenreName();
                                    }

                                }
                            }
                            ((MainActivity) getActivity()).onDemandViewAllClick(title, showMain.getShowsDataList());


                        } else {
                            populateAllCategoriesShowsMap(tabItem);
                        }

                    }
                    setTabSelectedListener();
                }
                // This runs for null responses too.
                removeProgressBar();
            }

            @Override
            public void onException(ErrorBundle error) {
                Log.d("ondemandd", "Error in fetchOnDemandShows \n" + error.getException() + "\n" + error.getErrorMessage());
                removeProgressBar();
                AppUtils.displayCustomToast(getActivity(), "Error in fetchOnDemandShows");
            }
        }, null, 0);
    }

    /**
     * Groups all shows by primary genre for the All tab. The key "uncategorized" comes first and
     * holds shows with a null or empty genre. The primary genre names follow in the sorted order
     * of onDemandTabItemList. Empty groups are removed before the adapter is set with true and no
     * genre id.
     */
    private void populateAllCategoriesShowsMap() {
        allCategoriesShowsMap.clear();

        // Putting this key first fixes its place at the front of the LinkedHashMap, and the later
        // put on the same key keeps that place.
        allCategoriesShowsMap.put("uncategorized", new ArrayList<ShowsData>());
        List<ShowsData> tempList = allCategoriesShowsMap.get("uncategorized");
        if (showMain != null && showMain.getShowsDataList() != null) {
            for (ShowsData item : showMain.getShowsDataList()) {
                if (item.getCoreDetails().getShowGenre() == null || item.getCoreDetails().getShowGenre().equalsIgnoreCase("")) {
                    tempList.add(item);
                }
            }
        }
        if (tempList.size() == 0) {
            allCategoriesShowsMap.remove("uncategorized");
        } else {
            allCategoriesShowsMap.put("uncategorized", tempList);
        }

        for (OnDemandTabItem item : onDemandTabItemList) {
            Log.d("ondemandd", "finding shows for PGenre " + item.getPrimaryGenreName());
            // Two genres with the same name share one list, so their shows merge under one key.
            if (!allCategoriesShowsMap.containsKey(item.getPrimaryGenreName())) {
                allCategoriesShowsMap.put(item.getPrimaryGenreName(), new ArrayList<ShowsData>());
            }
            if (showMain != null && showMain.getShowsDataList() != null) {
                for (ShowsData item1 : showMain.getShowsDataList()) {
                    Log.d("ondemandd", "comparing " + item1.getCoreDetails().getShowGenre() + " AND " + item.getPrimaryGenreID());
                    // A null show genre never matches, since equalsIgnoreCase returns false for
                    // null. Example: genre id "12" matches a show whose genre is "12". A show
                    // whose genre is "99", with no genre of that id, lands in no group.
                    if (item.getPrimaryGenreID().equalsIgnoreCase(item1.getCoreDetails().getShowGenre())) {
                        Log.d("ondemandd", "found one");
                        List<ShowsData> temp = allCategoriesShowsMap.get(item.getPrimaryGenreName());
                        temp.add(item1);
                        allCategoriesShowsMap.put(item.getPrimaryGenreName(), temp);
                    }
                }
            } else {
                Log.d("Ondemandd", "No data from server");
            }

        }
        //remove empty entries from map
        Iterator<Map.Entry<String, List<ShowsData>>> it = allCategoriesShowsMap.entrySet().iterator();
        // Removing through the iterator avoids ConcurrentModificationException while the entry set
        // is being looped. If every group is empty, the adapter gets an empty map.
        while (it.hasNext()) {
            Map.Entry<String, List<ShowsData>> entry = it.next();
            if (entry.getValue().isEmpty()) {
                it.remove();
            }
        }
        onDemandShowsList.setAdapter(new OnDemandALLCategoriesListAdapter(getActivity(), allCategoriesShowsMap, this, true, null));
    }

    /**
     * Groups the shows of one primary genre tab. The "null" key collects this genre's shows with
     * no secondary genre (null, empty or "null"), plus any show whose secondary genre is not among
     * this genre's secondary ids. Each named secondary genre then gets the shows with its id. The
     * adapter gets false and this genre's id.
     */
    private void populateAllCategoriesShowsMap(OnDemandTabItem onDemandTabItem) {
        allCategoriesShowsMap.clear();

        allCategoriesShowsMap.put("null", new ArrayList<ShowsData>());

        List<ShowsData> tempList = allCategoriesShowsMap.get("null");
        if (showMain != null && showMain.getShowsDataList() != null) {
            for (ShowsData item : showMain.getShowsDataList()) {
                if (onDemandTabItem.getPrimaryGenreID().equalsIgnoreCase(item.getCoreDetails().getShowGenre())) {
                    if ((item.getCoreDetails().getShowSecondaryGenre() == null || item.getCoreDetails().getShowSecondaryGenre().equalsIgnoreCase("") || item.getCoreDetails().getShowSecondaryGenre().equalsIgnoreCase("null"))){
                        tempList.add(item);
                    }
                }
            }
        }
        List<String> secGenreList = new ArrayList<String>();
        for(SecondaryGenre item: onDemandTabItem.getSecondaryGenreList()){
            secGenreList.add(item.getSecondaryGenreID());
        }
        // This pass checks every show, whatever its primary genre. List.contains compares exactly,
        // unlike the case-insensitive matches elsewhere. Example: with secondary ids "21" and
        // "22", a show with secondary "23" or "" is added here. A "" show of this genre was
        // already added above, and removeDuplicate drops the second copy.
        if (showMain != null && showMain.getShowsDataList() != null) {
            for (ShowsData item : showMain.getShowsDataList()) {
                if(!secGenreList.contains(item.getCoreDetails().getShowSecondaryGenre())){
                    tempList.add(item);
                }
            }
        }

        if (tempList.size() == 0) {
            allCategoriesShowsMap.remove("null");
        } else {
            // removeDuplicate also reorders this group by bus show id.
            List<ShowsData> newTempList = removeDuplicate(tempList);
            allCategoriesShowsMap.put("null", newTempList);
        }

        // Only names other than "null" get a group, and a name already used as a key is skipped,
        // so the first secondary genre with a given name keeps it. No group is built unless
        // showMain holds a show list.
        for(SecondaryGenre item:onDemandTabItem.getSecondaryGenreList()){
            // If no show matches, temp stays this new empty list and replaces the map entry, which
            // the cleanup below then removes. When a show matches, temp is the same list that is
            // stored in the map.
            List<ShowsData> temp = new ArrayList<ShowsData>();
            List<String> secGenreNameList = new ArrayList<String>();
            Log.d("ondemandd","sec genre name: "+item.getSecondaryGenreName());

            if(!item.getSecondaryGenreName().equalsIgnoreCase("null")){
                if (!allCategoriesShowsMap.containsKey(item.getSecondaryGenreName()) && showMain != null && showMain.getShowsDataList() != null) {

                    allCategoriesShowsMap.put(item.getSecondaryGenreName(), new ArrayList<ShowsData>());
                    for (ShowsData item1 : showMain.getShowsDataList()) {
                        if(item1.getCoreDetails().getShowSecondaryGenre() != null) {
                            if (item.getSecondaryGenreID() != null && item1.getCoreDetails().getShowSecondaryGenre().equalsIgnoreCase(item.getSecondaryGenreID())) {
                                temp = allCategoriesShowsMap.get(item.getSecondaryGenreName());
                                temp.add(item1);

                            }
                        }
                    }
                    allCategoriesShowsMap.put(item.getSecondaryGenreName(), temp);

                }
            }
        }

        Log.d("ondemandd","primary hash map size2 = "+allCategoriesShowsMap.size());
        //remove empty entries from map
        Iterator<Map.Entry<String, List<ShowsData>>> it = allCategoriesShowsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<ShowsData>> entry = it.next();
            Log.d("MAPP1",entry.getKey()+" > "+ entry.getValue().size());
            if (entry.getValue().isEmpty()) {
                it.remove();
            }
        }
        allCategoriesShowsMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, List<ShowsData>> entry = it.next();
            Log.d("MAPP",entry.getKey()+" > "+entry.getValue().size());
        }
        onDemandShowsList.setAdapter(new OnDemandALLCategoriesListAdapter(getActivity(), allCategoriesShowsMap, this, false, onDemandTabItem.getPrimaryGenreID()));

    }

    /**
     * Every show in the list must have a non-null bus show id, since compareToIgnoreCase is called
     * on it.
     */
    private static List<ShowsData> removeDuplicate(List<ShowsData> list) {

        // Assume list is not null.
        Set<ShowsData> set = new TreeSet<ShowsData>(new Comparator<ShowsData>() {
            @Override
            public int compare(ShowsData o1, ShowsData o2) {
                // A TreeSet treats a compare result of 0 as a duplicate and keeps the element
                // added first. Here 0 means the bus show ids are equal, ignoring case, and the
                // shows come out in bus show id order.
                return o1.getBusShowId().compareToIgnoreCase(o2.getBusShowId());
            }
        });
        set.addAll(list);

        final List<ShowsData> newList = new ArrayList<ShowsData>(set);
        return newList;
    }

    /**
     * Orders genres by ascending sequence id: 2 comes before 5, and equal ids compare as 0.
     */
    private class OnDemandTabItemComparator implements Comparator<OnDemandTabItem> {
        @Override
        public int compare(OnDemandTabItem o1, OnDemandTabItem o2) {
            int id1 = o1.getPrimaryGenreSequenceID();
            int id2 = o2.getPrimaryGenreSequenceID();

            if (id1 > id2) {
                return 1;
            } else if (id1 < id2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Appends one tab per genre after the All tab, in the list's name order. Genres named popular
     * or recent, ignoring case, instead get tabs labelled Popular and Recent at the end. Example:
     * genres Action, popular and Drama sort as Action, Drama, popular and give the tabs All,
     * Action, Drama, Popular.
     */
    private void populateTabs() {
        for (int i = 0; i < onDemandTabItemList.size(); i++) {
            Log.d("GenreList", onDemandTabItemList.get(i).getPrimaryGenreName());
            if(onDemandTabItemList.get(i).getPrimaryGenreName().equalsIgnoreCase("popular")){
                isPopularPresent = true;
            } else if (onDemandTabItemList.get(i).getPrimaryGenreName().equalsIgnoreCase("recent")){
                isRecentlyPresent = true;
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(onDemandTabItemList.get(i).getPrimaryGenreName()));
            }


        }

        if(isPopularPresent){
            tabLayout.addTab(tabLayout.newTab().setText("Popular"));
        }

        if(isRecentlyPresent){
            tabLayout.addTab(tabLayout.newTab().setText("Recent"));
        }
        // The listener is set only once the tabs exist, so the selection TabLayout makes when the
        // first tab is added does not start a fetch. The caller starts the all-categories fetch
        // directly.
        setTabSelectedListener();
    }

    private void getViews(View v) {
        ondemandProgressBar = (ProgressBar) v.findViewById(R.id.ondemand_progressbar);
        tabLayout = (TabLayout) v.findViewById(R.id.ondemand_tabs);
        onDemandShowsList = (ListView) v.findViewById(R.id.ondemand_shows_list);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time, with the host named in the message, when the host does not
        // implement OnDemandViewAllListener.
        try {
            OnDemandViewAllListener mListener = (OnDemandViewAllListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDemandViewAllListener");
        }
    }

    /**
     * Selects every tab whose text matches, ignoring case, so the last match ends up selected.
     * Selecting a different tab fires the listener and starts a fetch, while a tab that is already
     * selected only reaches the empty onTabReselected.
     */
    public void selectTabByLabel(String strTab) {
        for(int i = 0;i<tabLayout.getTabCount();i++){
            if(tabLayout.getTabAt(i).getText().toString().equalsIgnoreCase(strTab)){
                tabLayout.getTabAt(i).select();
            }
        }
    }

    /**
     * onDemandViewAllClick receives the matched secondary genre title and the full parsed show
     * list from fetchOnDemandShows.
     */
    public interface OnDemandViewAllListener {
        public void onDemandViewAllClick(String genreName, List<ShowsData> showsDataList);

        public void onDemandViewAllGridItemClick(ShowsData showsData);
    }

    /**
     * Both values are sent as the primarygenre and secondarygenre query parameters.
     * secondaryGenreId is also compared against secondary genre ids when the grid callback is
     * chosen.
     */
    public void fetchShowsForGrid(String primaryGenreId, String secondaryGenreId){
        // With viewAllLastTab false and isViewAllClick true, the result goes to
        // MainActivity.onDemandViewAllClick instead of the list, so no tab item is needed.
        fetchOnDemandShowsViaComponent(primaryGenreId, secondaryGenreId,false,null,true);
    }

    /**
     * Reads an asset whole into a UTF-8 string, sizing the buffer from available() and filling it
     * with one read. It returns null when opening or reading throws IOException.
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
        Log.d("hahaha2",""+json);
        return json;
    }

    /**
     * Shows the bar in place of the list, and removeProgressBar does the reverse. GONE hides the
     * list without keeping its space.
     */
    private void showProgressBar(){
        ondemandProgressBar.setVisibility(View.VISIBLE);
        onDemandShowsList.setVisibility(View.GONE);
    }

    private void removeProgressBar(){
        ondemandProgressBar.setVisibility(View.GONE);
        onDemandShowsList.setVisibility(View.VISIBLE);
    }
}
