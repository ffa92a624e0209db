/*
 * Lays out search results as grid thumbnails whose size is computed once from the screen width and
 * column count. It fills the texts with the current search term highlighted and reports taps to a
 * SearchListener by adapter position. The search term is read from the static
 * SearchFragment.searchText at bind time rather than passed in.
 */
package com.teltavex.craptv.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.teltavex.craptv.R;
import com.teltavex.craptv.interfaces.SearchListener;
import com.teltavex.craptv.model.search.SearchResult;
import com.teltavex.craptv.ui.activity.MainActivity;
import com.teltavex.craptv.ui.fragment.SearchFragment;
import com.teltavex.craptv.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchRelevantResultsAdapter extends RecyclerView.Adapter<SearchRelevantResultsAdapter.MyViewHolder>{
    private List<SearchResult> mList = new ArrayList<>();
    private final Context mContext;
    private final SearchListener mListener;
    private final double imageWidth, imageHeight;

    /**
     * The Context must be an Activity, since it is cast for the pixel conversions.
     */
    public SearchRelevantResultsAdapter(Context context, List<SearchResult> list, SearchListener listener, int columnCount) {
        this.mList = list;
        this.mContext = context;
        mListener = listener;
        // Width per column is the screen width minus a 24 dp allowance and (columnCount-1)*12 dp
        // of gaps, divided by columnCount. With 3 columns, a 1080 px screen and 72 px returned for
        // each converted term, it is (1080-72-72)/3 = 312, and the 4:3 height is 234.
        imageWidth = (MainActivity.getScreenWidth(mContext) -
                AppUtils.getPixelsFromDPs((Activity)mContext, 24) - AppUtils.getPixelsFromDPs((Activity)mContext, (columnCount-1)*12)) / columnCount;
        imageHeight = imageWidth*3/4;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_relevant_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SearchResult search = mList.get(position);

        // Forces each thumbnail to the computed size, so every cell matches whatever image
        // arrives.
        holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams((int) imageWidth, (int) imageHeight));
        // Starts empty, so a result without an image object falls through to the placeholder.
        String imageNameUrl="";
        if ( search.getImage() != null )
            imageNameUrl = search.getImage().getImageUrl();
        // Empty, blank or literal "null" URLs skip loading, and any exception from the load
        // request also falls back to the placeholder.
        try{
            if(!imageNameUrl.trim().isEmpty() && !imageNameUrl.equalsIgnoreCase("null"))
                Picasso.with(mContext)
                        .load(imageNameUrl)
                        .placeholder(R.drawable.ic_placeholder_small)
                        .error(R.drawable.ic_placeholder_small)
                        .into(holder.thumbnail);
            else
                holder.thumbnail.setImageResource(R.drawable.ic_placeholder_small);
        }catch (Exception ignored){
            holder.thumbnail.setImageResource(R.drawable.ic_placeholder_small);
        }
        // Clears old text from a recycled holder before the highlighted text is set.
        holder.episode.setText("");
        holder.series.setText("");

        // The series title is upper-cased before highlighting and is dereferenced directly, so it
        // must be non-null; -1 is passed as given to setFilterText.
        AppUtils.setFilterText(holder.series, search.getSeriesTitle().toUpperCase(), SearchFragment.searchText, -1);
        AppUtils.setFilterText(holder.episode,  search.getTitle(), SearchFragment.searchText, -1);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumbnail;
        final TextView series, episode;
        public final LinearLayout main;
        public final ImageView play;

        MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_thumbnail);
            series = view.findViewById(R.id.txt_series);
            episode = view.findViewById(R.id.txt_episode);
            main = view.findViewById(R.id.main);
            play = view.findViewById(R.id.play);
            main.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the holder's current position, which can be
            // RecyclerView.NO_POSITION (-1) while the adapter is updating.
            mListener.onRelevantItemClicked(getAdapterPosition());
        }
    }
}
