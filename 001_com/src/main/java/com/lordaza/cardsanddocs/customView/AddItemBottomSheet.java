/*
 * Builds a bottom-sheet menu from a layout and sends every click on its five icon-and-caption
 * pairs (camera, email, drawer add, file upload, folder add) to one CDMainActivity, which must
 * therefore be a View.OnClickListener. setActivity has to be called before the dialog is set up,
 * because setupDialog reads the activity field once when it wires the listeners.
 */
package com.lordaza.cardsanddocs.customView;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

import com.lordaza.cardsanddocs.CDMainActivity;
import com.lordaza.cardsanddocs.R;

public class AddItemBottomSheet extends BottomSheetDialogFragment {

    /**
     * Set only by setActivity. If it is still null when setupDialog runs, all ten views get a null
     * listener and taps reach no handler.
     */
    private CDMainActivity activity;

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.com_lordaza_cd_bottom_sheet, null);
        dialog.setContentView(contentView);
        // The icon and the caption of each option share one listener, so the activity has to tell
        // options apart by view id, and a tap on either half does the same thing.
        contentView.findViewById(R.id.cd_bottom_camera).setOnClickListener(activity);
        contentView.findViewById(R.id.cd_bottom_cameraText).setOnClickListener(activity);
        contentView.findViewById(R.id.cd_bottom_email).setOnClickListener(activity);
        contentView.findViewById(R.id.cd_bottom_emailText).setOnClickListener(activity);
        contentView.findViewById(R.id.cd_bottom_drawerAdd).setOnClickListener(activity);
        contentView.findViewById(R.id.cd_bottom_drawerAddText).setOnClickListener(activity);
        contentView.findViewById(R.id.cd_bottom_fileUpload).setOnClickListener(activity);
        contentView.findViewById(R.id.cd_bottom_fileUploadText).setOnClickListener(activity);
        contentView.findViewById(R.id.cd_bottom_folderAdd).setOnClickListener(activity);
        contentView.findViewById(R.id.cd_bottom_folderAddText).setOnClickListener(activity);
    }

    public void setActivity(CDMainActivity activity) {
        this.activity = activity;
    }
}
