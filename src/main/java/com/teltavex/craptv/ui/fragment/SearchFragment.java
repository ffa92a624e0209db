/*
 * Runs the search screen: a delayed autocomplete box with suggestions, and a grid of episode
 * results fetched on demand. The go label, or any of five keyboard actions routed to it, stores
 * the box text in searchText and calls searchItems. That method checks the network, shows a
 * loading dialog and calls getSearchResults. The request's callback refills programmeList through
 * SearchParser, drops entries without a usable title, notifies the adapter and calls
 * checkForTheEmptyView, which switches between grid and message and dismisses the dialog. The
 * clear label, and onResume with an empty box, reset list and message to the hint. Tapping a
 * result opens LiveTVPlayerActivity on its HLS URL.
 */
package com.teltavex.craptv.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.exception.ErrorBundle;
import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.interfaces.SearchListener;
import com.teltavex.craptv.model.search.SearchResult;
import com.teltavex.craptv.model.search.SearchSuggest;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.parser.SearchParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.ui.activity.LiveTVPlayerActivity;
import com.teltavex.craptv.ui.activity.MainActivity;
import com.teltavex.craptv.ui.adapter.SearchRelevantResultsAdapter;
import com.teltavex.craptv.ui.adapter.SearchSuggestionAdapter;
import com.teltavex.craptv.utils.AppUtils;
import com.teltavex.craptv.widget.CustomProgressDialog;
import com.teltavex.craptv.widget.DelayAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener, SearchListener {
    /**
     * Single list shared with the results adapter and ItemOffsetDecoration. It is only changed in
     * place (clear, addAll, remove), so the adapter sees the new contents once notified.
     */
    private final List<SearchResult> programmeList = new ArrayList<SearchResult>();
    @SuppressLint("StaticFieldLeak")
    public static DelayAutoCompleteTextView edt_search;
    /**
     * Last text submitted through the go label; being static, it outlives this instance.
     */
    public static String searchText = "";
    private TextView no_result_txt;
    private TextView txt_clear_search;
    private TextView txt_search_go;
    private ProgressBar pb_loading_indicator;
    private View rootView;
    private CustomProgressDialog progressDialog;
    private SearchRelevantResultsAdapter programmesGridAdapter;
    /**
     * Starts at 3, but onCreateView sets 2 or 5 before the adapter, layout manager and decoration
     * read it.
     */
    private int numOfColumns = 3;
    private RecyclerView recycler_view_results;

    public static SearchFragment newInstance() {

        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        MainActivity.setSearchClose(true);
        // Must come first: setLabels, the listeners and setListsInitially all use the views it
        // looks up.
        findViewByIDS();
        setLabels();
        // Two columns on portrait-only builds and five otherwise; set before setListsInitially
        // builds the grid.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            numOfColumns = 2;

        } else {
            numOfColumns = 5;
        }

        //Set Font Face.
        try {
            // If the font asset can't be loaded, the exception is printed and the box keeps its
            // default typeface.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                    getString(R.string.font_oswald_light));
            edt_search.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        edt_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking a suggestion only fills in its term and moves the cursor to the end; the
                // search itself still needs go or a keyboard action.
                SearchSuggest searchSuggest = (SearchSuggest) adapterView.getItemAtPosition(position);
                edt_search.setText(searchSuggest.getTerm());
                edt_search.setSelection(edt_search.getText().length());

            }
        });


        txt_clear_search.setOnClickListener(this);
        txt_search_go.setOnClickListener(this);
        final SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(getActivity());
        edt_search.setAdapter(adapter);
        // Suggestions are requested from the first typed character.
        edt_search.setThreshold(1);
        edt_search.setLoadingIndicator(pb_loading_indicator);
        edt_search.setImeActionLabel(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.Search)), EditorInfo.IME_ACTION_SEARCH);
        edt_search.setImeActionLabel(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.Search)), EditorInfo.IME_ACTION_NEXT);
        edt_search.setImeActionLabel(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.Search)), EditorInfo.IME_ACTION_GO);
        edt_search.setImeActionLabel(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.Search)), EditorInfo.IME_ACTION_DONE);
        // Each call replaces the label and action id from the call before, so the box ends up with
        // the Search label on IME_ACTION_SEND.
        edt_search.setImeActionLabel(LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.Search)), EditorInfo.IME_ACTION_SEND);

        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // All five actions go through the go label's click, so they search exactly as
                // tapping it does. Returning true consumes them; any other action falls back to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND) {

                    txt_search_go.performClick();
                    handled = true;
                }
                return handled;
            }
        });
        setListsInitially();
        return rootView;
    }

    private void setListsInitially() {
        // The list is still empty here, so this shows the message with the no-results text; the
        // next line swaps in the hint for a fresh screen.
        checkForTheEmptyView();
        no_result_txt.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getActivity().getString(R.string.search_hint_text)));

        setRelevantResultList();
    }


    private void setLabels() {

        edt_search.setHint(LanguageParser.getLanguageSpecificLabel(getActivity(), getActivity().getString(R.string.search_hint_text)));
        txt_clear_search.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getActivity().getString(R.string.search_clear_text)));
        txt_search_go.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getActivity().getString(R.string.search_go_text)));
        no_result_txt.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getActivity().getString(R.string.search_hint_text)));

    }

    private void findViewByIDS() {
        edt_search = (DelayAutoCompleteTextView) rootView.findViewById(R.id.edt_search);
        txt_clear_search = (TextView) rootView.findViewById(R.id.txt_clear_search);
        txt_search_go = (TextView) rootView.findViewById(R.id.txt_search_go);
        no_result_txt = (TextView) rootView.findViewById(R.id.no_result_txt);
        recycler_view_results = (RecyclerView) rootView.findViewById(R.id.recycler_view_results);
        pb_loading_indicator = (ProgressBar) rootView.findViewById(R.id.pb_loading_indicator);
    }

    private void searchItems(String keyword) {
        // An empty keyword does nothing. A keyword made only of spaces is not empty and is sent.
        if (keyword == null || keyword.equalsIgnoreCase("")) {

        } else {
            // When offline, only a toast appears; the list and the dialog are left as they were.
            if (DomainUtils.isNetworkConnected(getActivity())) {
                // Relies on setRelevantResultList having attached the layout manager during
                // onCreateView.
                recycler_view_results.getLayoutManager().scrollToPosition(0);
                // This dialog is dismissed in checkForTheEmptyView, which both callbacks call once
                // the request ends, or with the view if that goes first.
                progressDialog =
                        CustomProgressDialog.show(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.loading)), true, false);
                getSearchResults(keyword);

            } else {
                AppUtils.displayCustomToast(getActivity(), LanguageParser.getLanguageSpecificLabel(getActivity(), getString(R.string.str_internet_connection_error)));
            }
        }
    }

    /* Set Relevant List
    * */
    private void setRelevantResultList() {
        // Passing this as the listener routes item taps to onRelevantItemClicked; numOfColumns has
        // already been chosen for this view.
        programmesGridAdapter = new SearchRelevantResultsAdapter(getActivity(), programmeList, this, numOfColumns);
        recycler_view_results.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), numOfColumns);
        recycler_view_results.setLayoutManager(manager);
        ItemOffsetDecoration itemDecoration =
                new ItemOffsetDecoration(getActivity(), R.dimen.search_list_spacing);
        // setRelevantResultList runs once per view, so the grid carries a single decoration.
        recycler_view_results.addItemDecoration(itemDecoration);
        recycler_view_results.setAdapter(programmesGridAdapter);
    }

    /* Getting Search Results from Component
    * */

    private void getSearchResults(String searchString) {

        // The previous results are removed before the request is sent, so a null response leaves
        // the grid empty.
        programmeList.clear();

        // The text is URL-encoded, as for the suggestions, so spaces, "&" and "=" stay in the value.
        String url = getString(R.string.WS_BASE_URL) + getString(R.string.WS_GET_SEARCH) +
                "searchstring=" + Uri.encode(searchString) + "&businessunit="
                + TemplateSession.getBusinessId(getActivity()) + "&entity=Media&category=Episode";

        NetworkAPIFactory.getDefaultNetworkAPI().createAsyncConnection(getActivity(), url, new NetworkCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(String response) {

                if (response != null) {
                    try {
                        programmeList.addAll(SearchParser.getSearchResults(getActivity(), response));
                        // Removing shifts the next item into index i, so i is stepped back to
                        // check that item too. For titles [A, null, "null", B], index 1 goes and i
                        // returns to 0; then index 1 ("null") goes, leaving [A, B].
                        for (int i = 0; i < programmeList.size(); i++) {
                            if (programmeList.get(i).getTitle() == null || programmeList.get(i).getTitle().equalsIgnoreCase("null")) {
                                programmeList.remove(i);
                                i--;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Notified on every path, so the grid also drops the old results cleared before
                // the request.
                programmesGridAdapter.notifyDataSetChanged();
                // A search screen rebuilt meanwhile has left this one detached, with no activity
                // to read the texts from; its dialog went with its view.
                if (isAdded())
                    checkForTheEmptyView();
            }

            @Override
            public void onException(ErrorBundle errorBundle) {
                // With no isAdded check here, a detached screen has no activity for the no-results
                // text; the try keeps that failure inside the callback.
                try {
                    programmesGridAdapter.notifyDataSetChanged();
                    checkForTheEmptyView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, 2);


    }

    /* Check For Empty View
    * */
    private void checkForTheEmptyView() {
        // This also dismisses the search progress dialog, which otherwise goes only with the view.
        if (programmeList.size() == 0) {

            // An empty list hides the grid and shows the no-results text; callers that want the
            // hint set it afterwards.
            recycler_view_results.setVisibility(View.GONE);
            no_result_txt.setVisibility(View.VISIBLE);
            no_result_txt.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getActivity().getString(R.string.search_no_results_text)));
            if (progressDialog != null)
                progressDialog.dismiss();

        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
            recycler_view_results.setVisibility(View.VISIBLE);
            no_result_txt.setVisibility(View.GONE);

        }
    }

    /**
     * Empties the box, the list and the grid. The no-results text set by checkForTheEmptyView is
     * then swapped for the hint, as at start.
     */
    private void clearResults() {

        edt_search.setText("");
        programmeList.clear();
        programmesGridAdapter.notifyDataSetChanged();
        checkForTheEmptyView();
        no_result_txt.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getActivity().getString(R.string.search_hint_text)));


    }

    @Override
    public void onResume() {
        super.onResume();


        // Posted so it runs once the box is attached and can take focus. An empty box, such as on
        // returning to the screen, triggers the clear label to reset list and message to the hint.
        // The cursor then goes to the end of any text.
        edt_search.post(new Runnable() {
            @Override
            public void run() {
                edt_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edt_search, InputMethodManager.SHOW_IMPLICIT);
                if (edt_search.getText().toString().isEmpty()) {
                    txt_clear_search.performClick();
                }
                edt_search.setSelection(edt_search.getText().length());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading dialog belongs to this view's activity and goes with the view, even while
        // the search is still running.
        if (progressDialog != null)
            progressDialog.dismiss();
        // The static box would keep this view and its activity alive; a newer search screen may
        // already hold it.
        if (edt_search == rootView.findViewById(R.id.edt_search))
            edt_search = null;
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the clear and the go labels, so it dispatches on the view id.
        switch (v.getId()) {
            case R.id.txt_clear_search:
                edt_search.setText("");
                no_result_txt.setText(LanguageParser.getLanguageSpecificLabel(getActivity(), getActivity().getString(R.string.search_hint_text)));
                clearResults();
                break;
            case R.id.txt_search_go:
                // The current box text is kept in the static searchText before searching.
                searchText = edt_search.getText().toString();
                searchItems(searchText);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRelevantItemClicked(int position) {

        // position indexes programmeList, the list the adapter shows. The stream is the item's HLS
        // URL, and its title fills the channel name, call letter and show extras. The media type
        // is marked as a catch-up show.
        Intent newIntent = new Intent(getActivity(), LiveTVPlayerActivity.class);
        newIntent.setData(Uri.parse(programmeList.get(position).getLiveStreamingUrls().getHLSURL())).putExtra("content_id", "")
                .putExtra("channel_name", programmeList.get(position).getTitle()).putExtra("show_description", programmeList.get(position).getDescription())
                .putExtra("duration", "").putExtra("callLetter", programmeList.get(position).getTitle())
                .putExtra("channel_show", programmeList.get(position).getTitle()).putExtra("activity_from", false)
                .putExtra("media_type", "PLAY_CATCHUP_SHOW").putExtra("provider", "");
        newIntent.setAction("com.google.android.exoplayer.demo.action.VIEW");
        getActivity().startActivity(newIntent);


    }

    /* Item Spacing Decorator
    * */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        /**
         * Spacing in pixels for the sides that aren't on the grid's outer edge. The class is inner
         * so it can read the fragment's numOfColumns and programmeList at layout time.
         */
        private final int mItemOffset;

        /**
         * Takes the offset already in pixels.
         */
        ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            // Reads the dimension resource as whole pixels.
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Starts with the offset on all sides and zeroes the outer ones: left in the first
            // column, top in the first row, right in the last column. Bottom stays only for items
            // in the last row. With 5 columns and 12 items, position 0 gets left and top 0, and
            // position 4 gets right 0. Since 12 % 5 = 2, bottom stays only for positions 10 and
            // 11. With 10 items, positions 5 to 9 keep it; with no items, none does.
            int left = mItemOffset, top = mItemOffset, right = mItemOffset, bottom = mItemOffset;
            if (parent.getChildLayoutPosition(view) % numOfColumns == 0)
                left = 0;
            if (parent.getChildLayoutPosition(view) <= numOfColumns - 1)
                top = 0;
            if ((parent.getChildLayoutPosition(view) + 1) % numOfColumns == 0)
                right = 0;
            if (programmeList.size() % numOfColumns == 0) {
                if (parent.getChildLayoutPosition(view) < programmeList.size() - numOfColumns || parent.getChildLayoutPosition(view) > programmeList.size() - 1)
                    bottom = 0;
            } else {
                int load = programmeList.size() % numOfColumns;
                if (parent.getChildLayoutPosition(view) > programmeList.size() - 1 || parent.getChildLayoutPosition(view) < programmeList.size() - load)
                    bottom = 0;
            }
            outRect.set(left, top, right, bottom);

        }
    }
}
