package com.fenberio.demo.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An installed app found by the scan, with the permissions it requests and a description of each
 * (the two lists are parallel).
 */
public class AppModel {
    private String appName;
    private Drawable appIcon;
    private String packageName;
    private boolean mediumRisk;
    private ArrayList<String> appPermission;
    private ArrayList<String> appPermissionDesc;

    public AppModel(String appName, Drawable appIcon, String packageName, boolean mediumRisk,
                    ArrayList<String> appPermission, ArrayList<String> appPermissionDesc) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.packageName = packageName;
        this.mediumRisk = mediumRisk;
        this.appPermission = appPermission;
        this.appPermissionDesc = appPermissionDesc;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isMediumRisk() {
        return mediumRisk;
    }

    public ArrayList<String> getAppPermission() {
        return appPermission;
    }

    public ArrayList<String> getAppPermissionDesc() {
        return appPermissionDesc;
    }
}
