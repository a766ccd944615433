package com.lordaza.utils.fab;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating action button that opens a menu of item views. Items start hidden; expanding shows
 * them and collapsing hides them again.
 */
public class FabMenu {
    private final FloatingActionButton fab;
    private final List<View> items = new ArrayList<>();
    private boolean expanded;

    public FabMenu(FloatingActionButton fab) {
        this.fab = fab;
    }

    public void addItem(View item) {
        items.add(item);
        item.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides every item and turns the button to show the menu is open. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (View item : items) {
            item.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        fab.animate().rotation(expanded ? 45f : 0f);
    }

    public boolean isExpanded() {
        return expanded;
    }
}
