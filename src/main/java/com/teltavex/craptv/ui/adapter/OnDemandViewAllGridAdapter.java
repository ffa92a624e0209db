/*
 * Backs the view-all grid of shows. Each cell shows a show's name and its medium 16x9 image via
 * Picasso, and tapping the image passes that show to the hosting MainActivity, which must be the
 * adapter's context.
 */
package com.teltavex.craptv.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.teltavex.craptv.R;
import com.teltavex.craptv.model.ondemand.shows.ShowsData;
import com.teltavex.craptv.ui.activity.MainActivity;

import java.util.List;

public class OnDemandViewAllGridAdapter extends BaseAdapter {
  private final Context mContext;
  private final List<ShowsData> showsDataList;

  public OnDemandViewAllGridAdapter(Context context, List<ShowsData> showsDataList) {
    this.mContext = context;
    this.showsDataList = showsDataList;
  }

  @Override
  public int getCount() {
    return showsDataList.size();
  }

  @Override
  public Object getItem(int position) {
    return showsDataList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every item reports id 0.
    return 0;
  }

  @SuppressLint("InflateParams")
  @Override
  public View getView(final int position, View view, ViewGroup viewGroup) {

    final LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ViewHolder holder = new ViewHolder();

    // A recycled cell is reused as is; only a missing cell is inflated, with no parent.
    if (view == null) {

      assert mInflater != null;
      view = mInflater.inflate(R.layout.on_demand_viewall_gridview_item, null);
    }

    // bind on every call so recycled cells show the item at this position
    holder.showTitle = view.findViewById(R.id.ondemand_show_grid_textView);
    holder.showImage = view.findViewById(R.id.ondemand_show_grid_imageView);

    // Requires the show at this position to have core details.
    holder.showTitle.setText(showsDataList.get(position).getCoreDetails().getShowName());

    // The 16x9 URL is loaded without a blank check; the placeholder shows while loading and on
    // error.
    Picasso.with(mContext)
        .load(showsDataList.get(position).getCoreDetails().getImg16x9Md())
        .placeholder(R.drawable.ic_placeholder_small)
        .error(R.drawable.ic_placeholder_small)
        .into(holder.showImage);

    // Only the image reacts to taps, not the whole cell or its title.
    holder.showImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((MainActivity) mContext).onDemandViewAllGridItemClick(showsDataList.get(position));
      }
    });

    return view;
  }


  /**
   * Created afresh on each getView call and not stored on the view, so it only groups the two
   * looked-up children.
   */
  public class ViewHolder {
    TextView showTitle;
    ImageView showImage;
  }
}
