/*
 * A checkbox row that, while checked, shows a second checkbox row beneath it inside a vertical
 * container. getHeight then reports both rows, and getView2 returns the container, so the list
 * draws both. The creating activity must implement ExpandableActivity. Each time the sub row is
 * added or removed, its updateLayoutHeight is called so the header height, which sums each row's
 * getHeight, matches what is shown.
 */
package com.pelrino.protag.ui.common_protag_activity;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.pelrino.protag.managers.ProtagLog;

public class CommonProtagActivityListItemCheckBoxExtended extends CommonProtagActivityListItemCheckBox {
    private final CommonProtagActivityListItemCheckBox subCheckBox;
    private final LinearLayout container;

    private ExpandableActivity expandableActivity;

    public CommonProtagActivityListItemCheckBoxExtended(@NonNull Activity activity) {
        super(activity);

        // If the activity does not implement the interface, the failed cast is caught and logged.
        // expandableActivity then stays null and height updates are skipped.
        try {
            expandableActivity = (ExpandableActivity)activity;
        } catch (Exception e){
            ProtagLog.logError(this, "CommonProtagActivityListItemCheckBoxExtended used on wrong activity");
        }

        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        // getHeight() here calls the override. The checkbox starts unchecked, so it returns the
        // base 65dp without touching subCheckBox, which is still null. These LinearLayout params
        // replace the AbsListView ones, because the row now sits inside a LinearLayout, and the
        // same object is reused for the sub row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getHeight());
        super.getView2().setLayoutParams(params);
        container.addView(super.getView2());

        subCheckBox = new CommonProtagActivityListItemCheckBox(activity);
        subCheckBox.getView2().setLayoutParams(params);

        // Replaces any earlier listener on the checkbox; setOnClickListener below removes this
        // one.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked){
                    showSubItem();
                } else {
                    hideSubItem();
                }
            }
        });
    }

    @Override
    public View getView2() {
        return container;
    }

    @Override
    public int getHeight() {
        // Checked: 65dp + 65dp = 130dp; unchecked: 65dp.
        return super.isChecked() ? super.getHeight() + subCheckBox.getHeight() : super.getHeight();
    }

    /**
     * Show the subItem under the list item.
     */
    public void showSubItem(){
        // The container's first child is the main row, so a second child means the sub row is
        // present. This guard makes repeated show and hide calls do nothing.
        if(container.getChildCount() < 2) {
            container.addView(subCheckBox.getView2());
            if(expandableActivity != null){
                expandableActivity.updateLayoutHeight();
            }
        }
    }

    /**
     * Hide the subItem.
     */
    public void hideSubItem(){
        if(container.getChildCount() >= 2) {
            container.removeView(subCheckBox.getView2());
            if(expandableActivity != null){
                expandableActivity.updateLayoutHeight();
            }
        }
    }

    @Override
    public void setChecked(boolean isChecked){
        ProtagLog.logVerbose(this, "setChecked: " + Boolean.toString(isChecked));
        // If the state changes, the checked-change listener already shows or hides the sub row,
        // and the explicit call below then does nothing because of the child-count guard. The
        // explicit call still takes effect after setOnClickListener has removed that listener.
        checkBox.setChecked(isChecked);
        if(isChecked){
            showSubItem();
        } else {
            hideSubItem();
        }
    }

    /**
     * Sets a plain click listener on the check box. This also removes the listener that shows and hides the sub item.
     * @param listener Click listener.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener){
        // Once this runs, ticking the checkbox no longer expands the row; only setChecked still
        // shows or hides the sub row.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setOnClickListener(listener);
    }

    public void setSubChecked(boolean isChecked){
        subCheckBox.setChecked(isChecked);
    }

    public void setSubHint(@StringRes int helpTextRes){
        subCheckBox.showHint(helpTextRes);
    }

    public boolean isSubChecked(){
        return subCheckBox.isChecked();
    }

    public void setSubTitle(@NonNull String title){
        // The sub title gets an arrow character and a space in front to mark it as nested.
        subCheckBox.setTitle("\u21b3 " + title);
    }

    public void setSubTitleResource(@StringRes int titleId){
        setSubTitle(context.getString(titleId));
    }

    public interface ExpandableActivity {
        public void updateLayoutHeight();
    }
}
