/*
 * Shows a list of episodes as image cards, each sized to a fraction of the screen width, and turns
 * a tap on a card's image into a catch-up playback request. The host Context decides both the
 * layout and the routing. Inside MainActivity a card shows a "now playing" or "next" heading and
 * the tap is sent as a broadcast. Inside LiveTVPlayerActivity a card shows the episode name and
 * description, and the tap is handed straight to that activity's onNewIntent. The episode list is
 * held by reference and also goes inside every playback Intent.
 */
package com.teltavex.craptv.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.teltavex.craptv.constants.AppFunctions;
import com.teltavex.craptv.model.ondemand.episode.EpisodeData;
import com.teltavex.craptv.ui.activity.LiveTVPlayerActivity;
import com.teltavex.craptv.ui.activity.MainActivity;
import com.teltavex.craptv.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

public class PlayerPopupInfoAdapter extends RecyclerView.Adapter<PlayerPopupInfoAdapter.HolderView>{

    /**
     * Backing list, read by position in every bind and click; it is also cast to Serializable and
     * put into each playback Intent, so its runtime type must be serializable.
     */
    private final List<EpisodeData> episodeDatas;
    /**
     * How many cards fit across the screen: 2.5 when the portrait_only resource is true, otherwise
     * 3.5.
     */
    private final double numberOfItemsVisible;
    /**
     * Pixel width used to resize each thumbnail; a 1080 px screen with 2.5 visible gives 432, and
     * a 1920 px screen with 3.5 gives about 548.57, truncated to 548 when passed to Picasso.
     */
    private final double itemSize;
    private final Context context;

    public PlayerPopupInfoAdapter(Context context, List<EpisodeData> episodeDatas) {
        this.context = context;
        this.episodeDatas = episodeDatas;
        if (context.getResources().getBoolean(R.bool.portrait_only))
            numberOfItemsVisible = 2.5;
        else
            numberOfItemsVisible = 3.5;
        // Screen width is read through the hosting activity; any Context that is not a
        // LiveTVPlayerActivity goes through MainActivity.getScreenWidth.
        if (context instanceof LiveTVPlayerActivity )
            itemSize = LiveTVPlayerActivity.getScreenWidth(context) / numberOfItemsVisible;
        else
            itemSize = MainActivity.getScreenWidth(context) / numberOfItemsVisible;
    }

    @NonNull
    @Override
    public HolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_player_popup_item, parent, false);
        return new HolderView(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HolderView holder, @SuppressLint("RecyclerView") final int position) {

        // The extra layout block is hidden on the home screen and shown in the player.
        if ( context instanceof MainActivity )
            holder.layout.setVisibility(View.GONE);
        else
            holder.layout.setVisibility(View.VISIBLE);

        // Only the last card hides its divider.
        if (position == episodeDatas.size() -1)
            holder.divider.setVisibility(View.GONE);

        // A target height of 0 lets Picasso keep the image's aspect ratio while matching the
        // itemSize width; the placeholder and error images are the same small drawable.
        Picasso.with(context)
                .load(episodeDatas.get(position).getEpisodeCore().getImg4x3Lg())
                .placeholder(R.drawable.ic_placeholder_small)
                .error(R.drawable.ic_placeholder_small)
                .resize((int) itemSize, 0)
                .into(holder.icon);

        if ( context instanceof MainActivity ) {
            holder.episodeTitle.setText(episodeDatas.get(position).getEpisodeCore().getEpisodeTitle());
            holder.description.setText(episodeDatas.get(position).getEpisodeCore().getEpisodeName());
            // Position 0 is labelled as now playing and every later item as next, so list order is
            // taken as airing order.
            if(position == 0)
                holder.title.setText(R.string.str_now_playing);
            else
                holder.title.setText(R.string.str_next);
            holder.episodeTitle.setVisibility(View.VISIBLE);
        }else{
            holder.title.setText(episodeDatas.get(position).getEpisodeCore().getEpisodeName());
            holder.description.setText(episodeDatas.get(position).getEpisodeCore().getEpisodeDescription());
        }

        // A real air date, one that is neither null nor the text "null" in any case, gives a time
        // range. It shows the start time in hh:mm a, upper-cased, then " TO ", then the end time
        // from AppFunctions.getDurationAddedTime, then the minutes in brackets; a duration of "30"
        // ends with " (30 Mins)". getDuration must parse as an int, or parseInt throws. Otherwise
        // the episode sequence is shown through AppUtils.getDurationInTextForm.
        if (episodeDatas.get(position).getEpisodeCore().getOriginalAirDate() != null) {
            if (!episodeDatas.get(position).getEpisodeCore().getOriginalAirDate().equalsIgnoreCase("null")) {
                holder.date.setAllCaps(true);
                holder.date.setText(AppUtils.changeTimeFormatTZ(episodeDatas.get(position).getEpisodeCore().getOriginalAirDate(),
                    null, "hh:mm a").toUpperCase() + " TO " + AppFunctions.getDurationAddedTime(episodeDatas.get(position).getEpisodeCore().getOriginalAirDate(),
                    Integer.parseInt(episodeDatas.get(position).getEpisodeCore().getDuration()))
                    + " (" + episodeDatas.get(position).getEpisodeCore().getDuration() +" Mins)");
                } else
                holder.date.setText(AppUtils.getDurationInTextForm(episodeDatas.get(position).getEpisodeCore().getEpisodeSequence()));
        } else
            holder.date.setText(AppUtils.getDurationInTextForm(episodeDatas.get(position).getEpisodeCore().getEpisodeSequence()));

        // The listener uses the position captured at bind time.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Builds a catch-up playback request with the HLS URL as the Intent data and
                    // episode fields as extras; several extras are left empty, and the whole list
                    // goes along as recommendation_shows.
                    Intent intent = new Intent(context, LiveTVPlayerActivity.class)
                        .setData(Uri.parse(episodeDatas.get(position).getEpisodeCore().getEpisodeHlsUrl()))
                        .putExtra("content_id", "")
                        .putExtra("show_description", episodeDatas.get(position).getEpisodeCore().getEpisodeDescription())
                        .putExtra("episode_number", episodeDatas.get(position).getEpisodeCore().getEpisodeId())
                        .putExtra("channel_name", episodeDatas.get(position).getEpisodeCore().getEpisodeName())
                        .putExtra("provider", "")
                        .putExtra("channel_show", episodeDatas.get(position).getEpisodeCore().getEpisodePrimaryGenre())
                        .putExtra("callLetter", episodeDatas.get(position).getEpisodeCore().getEpisodePrimaryGenre())
                        .putExtra("activity_from", false)
                        .putExtra("media_type", "PLAY_CATCHUP_SHOW")
                        .putExtra("recommendation_shows", (Serializable) episodeDatas)
                        .putExtra("duration", "");

                    // From the home screen the request is broadcast under the HomeFragment action
                    // string. Any other Context must be a LiveTVPlayerActivity, since it is cast
                    // and its onNewIntent is called directly.
                    if (context instanceof MainActivity) {
                        intent.setAction("com.teltavex.craptv.ui.fragment.HomeFragment");
                        context.sendBroadcast(intent);
                    } else {
                        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                        ((LiveTVPlayerActivity) context).onNewIntent(intent);
                    }
            }
        });
    }
    @Override
    public int getItemCount() {
        return episodeDatas.size();
    }

    /**
     * Every position reports its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the card's views once per inflation, so binding does not repeat findViewById.
     */
    class HolderView extends RecyclerView.ViewHolder{

        final ImageView icon;
        final TextView description, title, date, episodeTitle;
        final RelativeLayout layout;
        final View divider;

        HolderView(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageViewPlayerInfoIcon);
            description = itemView.findViewById(R.id.textViewPlayerInfoDescription1);
            title = itemView.findViewById(R.id.textViewPlayerInfoTitle);
            date = itemView.findViewById(R.id.textViewPlayerInfoDate);
            episodeTitle = itemView.findViewById(R.id.textViewPlayerInfoEpisodeTitle);
            layout = itemView.findViewById(R.id.layoutPLayerInfoRelative);
            divider = itemView.findViewById(R.id.viewPlayerDivider);
        }
    }
}
