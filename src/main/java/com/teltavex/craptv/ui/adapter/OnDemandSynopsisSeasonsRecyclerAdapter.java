/*
 * Lists the episodes of a season on a show synopsis screen. Binding fills each row's title,
 * episode-number label, description and 4x3 image. A tap on the image area logs a play event
 * through NetworkAuthCalls, then starts LiveTVPlayerActivity on the episode's HLS URL and passes
 * the whole episode list along. A tap on the share area builds a plain-text message with the
 * episode name and stream URL and opens a chooser in which apps matched by package name are
 * offered first.
 */
package com.teltavex.craptv.ui.adapter;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.network.calls.NetworkAuthCalls;
import com.teltavex.craptv.model.ondemand.episode.EpisodeData;
import com.teltavex.craptv.ui.activity.LiveTVPlayerActivity;
import com.teltavex.craptv.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnDemandSynopsisSeasonsRecyclerAdapter
    extends RecyclerView.Adapter<OnDemandSynopsisSeasonsRecyclerAdapter.SimpleViewHolder> {

  private final Context context;
  private final List<EpisodeData> episodeDataList;

  public OnDemandSynopsisSeasonsRecyclerAdapter(Context context,
                                              List<EpisodeData> episodeDataList) {
    this.context = context;
    this.episodeDataList = episodeDataList;
  }

  @Override
  public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view  = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.on_demand_synopsis_season_row_item, parent, false);
    return new SimpleViewHolder(view);
  }

  @Override
  @SuppressLint("SetTextI18n")
  public void onBindViewHolder(final SimpleViewHolder holder,
                               @SuppressLint("RecyclerView") final int position) {

    // Any exception while binding, such as a null core or a null image string, is printed and
    // skipped. Fields after the failing call then keep what the layout or an earlier bind left in
    // them.
    try {
      holder.episodeTitle.setText(episodeDataList.get(position).getEpisodeCore().getEpisodeName());
      // The label is the string resource text followed directly by the sequence value, with no
      // separator added.
      holder.episodeDate.setText(context.getString(R.string.str_episode_no) +
              episodeDataList.get(position).getEpisodeCore().getEpisodeSequence());
      holder.episodeDetails.setText(episodeDataList.get(position).getEpisodeCore().getEpisodeDescription());

        // Blank image text loads the large placeholder resource. A URL load uses the small
        // placeholder while loading and on error.
        if(episodeDataList.get(position).getEpisodeCore().getImg4x3Md().trim().length() == 0){
            Picasso.with(context)
                    .load(R.drawable.ic_placeholder)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .into(holder.episodeImage);
        } else {
            Picasso.with(context)
                    .load(episodeDataList.get(position).getEpisodeCore().getImg4x3Md())
                    .placeholder(R.drawable.ic_placeholder_small)
                    .error(R.drawable.ic_placeholder_small)
                    .into(holder.episodeImage);
        }
    } catch (Exception e) {
      e.printStackTrace();
    }

    holder.episodeImageParent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Parameters sent with the play event. Channel id and event id are always empty strings,
        // and showid and mediatitle both carry the episode name.
        Map<String, String> params = new HashMap<>();

        params.put("channelid", "");
        params.put("showid", episodeDataList.get(position).getEpisodeCore().getEpisodeName());
        params.put("episodeid", episodeDataList.get(position).getEpisodeCore().getEpisodeId());
        params.put("airingdate", episodeDataList.get(position).getEpisodeCore().getOriginalAirDate());
        params.put("mediaurl", episodeDataList.get(position).getEpisodeCore().getEpisodeHlsUrl());
        params.put("mediaimage", episodeDataList.get(position).getEpisodeCore().getImg16x9Md());
        params.put("mediatitle", episodeDataList.get(position).getEpisodeCore().getEpisodeName());
        params.put("eventid", "");
        // The event is logged before the player activity is started.
        NetworkAuthCalls.activityLogger(context, "PLAY_LIVE_SHOW", params);

        Intent launchIntent = new Intent(context, LiveTVPlayerActivity.class);
        // The HLS URL becomes the intent data, and the episode name fills the channel, call-letter
        // and channel-show extras. The list is cast to Serializable, so its runtime class must
        // implement Serializable, as ArrayList does, or the cast throws.
        launchIntent.setData(Uri.parse(episodeDataList.get(position).getEpisodeCore().getEpisodeHlsUrl()))
            .putExtra("content_id", "")
            .putExtra("episode_number", episodeDataList.get(position).getEpisodeCore().getEpisodeSequence())
            .putExtra("channel_name", episodeDataList.get(position).getEpisodeCore().getEpisodeName())
            .putExtra("show_description", episodeDataList.get(position).getEpisodeCore().getEpisodeDescription())
            .putExtra("duration", "")
            .putExtra("callLetter", episodeDataList.get(position).getEpisodeCore().getEpisodeName())
            .putExtra("channel_show", episodeDataList.get(position).getEpisodeCore().getEpisodeName())
            .putExtra("recommendation_shows", (Serializable) episodeDataList)
            .putExtra("activity_from", false)
            .putExtra("media_type", "PLAY_CATCHUP_SHOW")
            .putExtra("provider", "");
        launchIntent.setAction("com.google.android.exoplayer.demo.action.VIEW");
        context.startActivity(launchIntent);
      }
    });


    holder.shareLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Log.d("SOCIAL","Episode Share clicked");

        // The message body is a fixed greeting, four line breaks and a space, then the episode
        // name and the HLS URL on its own line.
        String mainMessage = "I am watching live Crap TV. Join me now!"
                + "\n\n\n\n " + episodeDataList.get(position).getEpisodeCore().getEpisodeName()
                + "\n" + episodeDataList.get(position).getEpisodeCore().getEpisodeHlsUrl();

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_SUBJECT, "Crap TV");
        share.putExtra(Intent.EXTRA_TEXT, mainMessage);

        // resolveActivity returns null when no installed activity handles a plain-text send; in
        // that case only the toast is shown.
        if (share.resolveActivity(context.getPackageManager()) != null)
        {
          // set dialog title
          Intent shareIntent = Intent.createChooser(share, "Share using");

          // all activities that can handle the plain-text share
          List<ResolveInfo> appList =
                  context.getPackageManager().queryIntentActivities(share, 0);

          // targeted intents offered first in the chooser
          List<LabeledIntent> appIntentList = new ArrayList<>();

          // Every matching activity is checked against four package-name substrings. Each match
          // gets an explicit send intent for that component, labelled with the app's own label and
          // icon.
          for (int i = 0; i < appList.size(); i++) {
            ResolveInfo resolveInfo = appList.get(i);
            String packageName = resolveInfo.activityInfo.packageName;
            if(packageName.contains("twitter") || packageName.contains("facebook")
                    || packageName.contains("android.gm") || packageName.contains("instagram"))
            {
              Intent intent = new Intent();
              intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
              intent.setAction(Intent.ACTION_SEND);
              intent.setType("text/plain");

              intent.putExtra(Intent.EXTRA_TEXT, mainMessage);

              // mail apps get a subject and a mail type
              if (packageName.contains("android.gm")) {
                intent.putExtra(Intent.EXTRA_SUBJECT, "CRAP TV");
                intent.setType("message/rfc822");
              }
              appIntentList.add(new LabeledIntent(intent, packageName, resolveInfo.loadLabel(context.getPackageManager()), resolveInfo.icon));
            }
          }

          // convert appIntentList to array
          LabeledIntent[] extraIntents = appIntentList.toArray( new LabeledIntent[ appIntentList.size() ]);

          // Put the list of the targeted appIntents at the beginning of the chooser
          shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

          context.startActivity(shareIntent);
        }
        else {
          AppUtils.displayCustomToast(context, "No app found on your phone which can perform this action");
        }

      }
    });

  }


  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemCount() {
    // A null list and an empty list both give zero rows.
    return (episodeDataList != null && episodeDataList.size() != 0 )? episodeDataList.size() : 0;
  }

  @Override
  public int getItemViewType(int position) {
    // Each position is its own view type, so a holder is only ever reused for the same position.
    return position;
  }

  /**
   * Holds a row's views, looked up once when the holder is created. The share area and the image
   * parent are the row's two click targets.
   */
  class SimpleViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout shareLayout;
    private final ImageView episodeImage;
    private final TextView episodeTitle;
    private final TextView episodeDate;
    private final TextView episodeDetails;
    private final RelativeLayout episodeImageParent;

    private SimpleViewHolder(View itemView) {
      super(itemView);

      episodeTitle = itemView.findViewById(R.id.ondemand_synopsis_season_episode_title);
      episodeDate = itemView.findViewById(R.id.ondemand_synopsis_season_episode_date_label);
      episodeDetails = itemView.findViewById(R.id.ondemand_synopsis_season_episode_details);
      episodeImage = itemView.findViewById(R.id.ondemand_synopsis_season_episode_image);
      episodeImageParent = itemView.findViewById(R.id.ondemand_synopsis_season_episode_image_parent);

      shareLayout = itemView.findViewById(R.id.share_layout);
    }
  }
}
