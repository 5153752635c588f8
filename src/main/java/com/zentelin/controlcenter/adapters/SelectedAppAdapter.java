/*
 * Shows a RecyclerView list of chosen apps, each row with a title and an icon taken from an
 * appDataModel and inflated from list_selected_app_layout. A tap on a row's add/remove image
 * reports the position and package through onItemClick. Apart from the layout and this callback,
 * the row binding matches AppAdapter.
 */
package com.zentelin.controlcenter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentelin.controlcenter.R;
import com.zentelin.controlcenter.appDataModel;
import com.zentelin.controlcenter.interfaces.AdapterItemClickListener;

import java.util.ArrayList;

public class SelectedAppAdapter extends RecyclerView.Adapter<SelectedAppAdapter.appDataViewHolder>
{

    /**
     * The caller's list is kept by reference, and getItemCount reads its current size.
     */
    private ArrayList<appDataModel> data;
    private Context context;
    private AdapterItemClickListener itemClickListener;
    public SelectedAppAdapter(ArrayList<appDataModel> data, Context context, AdapterItemClickListener itemClickListener) {
        this.data = data;
        this.context = context;
        this.itemClickListener = itemClickListener;

    }
    public class appDataViewHolder extends RecyclerView.ViewHolder {

        ImageView imgAddRemove,imgIcon;
        TextView txtTitle;
        public appDataViewHolder(View v) {
            super(v);

            imgAddRemove = v.findViewById(R.id.imgAddRemove);
            imgIcon = v.findViewById(R.id.imgIcon);
            txtTitle = v.findViewById(R.id.txtTitle);
        }
    }
    @Override
    public SelectedAppAdapter.appDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This layout differs from AppAdapter's, but it must provide the same three view IDs that
        // the holder looks up.
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_selected_app_layout,parent,false);
        SelectedAppAdapter.appDataViewHolder viewHolder = new SelectedAppAdapter.appDataViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SelectedAppAdapter.appDataViewHolder holder, int position) {

        String title = data.get(position).getTitle();
        holder.txtTitle.setText(title);
        holder.imgIcon.setImageDrawable(data.get(position).getIcon());

        holder.imgAddRemove.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // This calls onItemClick where AppAdapter calls onUnselectedItemClick. The
                // position is the one captured at bind time.
                itemClickListener.onItemClick(v,position,data.get(position).getPakage());
            }

        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }



}
