/*
 * Binds home-screen programme rows, each with an airing time, now-playing label, series and
 * episode titles, duration and a Picasso-loaded image. The highlighted index is computed only in
 * the constructor and in refreshAdapter. onBindViewHolder colours that one row yellow with dark
 * text and every other row grey, while per-item flags are read again on each bind. Callers that
 * change the list must go through refreshAdapter so the highlight is recomputed with the data.
 */
package com.teltavex.craptv.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.teltavex.craptv.R;
import com.teltavex.craptv.model.guide.progdetail.ProgrammeDetails;
import com.teltavex.craptv.utils.AppUtils;

import java.util.ArrayList;

/**
 * Home screen list of programmes. The first programme flagged live when the adapter is built or
 * refreshed is highlighted. Row clicks go to a shared listener that receives only the view.
 */
public class HomeShowsListAdapter extends RecyclerView.Adapter<HomeShowsListAdapter.HolderView> {

    /**
     * Holds -1 when no programme is live, which gives every row the plain colours.
     */
    private int selectedPosition = -1;
    /**
     * The initial empty list is replaced in the constructor, so the adapter reads the list passed
     * in, by reference.
     */
    private ArrayList<ProgrammeDetails> homeShowsList = new ArrayList<>();
    private final View.OnClickListener mOnClickListener;
    private final Context context;

    public HomeShowsListAdapter(Context context, ArrayList<ProgrammeDetails> array, View.OnClickListener mOnClickListener) {
        this.context = context;
        homeShowsList = array;
        this.mOnClickListener = mOnClickListener;
        // Only the first live programme counts: with live flags at indices 2 and 4,
        // selectedPosition becomes 2.
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).isLiveNow()) {
                selectedPosition = i;
                break;
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * The highlighted index is found again in the new list, as in the constructor.
     */
    public void refreshAdapter(ArrayList<ProgrammeDetails> homeShowsList) {
        // The new list replaces the old reference. The index is reset to -1 before the search, so
        // a list with no live programme clears the highlight.
        this.homeShowsList = homeShowsList;
        selectedPosition = -1;
        for (int i = 0; i < homeShowsList.size(); i++) {
            if (homeShowsList.get(i).isLiveNow()) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homeshows_row_item, parent, false);
        itemView.setOnClickListener(mOnClickListener);
        return new HolderView(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderView holder, int position) {
        ProgrammeDetails item = homeShowsList.get(position);

        holder.showTime.setText(AppUtils.changeTimeFormatTZ(item.getAiringTime(), null, "hh:mm a").toUpperCase());

        // Both branches set the label text, so a recycled row does not keep a stale now-playing
        // label, and the play icon is hidden either way. The label follows each item's live flag,
        // which can differ from the highlighted row if the flags change without refreshAdapter.
        if (item.isLiveNow()) {
            holder.isPlaying.setText(context.getString(R.string.Now_Playing));
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.isPlaying.setText("");
            holder.playIcon.setVisibility(View.GONE);
        }

        // Missing media gives both lines the str_no_series_title string; titles that are empty or
        // the literal "null" get fixed English placeholders.
        if (item.getMedia() != null) {
            String seriesTitle = item.getMedia().getProgram().getTitle();
            String episodeName = item.getMedia().getTitle();
            if (seriesTitle.equalsIgnoreCase("null") || seriesTitle.isEmpty()) {
                seriesTitle = "No Series Title";
            }
            holder.showTitle.setText(seriesTitle.toUpperCase());
            if (episodeName.equalsIgnoreCase("null") || episodeName.isEmpty()) {
                episodeName = "No Episode Name";
            }
            holder.showDesc.setText(episodeName.toUpperCase());
        } else {
            holder.showTitle.setText(context.getString(R.string.str_no_series_title).toUpperCase());
            holder.showDesc.setText(context.getString(R.string.str_no_series_title).toUpperCase());
        }

        holder.showDuration.setText(AppUtils.getDurationInTextForm(item.getDuration()));

        // The whole lookup is guarded: a null media or image object throws, and the catch shows
        // the placeholder, just as a null, blank or "null" URL does.
        try {
            if (item.getMedia().getImage().getImageUrl() != null && !item.getMedia().getImage().getImageUrl().trim().isEmpty() && !item.getMedia().getImage().getImageUrl().equalsIgnoreCase("null")) {
                Picasso.with(context).load(item.getMedia().getImage().getImageUrl()).placeholder(R.drawable.ic_placeholder_small).error(R.drawable.ic_placeholder_small).into(holder.showImage);
            } else {
                holder.showImage.setImageResource(R.drawable.ic_placeholder_small);
            }
        } catch (Exception e) {
            holder.showImage.setImageResource(R.drawable.ic_placeholder_small);
        }

        // The highlighted row gets a yellow background with black text and a faint grey duration.
        // The other rows get a faint grey background with white and yellow text.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.yellow_text_color));
                holder.showTime.setTextColor(context.getResources().getColor(R.color.black));
                holder.showTitle.setTextColor(context.getResources().getColor(R.color.black));
                holder.showDesc.setTextColor(context.getResources().getColor(R.color.black));
                holder.showDuration.setTextColor(context.getResources().getColor(R.color.faint_grey));
                // In the highlighted row, the now-playing text is white when the item's isSelected
                // flag is set and black otherwise; rows that are not highlighted leave that colour
                // unchanged.
                if (homeShowsList.get(position).isSelected()) {
                    holder.isPlaying.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.isPlaying.setTextColor(context.getResources().getColor(R.color.black));
                }
            } else {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.faint_grey));
                holder.showTime.setTextColor(context.getResources().getColor(R.color.white));
                holder.showTitle.setTextColor(context.getResources().getColor(R.color.yellow_text_color));
                holder.showDesc.setTextColor(context.getResources().getColor(R.color.white));
                holder.showDuration.setTextColor(context.getResources().getColor(R.color.showDuration_white));
            }
        } else {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.faint_grey));
            holder.showTime.setTextColor(context.getResources().getColor(R.color.white));
            holder.showTitle.setTextColor(context.getResources().getColor(R.color.yellow_text_color));
            holder.showDesc.setTextColor(context.getResources().getColor(R.color.white));
            holder.showDuration.setTextColor(context.getResources().getColor(R.color.showDuration_white));
        }
    }

    @Override
    public int getItemCount() {
        return homeShowsList.size();
    }

    /**
     * Each index is its own view type, so RecyclerView only reuses a holder for the same position
     * it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Item ids are just the index, so they change whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views, which are looked up once when the row is inflated.
     */
    class HolderView extends RecyclerView.ViewHolder {

        final TextView showTime;
        final TextView isPlaying;
        final TextView showTitle;
        final TextView showDesc;
        final TextView showDuration;
        final ImageView showImage;
        final ImageView playIcon;
        final RelativeLayout itemLayout;

        private HolderView(View view) {
            super(view);

            showTime = view.findViewById(R.id.textViewShowTime);
            isPlaying = view.findViewById(R.id.textViewShowIsPlaying);
            showTitle = view.findViewById(R.id.textViewShowTitle);
            showDesc = view.findViewById(R.id.textViewShowDesc);
            showDuration = view.findViewById(R.id.textViewShowDuration);
            showImage = view.findViewById(R.id.imgShow);
            playIcon = view.findViewById(R.id.imgPlay);
            itemLayout = view.findViewById(R.id.recyclerItem);

        }
    }

}
