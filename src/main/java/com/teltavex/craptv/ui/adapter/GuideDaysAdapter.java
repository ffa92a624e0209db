/*
 * Renders the guide's row of day tabs and keeps the selection inside the shared Day list. A tap
 * only takes effect while the network is connected. It moves the isSelected flag to the tapped
 * index, reports that index to the DateSelectionListener and redraws every tab. Offline, it shows
 * an alert and leaves the selection as it was. Binding copies the isSelected flag back onto the
 * tab, its day name and its date views.
 */
package com.teltavex.craptv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.interfaces.DateSelectionListener;
import com.teltavex.craptv.model.guide.Day;
import com.teltavex.craptv.utils.AppUtils;

import java.util.List;

/**
 * Adapter handling the row of days in the guide.
 */

public class GuideDaysAdapter extends RecyclerView.Adapter<GuideDaysAdapter.MyViewHolder> {

    private final List<Day> daysList;
    private final DateSelectionListener dateSelectionListener;
    private final Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView day;
        public final TextView date;
        public final LinearLayout main;

        MyViewHolder(View view) {
            super(view);
            day = (TextView) view.findViewById(R.id.day);
            date = (TextView) view.findViewById(R.id.date);
            main = (LinearLayout) view.findViewById(R.id.main);
            main.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // An offline tap changes nothing, so the selected tab still matches the date the
            // listener last received.
            if (DomainUtils.isNetworkConnected(mContext)){
                // Every day is rewritten, not just the old and new ones, so any stale flags are
                // cleared. If the holder has no adapter position (-1), no day matches: all days
                // end up deselected and the listener is not called.
                for (int i = 0; i < getItemCount(); i++) {
                    if (getAdapterPosition() == i) {
                        daysList.get(i).setIsSelected(true);
                        dateSelectionListener.onDateSelected(i);
                    } else {
                        daysList.get(i).setIsSelected(false);
                    }
                }
                // A full refresh is used because both the previously selected tab and the new one
                // change state.
                notifyDataSetChanged();
            } else {
                AppUtils.showAppCompactAlertDialog(mContext, mContext.getString(R.string.str_internet_connection_error));
            }
        }
    }

    public GuideDaysAdapter(Context context, List<Day> daysList, DateSelectionListener listener) {
        this.daysList = daysList;
        this.dateSelectionListener = listener;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_date_tab_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Day day = daysList.get(position);
        holder.day.setText(day.getDayName().toUpperCase());
        holder.date.setText(day.getDate());
        holder.main.setSelected(day.isSelected());
        holder.day.setSelected(day.isSelected());
        holder.date.setSelected(day.isSelected());
    }

    @Override
    public int getItemCount() {
        return daysList.size();
    }
}
