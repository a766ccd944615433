/*
 * Holds the application Context in a static field. AlertManager, AppPreferencesBase and the other
 * managers dereference it, so it must be set before they are created.
 */
package com.pelrino.protag.managers;

import android.content.Context;

public class AppContext {
    public static Context appContext;
}
