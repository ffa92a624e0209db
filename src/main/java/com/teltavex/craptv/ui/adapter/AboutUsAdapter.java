/*
 * Shows a list of about-us entries, each as an upper-cased question title above an HTML-rendered
 * description. The adapter reads the list it is given on every bind and never changes it, so the
 * caller owns that list and must notify the adapter after editing it.
 */
package com.teltavex.craptv.ui.adapter;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.model.others.AboutUsModel;

import java.util.List;

public class AboutUsAdapter extends RecyclerView.Adapter<AboutUsAdapter.MyViewHolder> {

    private final List<AboutUsModel> mList;

    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView description;
        final TextView title;

        MyViewHolder(View view) {
            super(view);
            description = (TextView) view.findViewById(R.id.txt_description);
            title = (TextView) view.findViewById(R.id.txt_title);
        }
    }


    public AboutUsAdapter(List<AboutUsModel> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.about_us_item, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String strCaption = mList.get(position).getCaption();
        // A caption with no question mark anywhere gets one appended, so "Who we are" shows as
        // "WHO WE ARE?"; a caption with a mark anywhere in it is left as is.
        if (!strCaption.contains("?")) {
            strCaption = strCaption + "?";
        }

        holder.title.setText(strCaption.toUpperCase());
        Spanned spanned;
        // API 24 and later take an explicit mode flag; older releases only have the one-argument
        // form, whose deprecation warning the method suppresses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(mList.get(position).getDescription(),Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(mList.get(position).getDescription());
        }
        holder.description.setText(spanned);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
