package com.pelrino.protag.ui;

/**
 * Result of ProtagLibraryAPI.activateProtagApp.
 */
public interface ProtagActivationCallback {
    void activationResult(boolean success);
}
