package com.weltetia.sdk.perfmonitor.controller;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.weltetia.sdk.perfmonitor.ConfigReader;

/**
 * Stand-in for the maker's performance-monitor SDK: the fragments monitored, and the activities whose
 * fragments are (mobile config perfMonitor/fragment/activities).
 */
public class FragmentController extends BaseController {
    private final String activities;

    public FragmentController(Context context) {
        super("fragment");
        activities = "," + ConfigReader.getValue("perfMonitor", "fragment", "activities", "") + ",";
    }

    public boolean hasActivity(String activityName) {
        return activities.contains("," + activityName + ",");
    }

    public boolean isControlled(Fragment fragment) {
        return fragment != null && isControlled(fragment.getClass().getName());
    }
}
