/*
 * Lists the navigation menu strings and highlights one row, whose index is set from outside with
 * setItemViewSelected. Every row shares a single click listener supplied by the caller. That
 * listener receives only the clicked view and must work out the row index itself. Text size
 * depends on the portrait_only resource and the API level.
 */
package com.teltavex.craptv.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltavex.craptv.R;

public class HamburgerMenuAdapter extends RecyclerView.Adapter<HamburgerMenuAdapter.HolderView> {
    private final Context activity;
    private final String[] menuList;
    private final View.OnClickListener mOnClickListener;
    /**
     * Starts at 0, Java's default for an int field, so the first row is highlighted until
     * setItemViewSelected is called; -1 highlights no row.
     */
    private int selectedPosition;

    /**
     * Stores the index and redraws all rows, since both the old and the new highlighted row change
     * colour.
     */
    public void setItemViewSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public HamburgerMenuAdapter(Context activity, String[] menuList, View.OnClickListener mOnClickListener) {
        this.activity = activity;
        this.menuList = menuList;
        this.mOnClickListener = mOnClickListener;
    }

    @NonNull
    @Override
    public HolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hamburger_item_view, parent, false);
        // The listener is attached once per created view, so recycled rows keep it without it
        // being set again on bind.
        itemView.setOnClickListener(mOnClickListener);
        return new HolderView(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderView holder, int position) {
        holder.menuText.setText(menuList[position]);
        if (!activity.getResources().getBoolean(R.bool.portrait_only) && position == 0){
            holder.menuText.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        // Text size follows the portrait_only resource, split further at API 21 on those devices.
        // getDimension returns a pixel value, so it is set in pixels.
        if (activity.getResources().getBoolean(R.bool.portrait_only)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                holder.menuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_5));
            } else {
                holder.menuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_8));
            }
        } else {
            holder.menuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_12));
        }
        // The colour is set on every bind, white for the selected index and hamburger_text_color
        // otherwise, so a recycled row does not carry an old highlight.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.menuText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            } else {
                holder.menuText.setTextColor(ContextCompat.getColor(activity, R.color.hamburger_text_color));
            }
        } else {
            holder.menuText.setTextColor(ContextCompat.getColor(activity, R.color.hamburger_text_color));
        }
    }

    @Override
    public int getItemCount() {
        return menuList.length;
    }

    class HolderView extends RecyclerView.ViewHolder {
        final TextView menuText;

        HolderView(View view) {
            super(view);
            menuText = view.findViewById(R.id.tvMenuText);
        }
    }

}
