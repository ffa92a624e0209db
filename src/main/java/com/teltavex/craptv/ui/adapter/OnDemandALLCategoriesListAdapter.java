/*
 * Builds a vertical list with one row per category key of a map from category name to shows. The
 * constructor fixes the row order once by sorting the keys. Each getView call fills a row's title
 * bar and gives the row a horizontal RecyclerView backed by an OnDemandShowsRecyclerAdapter over
 * that category's shows. The view-all label and arrow call back into the owning fragment: on the
 * ALL tab they switch to the tab named by the row's key, otherwise they request a grid for the
 * primary genre and the row's secondary genre.
 */
package com.teltavex.craptv.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.model.ondemand.shows.ShowsData;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.ui.fragment.OnDemand.OnDemandMainFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OnDemandALLCategoriesListAdapter extends BaseAdapter {

  private final Context context;
  private final Map<String, List<ShowsData>> allCategoriesShowsMap;
  private final OnDemandMainFragment callingOnDemandMainFragment;
  private final List<String> showsMapKeys = new ArrayList<>();
  /**
   * Chooses the view-all behaviour for every row: a tab switch when true, a genre grid fetch when
   * false.
   */
  private final boolean isALLTab;
  /**
   * Passed unchanged as the first argument of every grid fetch made from a non-ALL tab.
   */
  private final String primaryGenreID;

  public OnDemandALLCategoriesListAdapter(Context context,
                         Map<String, List<ShowsData>> allCategoriesShowsMap,
                         OnDemandMainFragment callingOnDemandMainFragment,
                         boolean isALLTab,
                         String primaryGenreID) {
    this.context = context;
    this.callingOnDemandMainFragment = callingOnDemandMainFragment;
    this.allCategoriesShowsMap = allCategoriesShowsMap;
    this.isALLTab = isALLTab;
    this.primaryGenreID = primaryGenreID;

    // The keys are copied and sorted once, in natural String order, with a null key last. Row
    // positions therefore stay fixed for this adapter, while the map values are read again at bind
    // and click time.
    showsMapKeys.addAll(allCategoriesShowsMap.keySet());
    // List.remove(null) reports whether a null key was present. The null key must come out before
    // sorting, because natural String ordering throws NullPointerException when it reaches null.
    boolean hasNullKey = showsMapKeys.remove(null);
    Collections.sort(showsMapKeys);
    if (hasNullKey) showsMapKeys.add(null);
  }


  @Override
  public int getCount() {
    // Both branches give the key count, so an empty map gives zero rows.
    return showsMapKeys.size() != 0 ? showsMapKeys.size() : 0;
  }

  @Override
  public Object getItem(int i) {
    return showsMapKeys.get(i) != null ? showsMapKeys.get(i): 0;
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  @SuppressLint({"ViewHolder", "InflateParams"})
  public View getView(final int position, View view, ViewGroup viewGroup) {
    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ViewHolder holder = new ViewHolder();

    assert mInflater != null;
    // The passed-in view is never reused. Each call inflates a new row, so every row gets its own
    // layout manager and child adapter.
    view = mInflater.inflate(R.layout.on_demand_parent_list_row_item, null);
    holder.categoryTitle = view.findViewById(R.id.ondemand_show_category);
    holder.viewAllLabel = view.findViewById(R.id.on_demand_view_all);
    holder.viewAllArrow = view.findViewById(R.id.ondemand_viewall_arrow);
    holder.categoryRecycler = view.findViewById(R.id.ondemand_category_recycler);

    holder.titleBar = view.findViewById(R.id.ondemand_title_bar);
    holder.viewAllLabel.setText(LanguageParser.getLanguageSpecificLabel(context,
        context.getString(R.string.View_All)));

    LinearLayoutManager layoutManager
            = new LinearLayoutManager(context,
        LinearLayoutManager.HORIZONTAL, false);

    holder.categoryRecycler.setLayoutManager(layoutManager);

    // The title bar shows only for a key that is neither null nor the text "null" in any letter
    // case; for example "NULL" hides the bar, while "Drama" shows it.
    if (showsMapKeys.get(position) != null
        && !showsMapKeys.get(position).equalsIgnoreCase("null")) {
      holder.titleBar.setVisibility(View.VISIBLE);
      holder.categoryTitle.setText(showsMapKeys.get(position));
    } else
      holder.titleBar.setVisibility(View.GONE);

    // A null value in the map gives the child adapter a null list, which it counts as zero items.
    OnDemandShowsRecyclerAdapter adapter
            = new OnDemandShowsRecyclerAdapter(context,
        allCategoriesShowsMap.get(showsMapKeys.get(position)));

    holder.categoryRecycler.setAdapter(adapter);

    if(isALLTab) {
      // Each listener captures position. Because the key order never changes after construction,
      // position always resolves to this row's key, which is null for the null-key row.
      holder.viewAllLabel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          callingOnDemandMainFragment.selectTabByLabel(showsMapKeys.get(position));
        }
      });
      holder.viewAllArrow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          callingOnDemandMainFragment.selectTabByLabel(showsMapKeys.get(position));
        }
      });
    } else {
      holder.viewAllLabel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Reads the row's list at click time and takes the secondary genre of its first show, so
          // it needs a non-empty list whose first show has core details.
          callingOnDemandMainFragment.fetchShowsForGrid(primaryGenreID,
              allCategoriesShowsMap.get(showsMapKeys.get(position))
                  .get(0).getCoreDetails().getShowSecondaryGenre());
        }
      });
      holder.viewAllArrow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          callingOnDemandMainFragment.fetchShowsForGrid(primaryGenreID,
              allCategoriesShowsMap.get(showsMapKeys.get(position))
                  .get(0).getCoreDetails().getShowSecondaryGenre());
        }
      });
    }

    return view;
  }



  @Override
  public int getItemViewType(int position) {
    return position;
  }

  /**
   * A plain holder, built afresh in each getView call and not stored on the view; it only groups
   * the looked-up children.
   */
  public class ViewHolder {
    TextView categoryTitle;
    TextView viewAllLabel;
    ImageView viewAllArrow;
    RecyclerView categoryRecycler;
    RelativeLayout titleBar;

  }

}
