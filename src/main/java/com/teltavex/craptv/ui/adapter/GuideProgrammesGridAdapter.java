/*
 * Binds programmes to guide cards that show the series and episode title, start time, duration and
 * thumbnail. A tapped card is passed to the OnItemSelectedListener as its adapter position, and
 * the caller decides what selection means. This adapter only mirrors each item's isSelected flag
 * onto the card. It also reads two static values from GuideFragment at bind time: the day
 * timestamp and the index of the programme on air. Both must be set before binding, and the
 * adapter must be refreshed when they change.
 */
package com.teltavex.craptv.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.teltavex.craptv.R;
import com.teltavex.craptv.model.guide.progdetail.ProgrammeDetails;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.ui.fragment.GuideFragment;
import com.teltavex.craptv.utils.AppUtils;

import java.util.List;

public class GuideProgrammesGridAdapter extends RecyclerView.Adapter<GuideProgrammesGridAdapter.MyViewHolder> {

    private final List<ProgrammeDetails> programmesList;
    private final Context mContext;
    private final OnItemSelectedListener mListener;

    /**
     * Receives the adapter position of the tapped card; this is -1 if the row is being removed or
     * the data changed before a layout pass ran.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView thumbnail;
        final ImageView playIcon;
        final TextView startTime;
        final TextView nowPlaying;
        final TextView name;
        final TextView type;
        final TextView duration;
        public final LinearLayout main;

        MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.img_programme_thumbnail);
            playIcon = (ImageView) view.findViewById(R.id.img_play);
            startTime = (TextView) view.findViewById(R.id.txt_start_time);
            nowPlaying = (TextView) view.findViewById(R.id.txt_now_playing);
            name = (TextView) view.findViewById(R.id.txt_name);
            type = (TextView) view.findViewById(R.id.txt_type);
            duration = (TextView) view.findViewById(R.id.txt_duration);
            main = (LinearLayout) view.findViewById(R.id.main);
            main.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.main:
                    mListener.onItemSelected(getAdapterPosition());
                    break;
            }
        }
    }

    public GuideProgrammesGridAdapter(Context context, List<ProgrammeDetails> programmesList, OnItemSelectedListener mListener) {
        this.programmesList = programmesList;
        this.mContext = context;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_general_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ProgrammeDetails item = programmesList.get(position);

        // Without media, both lines show the str_no_series_title string. With media, a title that
        // is empty or the literal text "null" is replaced by a fixed English placeholder before
        // upper-casing.
        if (item.getMedia() != null) {
            String seriesTitle = item.getMedia().getProgram().getTitle();
            String episodeName = item.getMedia().getTitle();
            if (seriesTitle.equalsIgnoreCase("null") || seriesTitle.isEmpty()) {
                seriesTitle = "No Series Title";
            }
            holder.name.setText(seriesTitle.toUpperCase());
            if (episodeName.equalsIgnoreCase("null") || episodeName.isEmpty()) {
                episodeName = "No Episode Name";
            }
            holder.type.setText(episodeName.toUpperCase());
        } else {
            holder.name.setText(mContext.getString(R.string.str_no_series_title).toUpperCase());
            holder.type.setText(mContext.getString(R.string.str_no_series_title).toUpperCase());
        }

        // The airing time is formatted with the pattern "hh:mm a" and upper-cased, giving text
        // such as "09:30 PM".
        holder.startTime.setText(AppUtils.changeTimeFormatTZ(item.getAiringTime(), null, "hh:mm a").toUpperCase());

        holder.nowPlaying.setText(LanguageParser.getLanguageSpecificLabel(mContext,mContext.getString(R.string.Now_Playing)).toUpperCase());

        holder.duration.setText(AppUtils.getDurationInTextForm(item.getDuration()));

        // Any exception while reaching the image URL, such as a null media or image object, falls
        // back to the placeholder, as do null, blank and "null" URLs.
        try {
            if (item.getMedia().getImage().getImageUrl() != null && !item.getMedia().getImage().getImageUrl().trim().isEmpty() && !item.getMedia().getImage().getImageUrl().equalsIgnoreCase("null")) {
                Picasso.with(mContext).load(item.getMedia().getImage().getImageUrl()).placeholder(R.drawable.ic_placeholder_small).error(R.drawable.ic_placeholder_small).into(holder.thumbnail);
            } else {
                holder.thumbnail.setImageResource(R.drawable.ic_placeholder_small);
            }
        } catch (Exception e) {
            holder.thumbnail.setImageResource(R.drawable.ic_placeholder_small);
        }

        // Only the first card is checked for a programme that began before dayStartTime and runs
        // past it; such a card shows the day's start time instead of its own.
        if (position == 0) {
            long airingTime = AppUtils.getTimeStampFromDateTZ(item.getAiringTime(), null);
            // The duration is a count of minutes, turned into milliseconds to compare with the
            // timestamps, and a non-numeric value throws here, outside the try block. Example:
            // airing at 23:30 with "60" gives an end at 00:30, which straddles a 00:00
            // dayStartTime, so the start text is replaced.
            long durationMillis = Long.parseLong(item.getDuration()) * 60000;
            long dayStartTime = AppUtils.getStartingDateTimestamp(GuideFragment.timestamp);
            if (airingTime < dayStartTime && airingTime + durationMillis > dayStartTime) {
                holder.startTime.setText(AppUtils.changeTimeFormatTZ(AppUtils.getSystemDateGuide(GuideFragment.timestamp), "yyyy-MM-dd'T'HH:mm:ssZ", "h:mm a").toLowerCase());
            }
        }

        // The now-playing label shows only at GuideFragment.liveShowPositionReal; the play icon is
        // hidden in both cases.
        if (position == GuideFragment.liveShowPositionReal) {
            holder.nowPlaying.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.nowPlaying.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
        }

        // Both branches set every flag, so a recycled card never keeps another item's selected
        // look.
        if (item.isSelected()) {
            holder.name.setSelected(true);
            holder.type.setSelected(true);
            holder.main.setSelected(true);
            holder.startTime.setSelected(true);
        } else {
            holder.name.setSelected(false);
            holder.type.setSelected(false);
            holder.main.setSelected(false);
            holder.startTime.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return programmesList.size();
    }

}
