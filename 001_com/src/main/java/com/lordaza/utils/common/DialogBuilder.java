package com.lordaza.utils.common;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lordaza.utils.interfaces.CustomDialogInterface;

/**
 * Builds the app's alert dialogs. The title defaults to the app's name, the positive button to
 * "OK" and the negative button to "Cancel"; setting a text to null or "" removes it. The neutral
 * button appears only when given a text. The several names of each setter are the same setter.
 */
public class DialogBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence message;
    private CharSequence positive;
    private CharSequence negative;
    private CharSequence neutral;
    private View view;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean manualDismiss;
    private AlertDialog dialog;

    public DialogBuilder(Context context) {
        this.context = context;
        this.title = context.getApplicationInfo().loadLabel(context.getPackageManager());
        this.positive = context.getString(android.R.string.ok);
        this.negative = context.getString(android.R.string.cancel);
    }

    private String text(int resId) {
        return context.getString(resId);
    }

    public DialogBuilder setTitle(@Nullable String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setTitle(int resId) {
        return setTitle(text(resId));
    }

    public DialogBuilder setTitleText(@Nullable String title) {
        return setTitle(title);
    }

    public DialogBuilder setTitleResource(int resId) {
        return setTitle(resId);
    }

    /** Shown as the first line of the message. */
    public DialogBuilder setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public DialogBuilder setMessage(@Nullable String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setMessage(int resId) {
        return setMessage(text(resId));
    }

    public DialogBuilder setMessageRes(int resId) {
        return setMessage(resId);
    }

    public DialogBuilder setMessageResource(int resId) {
        return setMessage(resId);
    }

    public DialogBuilder setPositiveButton(@Nullable String text) {
        positive = text;
        return this;
    }

    public DialogBuilder setPositiveButton(int resId) {
        return setPositiveButton(text(resId));
    }

    public DialogBuilder setPositiveButtonText(@Nullable String text) {
        return setPositiveButton(text);
    }

    public DialogBuilder setPositiveButtonText(int resId) {
        return setPositiveButton(resId);
    }

    public DialogBuilder setPositiveText(@Nullable String text) {
        return setPositiveButton(text);
    }

    public DialogBuilder setPositiveText(int resId) {
        return setPositiveButton(resId);
    }

    public DialogBuilder setPositiveLabel(@Nullable String text) {
        return setPositiveButton(text);
    }

    public DialogBuilder setPositiveButtonLabel(@Nullable String text) {
        return setPositiveButton(text);
    }

    public DialogBuilder setNegativeButton(@Nullable String text) {
        negative = text;
        return this;
    }

    public DialogBuilder setNegativeButton(int resId) {
        return setNegativeButton(text(resId));
    }

    public DialogBuilder setNegativeButtonText(@Nullable String text) {
        return setNegativeButton(text);
    }

    public DialogBuilder setNegativeButtonText(int resId) {
        return setNegativeButton(resId);
    }

    public DialogBuilder setNegativeText(@Nullable String text) {
        return setNegativeButton(text);
    }

    public DialogBuilder setNegativeText(int resId) {
        return setNegativeButton(resId);
    }

    public DialogBuilder setNegativeLabel(@Nullable String text) {
        return setNegativeButton(text);
    }

    /** The negative button, labelled as given. */
    public DialogBuilder setCancelButton(@Nullable String text) {
        return setNegativeButton(text);
    }

    public DialogBuilder setShowCancelButton(boolean show) {
        if (!show) negative = null;
        else if (negative == null || negative.length() == 0) negative = context.getString(android.R.string.cancel);
        return this;
    }

    public DialogBuilder setNeutralButton(@Nullable String text) {
        neutral = text;
        return this;
    }

    public DialogBuilder setNeutralButton(int resId) {
        return setNeutralButton(text(resId));
    }

    public DialogBuilder setNeutralText(@Nullable String text) {
        return setNeutralButton(text);
    }

    public DialogBuilder setNeutralText(int resId) {
        return setNeutralButton(resId);
    }

    /** The neutral button, labelled as given. */
    public DialogBuilder setOfflineButton(@Nullable String text) {
        return setNeutralButton(text);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public DialogBuilder setView(@Nullable View view) {
        this.view = view;
        return this;
    }

    public DialogBuilder setCustomView(@Nullable View view) {
        return setView(view);
    }

    /** The positive button then leaves the dialog open; the listener dismisses it. */
    public DialogBuilder setManualDismiss(boolean manualDismiss) {
        this.manualDismiss = manualDismiss;
        return this;
    }

    private static boolean has(@Nullable CharSequence s) {
        return s != null && s.length() > 0;
    }

    /** Builds the dialog without showing it. */
    public AlertDialog create(@Nullable final CustomDialogInterface listener, @Nullable final DialogInterface.OnShowListener onShowListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
        if (has(title)) builder.setTitle(title);
        CharSequence body = has(subtitle) ? (has(message) ? subtitle + "\n\n" + message : subtitle) : message;
        if (has(body)) builder.setMessage(body);
        if (view != null) builder.setView(view);
        if (has(positive)) builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) listener.onPositiveClick();
            }
        });
        if (has(negative)) builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) listener.onNegativeClick();
            }
        });
        if (has(neutral)) builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) listener.onNeutralClick();
            }
        });
        if (listener != null) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    listener.onCancel();
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    listener.onDismiss();
                }
            });
        }
        final AlertDialog created = builder.create();
        created.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        created.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (manualDismiss && has(positive)) {
                    created.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onPositiveClick();
                        }
                    });
                }
                if (onShowListener != null) onShowListener.onShow(d);
            }
        });
        dialog = created;
        return created;
    }

    public AlertDialog createDialog(@Nullable CustomDialogInterface listener, @Nullable DialogInterface.OnShowListener onShowListener) {
        return create(listener, onShowListener);
    }

    public AlertDialog build(@Nullable CustomDialogInterface listener, @Nullable DialogInterface.OnShowListener onShowListener) {
        return create(listener, onShowListener);
    }

    public AlertDialog setButtons(@Nullable CustomDialogInterface listener, @Nullable DialogInterface.OnShowListener onShowListener) {
        return create(listener, onShowListener);
    }

    /** Builds and shows the dialog. */
    public AlertDialog show(@Nullable CustomDialogInterface listener) {
        AlertDialog shown = create(listener, null);
        shown.show();
        return shown;
    }

    public AlertDialog show() {
        return show(null);
    }

    public AlertDialog showWithListener(@Nullable CustomDialogInterface listener) {
        return show(listener);
    }

    public AlertDialog setListener(@Nullable CustomDialogInterface listener) {
        return show(listener);
    }

    public AlertDialog setDialogListener(@Nullable CustomDialogInterface listener) {
        return show(listener);
    }

    public AlertDialog setButtons(@Nullable CustomDialogInterface listener) {
        return show(listener);
    }

    /** Dismisses the dialog this builder made last. */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
