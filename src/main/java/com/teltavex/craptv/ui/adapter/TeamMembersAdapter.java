/*
 * Binds team member entries to cards showing a photo, name and designation. Remote photos are
 * loaded with Picasso, and a generic people icon is used when the URL is empty.
 */
package com.teltavex.craptv.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.teltavex.craptv.R;
import com.teltavex.craptv.model.others.OurTeamModel;

import java.util.List;

public class TeamMembersAdapter extends RecyclerView.Adapter<TeamMembersAdapter.MyViewHolder>{

    private final Context mContext;
    private final List<OurTeamModel> ourTeamModelList;

    public TeamMembersAdapter(Context context, List<OurTeamModel> list) {
        mContext = context;
        ourTeamModelList = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_member_item, parent, false);
        return new MyViewHolder(v);
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // getUrl must be non-null; an empty string selects the local icon, and any other value
        // goes to Picasso with the small placeholder for loading and errors.
        if (!ourTeamModelList.get(position).getUrl().isEmpty()) {
            Picasso.with(mContext)
                    .load(ourTeamModelList.get(position).getUrl())
                    .placeholder(R.drawable.ic_placeholder_small)
                    .error(R.drawable.ic_placeholder_small)
                    .into(holder.img_member_photo);
        }
        else
            holder.img_member_photo.setImageResource(R.drawable.ic_people);

        // Title and caption are trimmed before display and must be non-null.
        holder.txt_name.setText("" + ourTeamModelList.get(position).getTitle().trim());
        holder.txt_designation.setText("" + ourTeamModelList.get(position).getCaption().trim());
    }

    @Override
    public int getItemCount() {
        return ourTeamModelList.size();
    }

    /**
     * Holds the three views looked up once per inflated card.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView img_member_photo;
        private final TextView txt_name, txt_designation;

        MyViewHolder(View view) {
            super(view);
            img_member_photo = view.findViewById(R.id.img_member_photo);
            txt_name = view.findViewById(R.id.txt_name);
            txt_designation = view.findViewById(R.id.txt_designation);
        }
    }
}
