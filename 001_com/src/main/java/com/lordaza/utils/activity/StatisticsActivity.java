/*
 * Supplies a constant zero count and a localized "none" string as static helpers for callers;
 * onCreate only runs the base class setup and sets no layout of its own.
 */
package com.lordaza.utils.activity;

import android.content.Context;
import android.os.Bundle;

import com.lordaza.utils.AppResources;
import com.lordaza.utils.common.CommonActivity;

/**
 * Placeholder statistics screen that reports no statistics.
 */
public class StatisticsActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Always 0, so callers showing a statistics count get nothing to display.
     */
    public static int getNoneCount() {
        return 0;
    }

    /**
     * Needs a Context only to resolve the string resource.
     */
    public static String getNoneText(Context c) {

        return c.getString(AppResources.NameResourceIds.com_lordaza_utils_statistics_none);
    }
}
