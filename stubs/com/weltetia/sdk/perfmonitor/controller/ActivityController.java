package com.weltetia.sdk.perfmonitor.controller;

import android.content.Context;

/**
 * Stand-in for the maker's performance-monitor SDK: the activities monitored.
 */
public class ActivityController extends BaseController {
    public ActivityController(Context context) {
        super("activity");
    }
}
