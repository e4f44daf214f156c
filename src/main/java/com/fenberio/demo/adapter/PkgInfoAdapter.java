/*
 * Lists installed applications through an ArrayAdapter, one row per ApplicationInfo, showing its
 * label, its icon and how many permissions it requests. getView reuses or inflates
 * installed_app_info_row, asks the PackageManager for the label and icon, and gets the count from
 * getAllRequestedPermissions. Tapping a row opens AppDetailActivity with the package name in the
 * "package" extra.
 */
package com.fenberio.demo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberio.demo.R;
import com.fenberio.demo.activities.AppDetailActivity;

import java.util.List;

public class PkgInfoAdapter extends ArrayAdapter<ApplicationInfo> {

    private Context context;
    private List<ApplicationInfo> appInfoList;

    public PkgInfoAdapter(List<ApplicationInfo> appInfoList, Context ctx) {
        super(ctx, R.layout.installed_app_info_row, appInfoList);
        this.appInfoList = appInfoList;
        context = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is, and a new one is inflated only when none is offered.
        // attachToRoot is false because the list attaches the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.installed_app_info_row, parent, false);
        }

        final TextView label = convertView.findViewById(R.id.installed_app_label);
        final TextView permissions = convertView.findViewById(R.id.app_permission);
        ImageView logo = convertView.findViewById(R.id.installed_app_logo);

        final ApplicationInfo appInfo = appInfoList.get(position);

        final String packageName = appInfo.packageName;

        final CharSequence appName = context.getPackageManager().getApplicationLabel(appInfo);
        label.setText(appName);

        // The count is shown as a plain number, so an app requesting 5 permissions shows "5". A 0
        // covers both an app that requests none and a failed lookup.
        permissions.setText(String.valueOf(getAllRequestedPermissions(appInfo)));

        Drawable icon = context.getPackageManager().getApplicationIcon(appInfo);
        logo.setImageDrawable(icon);

        // Click event for single list row
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener is replaced on every bind, so a recycled row always opens the
                // package it currently shows.
                Intent iAppDetailIntent = new Intent(context, AppDetailActivity.class);
                iAppDetailIntent.putExtra("package", packageName);
                context.startActivity(iAppDetailIntent);
            }
        });

        return convertView;
    }

    /**
     * Returns how many permissions the app's manifest requests, read from PackageInfo fetched with
     * GET_PERMISSIONS. requestedPermissions is null when none are declared. Any lookup failure,
     * such as a package removed after the list was built, is printed and counted as 0.
     */
    private int getAllRequestedPermissions(ApplicationInfo appInfo) {

        int permissionsCount = 0;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appInfo.packageName, PackageManager.GET_PERMISSIONS);
            // Get Permissions
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null)
                permissionsCount = requestedPermissions.length;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return permissionsCount;
    }


}
