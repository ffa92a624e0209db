/*
 * Feeds the horizontal strip inside one category row. Each item shows a show's name and its medium
 * 4x3 image loaded through Picasso, and tapping an item hands that show to the hosting
 * MainActivity. The list is held by reference and may be null, in which case the strip has no
 * items.
 */
package com.teltavex.craptv.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.teltavex.craptv.R;
import com.teltavex.craptv.model.ondemand.shows.ShowsData;
import com.teltavex.craptv.ui.activity.MainActivity;

import java.util.List;

public class OnDemandShowsRecyclerAdapter
    extends RecyclerView.Adapter<OnDemandShowsRecyclerAdapter.SimpleViewHolder> {

  private final Context context;
  private final List<ShowsData> showsDataList;


  /**
   * Package-private; the category list adapter creates it with the list for one category key.
   */
  OnDemandShowsRecyclerAdapter(Context context, List<ShowsData> showsDataList) {
    this.context = context;
    this.showsDataList = showsDataList;
  }

  @Override
  public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view  = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.on_demand_recyclerview_item, parent, false);
    return new SimpleViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final SimpleViewHolder holder, @SuppressLint("RecyclerView") final int position) {

    // The title and the image both need core details to be present.
    if (showsDataList.get(position).getCoreDetails() != null) {
      holder.showTitle.setText(showsDataList.get(position).getCoreDetails().getShowName());
      // With no image object, nothing is loaded for this item.
      if(showsDataList.get(position).getCoreDetails().getImg4x3Md() != null){
        if(showsDataList.get(position).getCoreDetails().getImg4x3Md().toString() != null){
          // Blank or whitespace-only text, such as "  ", trims to length 0 and loads the small
          // placeholder resource itself. Any other text is handed to Picasso as the image URL,
          // with the same placeholder shown while loading and on error.
          if(showsDataList.get(position).getCoreDetails().getImg4x3Md().toString().trim().length() == 0){
            Picasso.with(context)
                .load(R.drawable.ic_placeholder_small)
                .placeholder(R.drawable.ic_placeholder_small)
                .error(R.drawable.ic_placeholder_small)
                .into(holder.showImage);
          } else {
            Picasso.with(context)
                .load(showsDataList.get(position).getCoreDetails().getImg4x3Md().toString())
                .placeholder(R.drawable.ic_placeholder_small)
                .error(R.drawable.ic_placeholder_small)
                .into(holder.showImage);
          }
        } else {
          Picasso.with(context)
              .load(R.drawable.ic_placeholder_small)
              .placeholder(R.drawable.ic_placeholder_small)
              .error(R.drawable.ic_placeholder_small)
              .into(holder.showImage);
        }
      }

    }


    // Runs for every item, including one without core details. The context must be a MainActivity,
    // or the cast throws ClassCastException on tap.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((MainActivity) context).onDemandViewAllGridItemClick(showsDataList.get(position));
      }
    });
  }


  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemCount() {
    // A null list and an empty list both give zero items.
    return (showsDataList != null && showsDataList.size() != 0 )? showsDataList.size() : 0;
  }

  @Override
  public int getItemViewType(int position) {
    // Each position is its own view type, so RecyclerView creates a holder per position and reuses
    // a holder only for that same position.
    return position;
  }

  class SimpleViewHolder extends RecyclerView.ViewHolder {

    private final ImageView showImage;
    private final TextView showTitle;


    private SimpleViewHolder(View itemView) {
      super(itemView);
      showImage = itemView.findViewById(R.id.ondemand_show_imageView);
      showTitle = itemView.findViewById(R.id.ondemand_show_textView);
    }
  }
}
