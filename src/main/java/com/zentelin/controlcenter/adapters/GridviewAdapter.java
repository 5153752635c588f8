/*
 * Shows a RecyclerView grid of app icons built from a list of package-name strings. Each icon is
 * looked up through PackageManager each time a cell is bound. A tap passes the position and
 * package name to onItemClick and logs the name.
 */
package com.zentelin.controlcenter.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentelin.controlcenter.R;
import com.zentelin.controlcenter.interfaces.AdapterItemClickListener;

import java.util.ArrayList;

public class GridviewAdapter extends RecyclerView.Adapter<GridviewAdapter.appDataViewHolder>
{

    /**
     * These are plain package names rather than appDataModel objects, so titles and icons are not
     * stored here.
     */
    private ArrayList<String> data;
    private Context context;
    private AdapterItemClickListener itemClickListener;
    public GridviewAdapter(ArrayList<String> data, Context context, AdapterItemClickListener itemClickListener) {
        this.data = data;
        this.context = context;
        this.itemClickListener = itemClickListener;

    }
    public class appDataViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;

        public appDataViewHolder(View v) {
            super(v);

            // The only view in the cell is the R.id.btnApp image, which shows the icon and also
            // receives taps.
            imgIcon = v.findViewById(R.id.btnApp);

        }
    }
    @Override
    public GridviewAdapter.appDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.app_gridview_layout,parent,false);
        GridviewAdapter.appDataViewHolder viewHolder = new GridviewAdapter.appDataViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GridviewAdapter.appDataViewHolder holder, int position) {

            String packageName = data.get(position);

            // The icon is fetched again on every bind and is never cached, so a recycled cell
            // always reloads it.
            PackageManager pm = context.getPackageManager();

            // A PACKAGE THAT IS NOT INSTALLED THROWS NameNotFoundException. ITS TRACE IS PRINTED
            // AND THE ICON IS CLEARED, BUT THE CLICK LISTENER IS STILL ATTACHED.
            try {
                Drawable icon = pm.getApplicationIcon(packageName);
                holder.imgIcon.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                holder.imgIcon.setImageDrawable(null);
            }

        holder.imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from bind time. The package is read from data when the tap
                // happens.
                itemClickListener.onItemClick(v,position,data.get(position));
                // Logs the tapped package name at error level under the tag "hello".
                Log.e("hello",data.get(position));

            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }



}
