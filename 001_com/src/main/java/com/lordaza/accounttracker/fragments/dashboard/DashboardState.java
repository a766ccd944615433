package com.lordaza.accounttracker.fragments.dashboard;

/**
 * Dashboard choices shared across screens.
 */
public class DashboardState {
    /** The kind of the account last opened from the dashboard: 1 bank, 2 card. */
    public static int selectedAccountType;
}
