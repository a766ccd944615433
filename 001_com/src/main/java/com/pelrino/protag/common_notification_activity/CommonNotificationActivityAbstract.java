package com.pelrino.protag.common_notification_activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrino.protag.ui.R;

/**
 * Base screen with a header title, a body title, a content area that subclasses fill, and
 * back/next footer buttons.
 */
public abstract class CommonNotificationActivityAbstract extends Activity {
    protected TextView headerTitleView;
    protected TextView bodyTitleView;
    protected FrameLayout contentLayout;
    protected TextView footerBack;
    protected TextView footerNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_notification_activity);

        headerTitleView = (TextView) findViewById(R.id.textview_common_notification_header_title);
        bodyTitleView = (TextView) findViewById(R.id.textview_common_notification_body_title);
        contentLayout = (FrameLayout) findViewById(R.id.framelayout_common_notification_content);
        footerBack = (TextView) findViewById(R.id.textview_common_notification_footer_back);
        footerNext = (TextView) findViewById(R.id.textview_common_notification_footer_next);
    }

    protected void setHeaderTitle(@StringRes int resId) {
        headerTitleView.setText(resId);
    }

    /**
     * A screen without a body title shows none.
     */
    protected void setBodyTitle(@StringRes int resId) {
        bodyTitleView.setText(resId);
        bodyTitleView.setVisibility(View.VISIBLE);
    }

    protected void setBackButtonText(@StringRes int resId) {
        footerBack.setText(getString(R.string.back_arrow) + " " + getString(resId));
    }

    protected void setNextButtonText(@StringRes int resId) {
        footerNext.setText(resId);
    }

    public abstract void onBack(View view);

    public abstract void onNext(View view);
}
