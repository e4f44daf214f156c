/*
 * Lists the permissions of a single AppModel, one app_permission_item row each. Each row shows a
 * permission's name and its description, taken from two lists read at the same index.
 */
package com.fenberio.demo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenberio.demo.R;
import com.fenberio.demo.activities.ProblemAppsActivity;
import com.fenberio.demo.model.AppModel;

public class ProblemItemAdapter extends RecyclerView.Adapter<ProblemItemAdapter.MyViewHolder> {

    private Activity activity;
    private AppModel app;

    public ProblemItemAdapter(ProblemAppsActivity activity, AppModel appModel) {

        this.activity = activity;
        app = appModel;
    }


    @Override
    public ProblemItemAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_permission_item, parent, false);

        return new MyViewHolder(v);
    }

    /**
     * getAppPermissionDesc() must hold at least as many entries as getAppPermission(); row 0 shows
     * the first name together with the first description.
     */
    @Override
    public void onBindViewHolder(ProblemItemAdapter.MyViewHolder viewHolder, int position) {
        viewHolder.PermissionName.setText(app.getAppPermission().get(position));
        viewHolder.PermissionDesc.setText(app.getAppPermissionDesc().get(position));

    }

    /**
     * The row count follows the name list only, so the description list has to keep pace with it.
     */
    @Override
    public int getItemCount() {
        return app.getAppPermission().size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView PermissionName;
        public TextView PermissionDesc;


        private MyViewHolder(View v) {
            super(v);
            PermissionName = v.findViewById(R.id.PermissionName);
            PermissionDesc = v.findViewById(R.id.PermissionDesc);

        }
    }

}
