/*
 * A row with a 35dp checkbox pinned to its right through setRightView. The click and
 * checked-change listeners are attached to the checkbox itself, not to the whole row, and
 * setCustomOnClickListener wraps a callback that receives this row.
 */
package com.pelrino.protag.ui.common_protag_activity;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelrino.protag.ui.ProtagUiHelper;

public class CommonProtagActivityListItemCheckBox extends CommonProtagActivityListItem {
    private static final int checkboxSize = ProtagUiHelper.dpToPx(35);
    protected final CheckBox checkBox;

    public CommonProtagActivityListItemCheckBox(@NonNull Activity activity) {
        super(activity);

        checkBox = new CheckBox(activity);
        setRightView(checkBox, checkboxSize);
    }

    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener){
        checkBox.setOnCheckedChangeListener(listener);
    }

    public void setCustomOnClickListener(@Nullable final CustomOnClickListener listener){
        if(listener != null) {
            // Goes through setOnClickListener, so a subclass override of that method also applies
            // here.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    listener.onItemClick(CommonProtagActivityListItemCheckBox.this);
                }
            });
        } else {
            // Passing null removes any click listener from the checkbox.
            setOnClickListener(null);
        }
    }

    public void setOnClickListener(@Nullable View.OnClickListener listener){
        checkBox.setOnClickListener(listener);
    }

    public void setChecked(boolean isChecked){
        checkBox.setChecked(isChecked);
    }

    public boolean isChecked(){
        return checkBox.isChecked();
    }

    public interface CustomOnClickListener {
        public void onItemClick(CommonProtagActivityListItemCheckBox listItem);
    }
}
