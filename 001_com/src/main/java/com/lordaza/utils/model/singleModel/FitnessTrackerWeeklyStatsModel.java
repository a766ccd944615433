package com.lordaza.utils.model.singleModel;

/**
 * The fitness tracker's running totals for the current week, stored as JSON under WEEKLY_STATS.
 * weekStart is the week's first moment in epoch milliseconds; previousSteps is the device's last
 * step reading, from which the next increase is counted.
 */
public class FitnessTrackerWeeklyStatsModel {
    private long weekStart;
    private long steps;
    private long previousSteps;
    private long meters;
    private long previousMeters;
    private long calories;
    private long previousCalories;

    public long getWeekStart() {
        return weekStart;
    }

    public void setWeekStart(long weekStart) {
        this.weekStart = weekStart;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public long getPreviousSteps() {
        return previousSteps;
    }

    public void setPreviousSteps(long previousSteps) {
        this.previousSteps = previousSteps;
    }

    public long getMeters() {
        return meters;
    }

    public void setMeters(long meters) {
        this.meters = meters;
    }

    public void setPreviousMeters(long previousMeters) {
        this.previousMeters = previousMeters;
    }

    public long getCalories() {
        return calories;
    }

    public void setCalories(long calories) {
        this.calories = calories;
    }

    public void setPreviousCalories(long previousCalories) {
        this.previousCalories = previousCalories;
    }
}
