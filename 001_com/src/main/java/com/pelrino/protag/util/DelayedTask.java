package com.pelrino.protag.util;

/**
 * Task that can be scheduled to run after a delay.
 */
public interface DelayedTask {
    /**
     * Work to perform once the delay given at scheduling has passed.
     */
    public void run();
}
