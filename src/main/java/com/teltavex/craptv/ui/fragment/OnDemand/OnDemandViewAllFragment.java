/*
 * Shows a titled grid of on-demand shows for one secondary genre. newInstance stores the genre and
 * the show list, turned into JSON with Gson, in the arguments bundle. onCreateView reads both
 * back, puts the genre in the heading and hands the list to OnDemandViewAllGridAdapter. The back
 * button layout pops the fragment back stack.
 */
package com.teltavex.craptv.ui.fragment.OnDemand;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavex.craptv.R;
import com.teltavex.craptv.model.ondemand.shows.ShowsData;
import com.teltavex.craptv.ui.adapter.OnDemandViewAllGridAdapter;
import com.teltavex.craptv.ui.fragment.BaseFragment;

import java.util.Arrays;
import java.util.List;

public class OnDemandViewAllFragment extends BaseFragment {

    private GridView mViewAllShowsGrid;
    private TextView headingTextView;
    private String secondaryGenre;
    private List<ShowsData> showsDataList;

    /**
     * The genre and the list (as JSON) are stored in the arguments bundle, so they are there again
     * when the system makes the fragment again.
     */
    public static OnDemandViewAllFragment newInstance(String secondaryGenre, final List<ShowsData> showsDataList) {
        OnDemandViewAllFragment fragment = new OnDemandViewAllFragment();
        Bundle args = new Bundle();
        args.putString("secondaryGenre", secondaryGenre);
        // The list travels in the bundle as a JSON string, which onCreateView parses back as a
        // ShowsData array.
        args.putString("showsDataList", new Gson().toJson(showsDataList));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_demand_view_all, container, false);
        getViews(view);
        secondaryGenre = getArguments().getString("secondaryGenre");
        // Gson builds new ShowsData objects rather than reusing those passed to newInstance, and
        // Arrays.asList wraps the array as a fixed-size list.
        showsDataList = Arrays.asList(new Gson().fromJson(getArguments().getString("showsDataList"), ShowsData[].class));
        headingTextView.setText(secondaryGenre);
        mViewAllShowsGrid.setAdapter(new OnDemandViewAllGridAdapter(getActivity(), showsDataList));
        return view;
    }

    /**
     * Looks up the grid and heading views and wires the back button layout to leave this screen.
     */
    private void getViews(View view) {
        mViewAllShowsGrid = view.findViewById(R.id.on_demand_view_all_grid);
        RelativeLayout backButtonLayout = view.findViewById(R.id.back_button_relative_layout);
        headingTextView = view.findViewById(R.id.ondemand_synopsis_heading_text);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popBackStackImmediate pops synchronously, so the previous screen is back before
                // onClick returns.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public interface OnDemandViewAllGridListener {
    }
}
