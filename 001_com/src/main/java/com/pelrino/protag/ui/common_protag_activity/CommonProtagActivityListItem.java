/*
 * Builds one list row entirely in code. The row is a fixed-height RelativeLayout with padding that
 * holds a horizontal container with a title and an optional hint icon. A subclass can pin a
 * control to the right with setRightView, which makes the title container stop at that control's
 * left edge. After the first layout pass, a one-shot listener narrows the title so that the title
 * and hint icon fit in the container. getHeight reports the fixed row height, which the activity
 * sums to size its header.
 */
package com.pelrino.protag.ui.common_protag_activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;

public class CommonProtagActivityListItem {
    /**
     * The same value sizes the root layout and is returned by getHeight, which keeps the
     * activity's height sum in step with the rows actually drawn.
     */
    private static final int height = ProtagUiHelper.dpToPx(65);
    private static final int padding = ProtagUiHelper.dpToPx(10);
    private static final int hintIconSize = ProtagUiHelper.dpToPx(20);
    /**
     * The setRightView parameter with the same name shadows this field inside that method.
     */
    protected static final int rightViewWidth = ProtagUiHelper.dpToPx(180);

    /**
     * Created once and shared by every row's title.
     */
    private static final Typeface titleTypeFace = Typeface.create("sans-serif-thin", Typeface.NORMAL);

    protected final RelativeLayout root;
    protected final TextView titleView;
    protected final Context context;

    protected final LinearLayout titleContainer;
    protected ImageView hintIcon;

    public CommonProtagActivityListItem(@NonNull Activity activity) {
        root = new RelativeLayout(activity);
        // AbsListView.LayoutParams are used because root is returned directly as a ListView row.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        root.setLayoutParams(params);

        titleView = new TextView(activity);
        context = activity;

        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

        titleContainer = new LinearLayout(activity);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setLayoutParams(titleViewParams);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        // Fixed ids let RelativeLayout rules refer to these views; setRightView places the title
        // container LEFT_OF the right view's id.
        titleContainer.setId(R.id.CommonProtagActivityListItemLinearLayoutTitle);

        titleView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // setTextAppearance(int) exists from API 23; older versions need the Context overload.
        if(Build.VERSION.SDK_INT >= 23) {
            titleView.setTextAppearance(android.R.style.TextAppearance_Medium);
        } else {
            titleView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        }
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(titleTypeFace);
        titleView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Long titles wrap to at most two lines and are cut with an ellipsis at the end.
        titleView.setMaxLines(2);
        titleView.setId(R.id.CommonProtagActivityListItemTextViewTitle);

        titleContainer.addView(titleView);
        root.addView(titleContainer);
        root.setPadding(padding, padding, padding, padding);

        // Stays null until showHint creates the icon.
        hintIcon = null;

        if(root.getViewTreeObserver() != null) {
            // The listener removes itself on its first call, so the width correction runs once.
            // Example: with a 300px container, a 40px hint icon and a 320px title, 360 > 300, so
            // the title is fixed at 260px.
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (root.getViewTreeObserver() != null) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            //noinspection deprecation
                            root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }

                    int containerWidth = titleContainer.getMeasuredWidth();
                    int iconWidth = 0;
                    if (hintIcon != null) {
                        iconWidth = hintIcon.getMeasuredWidth();
                    }
                    int titleWidth = titleView.getMeasuredWidth();
                    if ((titleWidth + iconWidth) > containerWidth) {
                        titleView.setLayoutParams(new LinearLayout.LayoutParams(containerWidth - iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            });
        }
    }

    public View getView2(){
        return root;
    }

    public void setTitle(@NonNull String title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int titleID){
        titleView.setText(titleID);
    }

    /**
     * The icon is created only on the first call, at 20dp plus 10dp padding per side, which makes
     * a 40dp square. Later calls only replace the click listener, so the most recent hint text is
     * the one shown.
     */
    public void showHint(@StringRes final int hintResID){
        if(hintIcon == null){
            hintIcon = new ImageView(titleView.getContext());
            hintIcon.setImageResource(R.drawable.question_mark);
            hintIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams hintIconLayoutParams = new LinearLayout.LayoutParams(hintIconSize + padding*2, hintIconSize + padding*2);
            hintIcon.setPadding(padding, padding, padding, padding);
            hintIcon.setLayoutParams(hintIconLayoutParams);
            hintIcon.setClickable(true);
            titleContainer.addView(hintIcon);
            hintIcon.invalidate();
        }

        hintIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(root.getContext(), hintResID, Toast.LENGTH_LONG).show();
            }
        });
    }

    public int getHeight(){
        return height;
    }

    protected int getPadding(){
        return padding;
    }

    /**
     * A positive width fixes the right view's width, and zero or less lets it match the parent. A
     * left margin equal to the row padding separates it from the title.
     */
    public void setRightView(@NonNull View checkbox, int rightViewWidth) {
        RelativeLayout.LayoutParams checkBoxParams;
        if(rightViewWidth > 0) {
            checkBoxParams = new RelativeLayout.LayoutParams(rightViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            checkBoxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        checkBoxParams.setMargins(padding, 0, 0, 0);
        checkbox.setLayoutParams(checkBoxParams);
        root.addView(checkbox);
        checkbox.setId(R.id.CommonProtagActivityListItemViewOnRightID);

        // These parameters replace the ones set in the constructor, so the title container fills
        // the space left of the right view.
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleViewParams.addRule(RelativeLayout.LEFT_OF, checkbox.getId());
        titleContainer.setLayoutParams(titleViewParams);
    }
}
