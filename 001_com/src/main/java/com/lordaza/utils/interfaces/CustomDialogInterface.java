package com.lordaza.utils.interfaces;

/**
 * Button events of a DialogBuilder dialog. DialogBuilder calls onPositiveClick, onNegativeClick,
 * onNeutralClick, onCancel and onDismiss; the other names are the same events as callers name
 * them, reached through these defaults.
 */
public interface CustomDialogInterface {

    default void onPositiveClick() {
        onPositive();
    }

    default void onPositive() {
        onConfirm();
    }

    default void onConfirm() {
        onYes();
    }

    default void onYes() {
        onRetry();
    }

    default void onRetry() {
    }

    default void onNegativeClick() {
        onNegative();
    }

    default void onNegative() {
        onNo();
    }

    default void onNo() {
        onCancel();
    }

    default void onCancel() {
    }

    default void onNeutralClick() {
        onNeutral();
    }

    default void onNeutral() {
        onSkip();
    }

    default void onSkip() {
    }

    default void onDismiss() {
        onDismissed();
    }

    default void onDismissed() {
    }
}
