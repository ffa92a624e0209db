/*
 * Binds each Brand in the given list to a row whose logo is loaded from its URL with Picasso.
 * Every row gets a height that is fixed once, when the adapter is built. The list is stored by
 * reference and read on each bind, so changes to it need a notify call from the caller.
 */
package com.teltavex.craptv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.teltavex.craptv.R;
import com.teltavex.craptv.model.others.Brand;

import java.util.List;

/**
 * Adapter class to handle the rendering of brand icons.
 */

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.MyViewHolder> {

    private final Context mContext;
    private final List<Brand> mList;
    private final int itemHeight;


    class MyViewHolder extends RecyclerView.ViewHolder{

        final ImageView brandIcon;

        MyViewHolder(View view){
            super(view);
            brandIcon = (ImageView) view.findViewById(R.id.img_brand_icon);
        }
    }

    // Constructor
    public BrandsAdapter(Context mContext, List<Brand> mList){
        this.mContext = mContext;
        this.mList = mList;
        // The height is in pixels, because LayoutParams takes raw pixels: 250 where the
        // portrait_only resource is true and 90 elsewhere. It is never rechecked later.
        if (mContext.getResources().getBoolean(R.bool.portrait_only)) {
            itemHeight = 250;
        } else {
            itemHeight = 90;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.brands_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The layout params are replaced on every bind, so each recycled row gets full width and
        // the fixed height.
        holder.brandIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));

        // An empty URL skips Picasso and shows the placeholder directly; a failed load falls back
        // to that same drawable.
        if (!mList.get(position).getUrl().isEmpty()) {
            Picasso.with(mContext).load(mList.get(position).getUrl()).placeholder(R.drawable.ic_placeholder_small).error(R.drawable.ic_placeholder_small).into(holder.brandIcon);
        } else {
            holder.brandIcon.setImageResource(R.drawable.ic_placeholder_small);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
