/*
 * Shows the scanned problem apps in a RecyclerView, one app_problem_item row each, with the app's
 * name, icon and a risk label. The label is MediumRisk when isMediumRisk() is true and NoRisk
 * otherwise. Tapping a row's redirect icon starts ProblemAppsActivity with the row's index in
 * appList as the "Position" extra.
 */
package com.fenberio.demo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenberio.demo.R;
import com.fenberio.demo.activities.ProblemAppsActivity;
import com.fenberio.demo.activities.ScanProblemAppsActivity;
import com.fenberio.demo.model.AppModel;

import java.util.ArrayList;

public class ProblemAppsAdapter extends RecyclerView.Adapter<ProblemAppsAdapter.MyViewHolder> {

    private Activity activity;
    private ArrayList<AppModel> appList;

    /**
     * Accepts only a ScanProblemAppsActivity but keeps it as a plain Activity, which is used for
     * string resources and for starting the next screen. The list is kept by reference.
     */
    public ProblemAppsAdapter(ScanProblemAppsActivity activity, ArrayList<AppModel> problemApps) {

        this.activity = activity;
        appList = problemApps;
    }


    @Override
    public ProblemAppsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_problem_item, parent, false);

        return new MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ProblemAppsAdapter.MyViewHolder viewHolder, final int position) {

        viewHolder.appName.setText(appList.get(position).getAppName());
        if (appList.get(position).isMediumRisk()) {
            viewHolder.appRisk.setText(activity.getResources().getString(R.string.MediumRisk));
        } else {
            viewHolder.appRisk.setText(activity.getResources().getString(R.string.NoRisk));
        }

        viewHolder.app_icon.setImageDrawable(appList.get(position).getAppIcon());

        // Set again on each bind so the captured position matches the row now shown; for example,
        // the third row sends Position 2.
        viewHolder.redirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, ProblemAppsActivity.class);
                intent.putExtra("Position", position);
                activity.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Views are looked up once per inflated row and reused by every later bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView appName;
        public TextView appRisk;
        public ImageView app_icon;
        public ImageView redirect;


        private MyViewHolder(View v) {
            super(v);
            appName = v.findViewById(R.id.appName);
            appRisk = v.findViewById(R.id.appRisk);
            app_icon = v.findViewById(R.id.app_icon);
            redirect = v.findViewById(R.id.redirect);

        }
    }


}
