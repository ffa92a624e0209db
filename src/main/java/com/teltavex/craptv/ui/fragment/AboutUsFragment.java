/*
 * Fetches an about-us text collection from a component web service and lists it in a vertical
 * RecyclerView. onCreateView finds the list and creates the progress dialog, then starts the
 * request. The request callbacks show that dialog as the request begins and dismiss it on a result
 * or a failure. A non-null response is parsed into a shared list, which is cleared on each parse,
 * and a new adapter is bound to it. A non-200 status or malformed JSON raises an alert with the
 * server's errorMessage, or with a local internal-server-error string when that text is empty.
 */
package com.teltavex.craptv.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.teltavex.craptv.model.others.AboutUsModel;
import com.teltavex.craptv.parser.InitParser;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.ui.adapter.AboutUsAdapter;
import com.teltavex.craptv.utils.AppUtils;
import com.teltavex.craptv.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsFragment extends BaseFragment {

    private RecyclerView recycler_view_about_us;
    private CustomProgressDialog progressDialog;
    /**
     * Reused across requests: each parse clears it before adding, and each new adapter is handed
     * this same instance.
     */
    private final List<AboutUsModel> list = new ArrayList<AboutUsModel>();


    /**
     * The arguments bundle is empty; nothing in this fragment reads from it.
     */
    public static AboutUsFragment newInstance() {
        AboutUsFragment fragment = new AboutUsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        findViewsByIds(view);
        // Must follow findViewsByIds, because the callbacks use the progress dialog and the parse
        // step binds to the RecyclerView found there.
        getAboutUsViaComponent();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to the activity of this view, so it goes with the view even while the
        // request is still running; a new view shows its own.
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    private void getAboutUsViaComponent(){

        NetworkAPIInterface networkAPIInterface =  NetworkAPIFactory.getDefaultNetworkAPI();
        // The applicationid and geolocation query values are fixed here; only the hook id,
        // business id and platform id come from stored data.
        String url = getString(R.string.WS_BASE_URL)+ getString(R.string.WS_COMPONENT_URL) +
                "hookid=" + InitParser.getHookId(getActivity(), "ABOUT_US_CRAPTV")+
                "&businessunit=" + TemplateSession.getBusinessId(getActivity()) +
                "&applicationid=" + "dummy" +
                "&geolocation=" + 0 +
                "&platformid=" + TemplateSession.getPlatformId(getActivity());

        networkAPIInterface.createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {
                if (progressDialog!=null){
                    progressDialog.show();
                }
            }

            @Override
            public void onPostExecute(String HttpResult) {

                Log.d("MediaCodecInfo","Response-->"+HttpResult);
                if (progressDialog!=null){
                    progressDialog.dismiss();
                }
                try {
                    // A null result skips parsing, so the list and any adapter already bound keep
                    // what they had.
                    if (HttpResult !=null){

                        populateListFromJSON(HttpResult);

                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(ErrorBundle e) {
                // On failure only the dialog is dismissed; no list is bound and no message is
                // shown.
                if (progressDialog!=null){
                    progressDialog.dismiss();
                }
            }
        },null,2);

    }

    private void setListInRecycler(){

        // A new adapter and layout manager are set on every parse, so a repeated response replaces
        // the rows rather than appending to them.
        AboutUsAdapter mAdapter = new AboutUsAdapter(list);
        recycler_view_about_us.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycler_view_about_us.setAdapter(mAdapter);
    }

    private void findViewsByIds(View view){
        recycler_view_about_us = (RecyclerView) view.findViewById(R.id.recycler_view_about_us);
        // Created together with the view, before the request starts; the callbacks only show or
        // dismiss this one instance.
        progressDialog = CustomProgressDialog.show(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.please_wait)), true,false);;
    }

    private void populateListFromJSON(String response){
        list.clear();

        // This default survives only when the JSONObject constructor throws; after that, optString
        // replaces it with the server text, or with an empty string when errorMessage is absent,
        // and the alert calls then fall back to the default.
        String errorMessage = getString(R.string.str_internal_server_error);
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(response);

            String statusString = jObj.optString("status");
            errorMessage = jObj.optString("errorMessage");
            // optString turns a numeric status into its text form, so both 200 and "200" pass this
            // check.
            if (statusString.equals("200")){

                JSONObject jResponse = jObj.optJSONObject("collectionData");
                if (jResponse!=null){

                    // texts may be one object or an array of objects; any other type, or a missing
                    // collectionData, leaves the list empty and raises no alert.
                    Object textsObject = jResponse.opt("texts");
                    if (textsObject!=null){

                        if (textsObject instanceof JSONObject){

                            list.add(getAboutUsDetail((JSONObject)textsObject));

                        } else if (textsObject instanceof JSONArray){

                            JSONArray textsArray = ((JSONArray) textsObject);

                            for (int i=0;i<textsArray.length();i++){
                                // getJSONObject throws on a non-object element, so for [object,
                                // "x"] the first item stays in the list, the alert shows, and one
                                // row is displayed.
                                list.add(getAboutUsDetail(textsArray.getJSONObject(i)));
                            }
                        }
                    }
                }
            }else {
                //StatusCode failed.
                AppUtils.showAppCompactAlertDialog(getActivity(), !errorMessage.isEmpty() ? errorMessage : getString(R.string.str_internal_server_error));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showAppCompactAlertDialog(getActivity(), !errorMessage.isEmpty() ? errorMessage : getString(R.string.str_internal_server_error));
        }
        // Runs on every outcome, so a failed or empty response still binds the list, possibly with
        // no rows.
        setListInRecycler();
    }

    private AboutUsModel getAboutUsDetail(JSONObject jb) {

        AboutUsModel aboutUsDetail = new AboutUsModel();

        // optString turns absent keys into empty strings, so the model receives text for all four
        // fields.
        aboutUsDetail.setDescription(jb.optString("description"));
        aboutUsDetail.setTitle(jb.optString("title"));
        aboutUsDetail.setCaption(jb.optString("caption"));
        aboutUsDetail.setSequenceId(jb.optString("sequenceId"));
        return aboutUsDetail;
    }
}
