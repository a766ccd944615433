/*
 * Module entry point for the fitness tracker: openService launches the main activity, which does
 * its own gating, and startBackgroundService starts the Capetronix BLE service. openFromContext
 * and initialize do nothing.
 */
package com.lordaza.fitnesstracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lordaza.capetronix.CapetronixBleService;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.module.ServiceOpener;

/**
 * Opens the Fitness Tracker service
 */
public class FTServiceOpener implements ServiceOpener {
    /**
     * Tag for Logger2 output.
     */
    private final String logTag = FTServiceOpener.class.getName();

    @Override
    public void openFromContext(@NonNull Context ctx, @Nullable Bundle options) {

    }

    /**
     * The options Bundle is ignored; FTMainActivity decides which screen to show.
     */
    @Override
    public void openService(@NonNull CommonActivity ctx, @Nullable Bundle options) {
        // Simply start the Fitness Tracker main activity. This will handle everything from setup to displaying stats pages.
        ctx.startActivity(new Intent(ctx, FTMainActivity.class));

    }

    @Override
    public void initialize() {

    }

    @Override
    public void startBackgroundService(@NonNull Context ctx) {
        Logger2.debug(logTag, "Starting Fitness Tracker service");

        // Starts the BLE service from any Context, separately from opening the UI.
        ctx.startService(new Intent(ctx, CapetronixBleService.class));
    }

}
