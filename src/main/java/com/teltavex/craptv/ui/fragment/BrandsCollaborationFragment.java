/*
 * Loads two image collections, brands and events, through separate component-service requests and
 * shows each in its own grid. onCreateView finds the views, picks two or three columns from a
 * resource flag, and starts both requests only when the network is connected. Each request's
 * callbacks switch its section between a spinner, the grid and a no-data text through
 * showTheViews. A response is parsed into that section's list, which is cleared first, sorted with
 * SequenceComparator, and bound to a new adapter. The two paths share only the column count and
 * the parsing helpers, so either can finish first.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.NetworkAPIInterface;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.model.others.Brand;
import com.teltavex.craptv.parser.InitParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.ui.adapter.BrandsAdapter;
import com.teltavex.craptv.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BrandsCollaborationFragment shows the list of Events and Brands saved at back end.
 */

public class BrandsCollaborationFragment extends BaseFragment {

    private RecyclerView recycler_brand, recycler_events;
    private ProgressBar progress_bar_brand, progress_bar_event;
    private TextView txt_no_brand, txt_no_event;


    /**
     * Set to 2 or 3 in onCreateView from the portrait_only resource, but findViewsByIds reads it
     * earlier, so the first layout managers get the value held before that update.
     */
    private int num_of_columns = 3; //For making dynamic view for tablet and mobile...

    /**
     * Section keys for showTheViews; any other value matches no case and changes nothing.
     */
    private final int BRAND = 1;
    private final int EVENT = 2;

    /**
     * Each parse clears its own list before filling it, and the adapters are given these same
     * instances rather than copies.
     */
    private final List<Brand> brandList = new ArrayList<Brand>();
    private final List<Brand> eventList = new ArrayList<Brand>();

    public static BrandsCollaborationFragment newInstance() {
        BrandsCollaborationFragment fragment = new BrandsCollaborationFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_collaborations, container, false);

        findViewsByIds(view);
        // A portrait_only value of true gives 2 columns; false gives 3.
        if (getActivity().getResources().getBoolean(R.bool.portrait_only)){
            num_of_columns = 2;
        }else {
            num_of_columns = 3;
        }
        callServices();
        return view;
    }

    /*
    * Shows the progress bar, the list or the "no data" text of the given module.
    * */
    private void showTheViews(int module, boolean isProgressVisible, boolean isRecyclerVisible){

        try {
            // isProgressVisible takes precedence: (true, true) still shows only the spinner,
            // (false, true) shows only the grid, and (false, false) shows only the no-data text.
            switch (module){
                case BRAND:
                    if (isProgressVisible){
                        progress_bar_brand.setVisibility(View.VISIBLE);
                        txt_no_brand.setVisibility(View.GONE);
                        recycler_brand.setVisibility(View.GONE);
                    } else if (isRecyclerVisible){
                        progress_bar_brand.setVisibility(View.GONE);
                        txt_no_brand.setVisibility(View.GONE);
                        recycler_brand.setVisibility(View.VISIBLE);
                    } else { //Setting the text message.
                        progress_bar_brand.setVisibility(View.GONE);
                        txt_no_brand.setVisibility(View.VISIBLE);
                        recycler_brand.setVisibility(View.GONE);
                    }
                    break;
                case EVENT:
                    if (isProgressVisible){
                        progress_bar_event.setVisibility(View.VISIBLE);
                        txt_no_event.setVisibility(View.GONE);
                        recycler_events.setVisibility(View.GONE);
                    } else if (isRecyclerVisible){
                        progress_bar_event.setVisibility(View.GONE);
                        txt_no_event.setVisibility(View.GONE);
                        recycler_events.setVisibility(View.VISIBLE);
                    } else { //Setting the text message.
                        progress_bar_event.setVisibility(View.GONE);
                        txt_no_event.setVisibility(View.VISIBLE);
                        recycler_events.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
   * Calls the brand and event services when the network is connected.
   * */
    private void callServices() {

        // With no connection neither request starts, so neither section's visibility is changed
        // here.
        if(DomainUtils.isNetworkConnected(getActivity())) {
            getBrandViaComponent();
            getEventViaComponent();
        }else {
            AppUtils.showAppCompactAlertDialog(getActivity(), getString(R.string.str_internet_connection_error));
        }
    }

    /************************************ SERVICES ******************************************/

    /*
    * Gets the brand list from the server.
    * */
    private void getBrandViaComponent(){

        NetworkAPIInterface networkAPIInterface =  NetworkAPIFactory.getDefaultNetworkAPI();
        // Same endpoint and query parameters as the event request; only the hook key differs.
        String url = getString(R.string.WS_BASE_URL)+ getString(R.string.WS_COMPONENT_URL) +
                "hookid=" + InitParser.getHookId(getActivity(), "BRAND_SPONSORS_CRAPTV")+
                "&businessunit=" + TemplateSession.getBusinessId(getActivity()) +
                "&applicationid=" + "dummy" +
                "&geolocation=" + 0 +
                "&platformid=" + TemplateSession.getPlatformId(getActivity());

        networkAPIInterface.createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {
                // Hides the grid and the no-data text behind the spinner while the brand request
                // runs.
                showTheViews(BRAND,true,false);
            }

            @Override
            public void onPostExecute(String HttpResult) {

                Log.d("MediaCodecInfo","Response-->"+HttpResult);
                try {
                    // A null result leaves brandList as it was, so the visibility chosen below
                    // reflects its earlier contents.
                    if (HttpResult !=null){
                        populateBrandsListFromJSON(HttpResult);

                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Runs even when parsing threw; any brands in brandList show the grid, an empty
                // list shows the no-data text.
                showTheViews(BRAND,false,brandList.size()!=0);
            }

            @Override
            public void onException(ErrorBundle e) {
                // The list is not cleared here, but the "no data" text is shown regardless of what
                // it holds. The toast needs the fragment still attached, as the user may have left.
                if (isAdded()) {
                    AppUtils.displayCustomToast(getActivity(), getString(R.string.server_error_msg));
                }
                showTheViews(BRAND,false,false);
            }

        },null,2);

    }

    /*
    * Gets the event list from the server.
    * */
    private void getEventViaComponent(){

        NetworkAPIInterface networkAPIInterface =  NetworkAPIFactory.getDefaultNetworkAPI();
        // Differs from the brand request only in the hook key, and its results go to eventList.
        String url = getString(R.string.WS_BASE_URL)+ getString(R.string.WS_COMPONENT_URL) +
                "hookid=" + InitParser.getHookId(getActivity(), "EVENT_SPONSORS_CRAPTV")+
                "&businessunit=" + TemplateSession.getBusinessId(getActivity()) +
                "&applicationid=" + "dummy" +
                "&geolocation=" + 0 +
                "&platformid=" + TemplateSession.getPlatformId(getActivity());

        networkAPIInterface.createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {
                showTheViews(EVENT,true,false);
            }

            @Override
            public void onPostExecute(String HttpResult) {

                Log.d("MediaCodecInfo","Response-->"+HttpResult);
                try {
                    if (HttpResult !=null){
                        populateEventsListFromJSON(HttpResult);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Runs even when parsing threw; a non-empty eventList shows the grid, an empty one
                // shows the no-data text.
                showTheViews(EVENT,false,eventList.size()!=0);
            }

            @Override
            public void onException(ErrorBundle e) {
                if (isAdded()) {
                    AppUtils.displayCustomToast(getActivity(), getString(R.string.server_error_msg));
                }
                showTheViews(EVENT,false,false);
            }

        },null,2);

    }

    /************************************ LIST DISPLAY ******************************************/

    //Sets the list with proper data..
    private void setRecyclerWithBrands() {

        // A new GridLayoutManager is set here because the one from findViewsByIds may still carry
        // the column count from before onCreateView updated it.
        recycler_brand.setLayoutManager(new GridLayoutManager(getActivity(),num_of_columns));
        // The adapter is given brandList itself, so it shows whatever that list holds.
        BrandsAdapter mAdapter = new BrandsAdapter(getActivity(),brandList);
        recycler_brand.setAdapter(mAdapter);
    }

    //Sets the list with proper data..
    private void setRecyclerWithEvents() {

        recycler_events.setLayoutManager(new GridLayoutManager(getActivity(),num_of_columns));
        // Uses the same adapter class as the brands grid; only the list differs.
        BrandsAdapter mAdapter = new BrandsAdapter(getActivity(),eventList);
        recycler_events.setAdapter(mAdapter);
    }


    /************************************ DATA PARSE ******************************************/

    private void findViewsByIds(View view){

        recycler_brand = (RecyclerView) view.findViewById(R.id.recycler_brand);
        recycler_events = (RecyclerView)view.findViewById(R.id.recycler_events);
        progress_bar_brand = (ProgressBar) view.findViewById(R.id.progress_bar_brand);
        progress_bar_event = (ProgressBar) view.findViewById(R.id.progress_bar_event);
        txt_no_brand = (TextView) view.findViewById(R.id.txt_no_brand);
        txt_no_event = (TextView) view.findViewById(R.id.txt_no_event);

        // Gives both grids a layout manager before any data arrives; both are replaced when data
        // is bound.
        recycler_brand.setLayoutManager(new GridLayoutManager(getActivity(),num_of_columns));
        recycler_events.setLayoutManager(new GridLayoutManager(getActivity(),num_of_columns));
    }

    private void populateBrandsListFromJSON(String response){

        // Cleared before parsing, so a response with a non-200 status or no images leaves the
        // brand grid empty.
        brandList.clear();

        JSONObject jObj = null;
        try {

            jObj = new JSONObject(response);
            String statusString = jObj.optString("status");

            // optString turns a numeric status into its text form, so both 200 and "200" pass this
            // check.
            if (statusString.equals("200")){

                JSONObject jCollection = jObj.optJSONObject("collectionData");

                // images may be one object or an array of objects; any other type adds nothing.
                Object imagesObject = jCollection.opt("images");
                if (imagesObject!=null){

                    if (imagesObject instanceof JSONObject){

                        brandList.add(getBrand((JSONObject)imagesObject));

                    } else if (imagesObject instanceof JSONArray){

                        JSONArray imagesArray = ((JSONArray) imagesObject);

                        for (int i=0;i<imagesArray.length();i++){
                            // getJSONObject throws on a non-object element; the brands already
                            // added stay in the list, because the catch below falls through to
                            // sorting and binding.
                            brandList.add(getBrand(imagesArray.getJSONObject(i)));
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sorting and binding run after any JSON error too, so brands parsed before the error are
        // still shown in sorted order.
        Collections.sort(brandList,new SequenceComparator());
        setRecyclerWithBrands();
    }

    /**
     * Same steps as the brand parse, reading collectionData's images key, but it fills eventList
     * and binds recycler_events.
     */
    private void populateEventsListFromJSON(String response){

        eventList.clear();

        JSONObject jObj = null;
        try {

            jObj = new JSONObject(response);
            String statusString = jObj.optString("status");

            if (statusString.equals("200")){

                JSONObject jCollection = jObj.optJSONObject("collectionData");

                Object imagesObject = jCollection.opt("images");
                if (imagesObject!=null){

                    if (imagesObject instanceof JSONObject){

                        eventList.add(getBrand((JSONObject)imagesObject));

                    } else if (imagesObject instanceof JSONArray){

                        JSONArray imagesArray = ((JSONArray) imagesObject);

                        for (int i=0;i<imagesArray.length();i++){
                            eventList.add(getBrand(imagesArray.getJSONObject(i)));
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after any JSON error too, so events parsed before the error are shown sorted.
        Collections.sort(eventList,new SequenceComparator());
        setRecyclerWithEvents();
    }

    // JSON PARSE..... Brand Details...

    private Brand getBrand(JSONObject jb) {

        Brand mBrand = new Brand();

        // optString turns absent keys into empty strings, so each Brand field receives text, never
        // null.
        mBrand.setUrl(jb.optString("url"));
        mBrand.setTitle(jb.optString("title"));
        mBrand.setDesc(jb.optString("desc"));
        mBrand.setKeyword(jb.optString("keyword"));
        mBrand.setCaption(jb.optString("caption"));
        mBrand.setStartDate(jb.optString("startDate"));
        mBrand.setEndDate(jb.optString("endDate"));
        mBrand.setSequenceId(jb.optString("sequenceId"));
        mBrand.setCallToActionUrl(jb.optString("callToActionUrl"));
        mBrand.setCallToActionHandler(jb.optString("callToActionHandler"));
        mBrand.setEntityType(jb.optString("entityType"));
        mBrand.setEntityId(jb.optString("entityId"));
        // Every item built here, brand or event, is marked as a non-header.
        mBrand.setHeader(false);
        return mBrand;
    }

    /*************************************************************************************
     *     DATA
     * ***********************************************************************************/

    /*Sorts the brands in reverse of their natural order.
    * */
    private class SequenceComparator implements Comparator<Brand> {

        @Override
        public int compare(Brand lhs, Brand rhs) {
            // The arguments are swapped: when lhs.compareTo(rhs) is negative, rhs.compareTo(lhs)
            // is the call made here, so if it returns a positive value Collections.sort places rhs
            // first. Because that sort is stable, brands that compare equal keep their parse
            // order.
            return rhs.compareTo(lhs);
        }
    }
}
