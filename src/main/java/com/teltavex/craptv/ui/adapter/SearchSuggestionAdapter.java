/*
 * Feeds an autocomplete dropdown with search suggestions fetched over HTTP as the user types.
 * Android's Filter runs performFiltering on a worker thread, which makes the blocking autoComplete
 * request. It then runs publishResults on the UI thread, which swaps in the new list and notifies
 * the view. mResultList is the state shared between the two, and it is replaced as a whole, never
 * edited in place.
 */
package com.teltavex.craptv.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.model.search.SearchSuggest;
import com.teltavex.craptv.parser.SearchParser;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.session.UserSession;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends BaseAdapter implements Filterable {
    /**
     * Starts empty, so getCount is 0 before the first filter result arrives.
     */
    private List<SearchSuggest> mResultList = new ArrayList<>();
    private final Context mContext;

    public SearchSuggestionAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public Object getItem(int index) {
        return mResultList.get(index);  // Use cautiously. May go out of bounds
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled row is offered; the text is set on every call, so a
        // reused row shows the right term.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            convertView = inflater.inflate(R.layout.search_suggestion_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_suggestion_item)).setText(mResultList.get(position).getTerm());
        return convertView;
    }



    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // A null query leaves count at 0 and values null, which publishResults treats as
                // no results.
                if (charSequence != null) {
                    List<SearchSuggest> list = autoComplete(charSequence.toString());
                    // Assign the data to the FilterResults
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Zero results keep the previous list and invalidate the view instead of swapping
                // in an empty list.
                if (filterResults != null && filterResults.count > 0) {
                    // Unchecked cast; when count is above 0, values holds the List built in
                    // performFiltering.
                    mResultList = (List<SearchSuggest>) filterResults.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private List<SearchSuggest> autoComplete(String text) {
        List<SearchSuggest> resultList = new ArrayList<>();
        // When offline, the empty list is returned without any request.
        if(DomainUtils.isNetworkConnected(mContext)) {
            // The query string is appended directly after the configured base URL and path, and
            // the term is URL-encoded, so "star wars" becomes "star%20wars".
            StringBuilder sb = new StringBuilder(mContext.getString(R.string.WS_BASE_URL) + mContext.getString(R.string.WS_AUTO_SUGGEST_SEARCH));
            sb.append("searchstring=").append(Uri.encode(text));
            sb.append("&businessunit=").append(TemplateSession.getBusinessId(mContext));

            HttpURLConnection con = null;
            try {
                URL url = new URL(sb.toString());

                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Auth headers are sent only when a token is stored; otherwise the request goes
                // out without them.
                if (UserSession.getAuthToken(mContext) != null) {
                    con.setRequestProperty("X-API-TOKEN", UserSession.getAuthToken(mContext));
                    con.setRequestProperty("X-API-CLIENT-ID", UserSession.getClientId(mContext));
                    con.setRequestProperty("X-API-CONSUMER-ID", UserSession.getCoreConsumerId(mContext));
                    con.setRequestProperty("X-API-DEVICE-ID", UserSession.getDeviceId(mContext));
                }
                // Any status other than 200 yields an empty list.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;

                    StringBuilder sbRes = new StringBuilder();
                    // readLine drops line breaks, so the body is joined into one string before
                    // parsing.
                    while ((inputLine = in.readLine()) != null) {
                        sbRes.append(inputLine);
                    }
                    in.close();
                    System.out.println(sbRes.toString());
                    resultList.addAll(SearchParser.getAutoSuggestionList(mContext, sbRes.toString()));
                } else {
                    System.out.println("GET request not worked");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (con != null)
                    con.disconnect();
            }
        }
        return resultList;
    }

}
