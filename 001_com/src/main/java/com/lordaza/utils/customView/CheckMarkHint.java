package com.lordaza.utils.customView;

import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Toast;

/**
 * Turns the screen's floating button into its "done" action: shown with the given icon, it calls
 * the listener when tapped, or, while a hint is set (the action is not ready yet), shows the hint.
 */
public class CheckMarkHint {

    public static void show(final FloatingActionButton fab, int iconRes, @Nullable final String hint,
                            @Nullable final View.OnClickListener listener) {
        if (fab == null) return;
        fab.setImageResource(iconRes);
        fab.setVisibility(View.VISIBLE);
        fab.setAlpha(hint == null ? 1f : 0.5f);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hint != null) Toast.makeText(v.getContext(), hint, Toast.LENGTH_SHORT).show();
                else if (listener != null) listener.onClick(v);
            }
        });
    }

    public static void update(FloatingActionButton fab, int iconRes, @Nullable String hint, @Nullable View.OnClickListener listener) {
        show(fab, iconRes, hint, listener);
    }

    public static void configureFab(FloatingActionButton fab, int iconRes, @Nullable String hint, @Nullable View.OnClickListener listener) {
        show(fab, iconRes, hint, listener);
    }

    /** Changes only the icon; keyboardIcon marks an icon that opens text entry (shown the same). */
    public static void setFabIcon(FloatingActionButton fab, int iconRes, boolean keyboardIcon) {
        if (fab != null) fab.setImageResource(iconRes);
    }
}
