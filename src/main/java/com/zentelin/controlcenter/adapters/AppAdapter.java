/*
 * Shows a RecyclerView list of apps, each row with a title and an icon taken from an appDataModel.
 * A tap on a row's add/remove image reports the row's position and package name through
 * onUnselectedItemClick. selectApp stores a package name in the Room database, but only while the
 * stored count is within a fixed limit.
 */
package com.zentelin.controlcenter.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentelin.controlcenter.R;
import com.zentelin.controlcenter.appDataModel;
import com.zentelin.controlcenter.db.AppDatabase;
import com.zentelin.controlcenter.db.Apps;
import com.zentelin.controlcenter.interfaces.AdapterItemClickListener;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.appDataViewHolder>
{

    /**
     * The caller's list is kept by reference, so the rows reflect whatever that list holds when
     * they are bound.
     */
    private ArrayList<appDataModel> data;
    private Context context;
    private AdapterItemClickListener itemClickListener;
    public AppAdapter(ArrayList<appDataModel> data, Context context, AdapterItemClickListener itemClickListener) {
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
    public AppAdapter.appDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_app_layout,parent,false);
        AppAdapter.appDataViewHolder viewHolder = new AppAdapter.appDataViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AppAdapter.appDataViewHolder holder, int position) {

        String title = data.get(position).getTitle();
        holder.txtTitle.setText(title);
        holder.imgIcon.setImageDrawable(data.get(position).getIcon());

        // The click handler captures the position from bind time. It also reads the package from
        // data at the moment of the click.
        holder.imgAddRemove.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // This calls onUnselectedItemClick, while SelectedAppAdapter calls onItemClick. A
                // shared listener can use this to tell the two lists apart.
                itemClickListener.onUnselectedItemClick(v,position,data.get(position).getPakage());
            }

        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void selectApp(String app_package) {
        AppDatabase dbInstance = AppDatabase.getDBInstance(context);
        Apps apps = new Apps();
        apps.packageName = app_package;
        // The insert happens while 7 or fewer rows exist, so the table can reach 8. Example: with
        // 7 rows, 7 <= 7 holds and the row is inserted, giving 8. The next call sees 8 > 7 and
        // refuses. No duplicate check is made here.
        if (dbInstance.appsDao().getAllApps().size() <= 7) {
            dbInstance.appsDao().insertApps(apps);
            Log.e("hellao", "inserted successfully");
        } else {
            Log.e("hellao", "Apps memory full");
        }
    }



}
