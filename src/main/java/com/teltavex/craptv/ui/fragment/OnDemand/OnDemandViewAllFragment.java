package com.teltavex.craptv.ui.fragment.OnDemand;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.model.ondemand.shows.ShowsData;
import com.teltavex.craptv.ui.adapter.OnDemandViewAllGridAdapter;
import com.teltavex.craptv.ui.fragment.BaseFragment;

import java.util.List;

/**
 * Full-screen grid of all shows in one secondary genre, with the genre as the heading and a back
 * button.
 */
public class OnDemandViewAllFragment extends BaseFragment {

    private GridView mViewAllShowsGrid;
    private TextView headingTextView;
    private String secondaryGenre;
    private List<ShowsData> showsDataList;

    /**
     * The genre and the list are stored in fields, not in the arguments bundle. The list is passed
     * to the adapter as given.
     */
    public static OnDemandViewAllFragment newInstance(String secondaryGenre, final List<ShowsData> showsDataList) {
        OnDemandViewAllFragment fragment = new OnDemandViewAllFragment();
        fragment.showsDataList = showsDataList;
        fragment.secondaryGenre = secondaryGenre;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_demand_view_all, container, false);
        getViews(view);
        headingTextView.setText(secondaryGenre);
        mViewAllShowsGrid.setAdapter(new OnDemandViewAllGridAdapter(getActivity(), showsDataList));
        return view;
    }

    private void getViews(View view) {
        mViewAllShowsGrid = view.findViewById(R.id.on_demand_view_all_grid);
        RelativeLayout mHomeLayout = view.findViewById(R.id.back_button_relative_layout);
        headingTextView = view.findViewById(R.id.ondemand_synopsis_heading_text);
        mHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this fragment off the activity's back stack at once, returning to the
                // previous screen.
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
