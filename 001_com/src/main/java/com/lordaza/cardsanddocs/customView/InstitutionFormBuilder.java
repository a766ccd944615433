/*
 * Assembles a form dialog step by step. The constructor creates a vertical container headed by a
 * title, and each add* call appends input fields, labels, a six-swatch colour picker or buttons in
 * call order. show() wraps the container in a dialog from DialogBuilder and equalizes button
 * widths once it appears. Callers read results back through getInputText, getSelectedInstitution
 * and getColorStyle. These use state that the listeners update while the dialog is open: the list
 * of edit texts, the chosen swatch index and the picked institution.
 */
package com.lordaza.cardsanddocs.customView;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordaza.cardsanddocs.R;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.InstitutionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstitutionFormBuilder {

    /**
     * It must be a CommonActivity because disabled buttons report through its
     * displayNotPileableToast.
     */
    private CommonActivity activity;

    /**
     * This stays null until show(), and dismiss() checks it, so dismiss can be called before the
     * dialog exists.
     */
    private android.support.v7.app.AlertDialog dialog;
    private LinearLayout container;
    /**
     * There is one entry per addInputField call, in call order. getInputText reads by this
     * position, and labels, the picker and buttons take no slot.
     */
    private List<EditText> editTexts = new ArrayList<>();
    /**
     * These are kept only so that onShow can give them all the same width.
     */
    private List<AppCompatButton> buttons = new ArrayList<>();

    private DialogBuilder dialogBuilder;

    /**
     * This is an index from 0 to 5 into the swatches. It stays 0 unless a swatch is clicked, so
     * getColorStyle falls back to the first colour.
     */
    private int selectedColorIndex = 0;
    /**
     * Tapping a suggestion sets this, and any text edit resets it to null, so a non-null value
     * means the field still shows an unedited pick.
     */
    private InstitutionModel.InstitutionClass selectedInstitution;

    /**
     * The title becomes the container's first child, centred with 20dp above and below. Every
     * later add* call appends beneath it.
     */
    public InstitutionFormBuilder(CommonActivity activity, String title){
        this.activity = activity;
        this.dialogBuilder = new DialogBuilder(activity);
        this.container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, CommonUtils.dpToPx(activity, 20f), 0,
                CommonUtils.dpToPx(activity, 20f));
        titleView.setLayoutParams(params);
        container.addView(titleView);
    }

    /**
     * A non-null institutions list gives an autocomplete field with those suggestions; an empty
     * list simply offers none. A null list gives a plain text field. inputType and an optional
     * length limit go to the inner edit text.
     */
    public void addInputField(String title, @Nullable String existingValue,
                              @Nullable ArrayList<InstitutionModel.InstitutionClass> institutions,
                              int inputType, @Nullable Integer maxLength){
        View inputLayoutView;
        if(institutions != null){
            inputLayoutView = LayoutInflater.from(activity).inflate(R.layout.com_lordaza_utils_text_input_layout_autocomplete,
                    container, false);
        }else{
            inputLayoutView = LayoutInflater.from(activity).inflate(R.layout.com_lordaza_utils_text_input_layout,
                    container, false);
        }
        TextInputLayout inputLayout = inputLayoutView.findViewById(R.id.textInputLayout);

        if(institutions != null){
            // The cast assumes that the autocomplete layout's edit text is a
            // TextInputAutoCompleteTextView.
            TextInputAutoCompleteTextView autoCompleteText = (TextInputAutoCompleteTextView)
                    inputLayout.getEditText();
            if(autoCompleteText != null){
                // ArrayAdapter shows each institution in the dropdown by its toString().
                ArrayAdapter<InstitutionModel.InstitutionClass> adapter =
                        new ArrayAdapter<>(activity,
                                android.R.layout.simple_dropdown_item_1line, institutions);
                autoCompleteText.setAdapter(adapter);
                autoCompleteText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This stores the adapter item rather than the typed text, so callers get
                        // the model object itself.
                        selectedInstitution = (InstitutionModel.InstitutionClass) parent.getItemAtPosition(position);
                    }
                });
                autoCompleteText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Any change to the text drops an earlier pick. Typing a name that matches
                        // an institution does not restore it; only a tap on a suggestion does.
                        selectedInstitution = null;
                    }

                    @Override
                    public void afterTextChanged(Editable s) { }
                });
            }
        }
        inputLayout.setHint(title);
        if(inputLayout.getEditText() != null){
            // The cursor is placed after the prefilled value. For example, a four-character value
            // puts it at index 4.
            if(existingValue != null){
                inputLayout.getEditText().setText(existingValue);
                inputLayout.getEditText().setSelection(existingValue.length());
            }
            inputLayout.getEditText().setInputType(inputType);
            if(maxLength != null){
                inputLayout.getEditText().setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(maxLength)});
            }
        }
        CmsThemeHelper.tintTextInputLayout(inputLayout, 0);
        editTexts.add(inputLayout.getEditText());
        container.addView(inputLayoutView);
    }

    public void addLabel(String labelTitle){
        TextView labelView = new TextView(activity);
        labelView.setText(labelTitle);
        labelView.setTextSize(16f);
        labelView.setTextColor(ContextCompat.getColor(activity,
                R.color.magpie_com_magpie_text_primary));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(CommonUtils.dpToPx(activity, 27f),
                0,
                CommonUtils.dpToPx(activity, 27f),
                CommonUtils.dpToPx(activity, 10f));
        labelView.setLayoutParams(params);
        container.addView(labelView);
    }

    /**
     * position preselects one of swatches 0 to 5 by running its click handler. Any other value
     * preselects none and leaves selectedColorIndex unchanged. The inflated layout must hold at
     * least six children, which are read by index.
     */
    public void addColorPicker(int position) {
        final LinearLayout colorPickerLayout = (LinearLayout)
                LayoutInflater.from(activity).inflate(
                        R.layout.com_lordaza_cd_color_picker, container, false);

        for(int i = 0; i < 6; i++){
            int colorId;
            // Swatch i takes drawer colour i+1, and the default branch covers i == 0.
            switch (i) {
                case 1:
                    colorId = R.color.com_lordaza_cd_drawer_2;
                    break;
                case 2:
                    colorId = R.color.com_lordaza_cd_drawer_3;
                    break;
                case 3:
                    colorId = R.color.com_lordaza_cd_drawer_4;
                    break;
                case 4:
                    colorId = R.color.com_lordaza_cd_drawer_5;
                    break;
                case 5:
                    colorId = R.color.com_lordaza_cd_drawer_6;
                    break;
                default:
                    colorId = R.color.com_lordaza_cd_drawer_1;
                    break;
            }
            final View colorView = colorPickerLayout.getChildAt(i);
            // Layer 0 is the swatch fill and layer 1 is the selection mark. Here layer 1 is
            // cleared on swatches 1 to 5, while swatch 0 keeps the layer as inflated.
            CmsThemeHelper.tintLayerDrawable(colorView, 0,
                    ContextCompat.getColor(activity, colorId),
                    -1,false, -1);
            if(i != 0){
                CmsThemeHelper.tintLayerDrawable(colorView, 1, 0,
                        -1,false, -1);
            }

            final int tag = i;
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mark is cleared on the other five swatches before this one is marked, so
                    // only one swatch shows as chosen.
                    for(int j = 0; j < 6; j++){
                        if(tag != j){
                            CmsThemeHelper.tintLayerDrawable(colorPickerLayout.getChildAt(j),
                                    1, 0, -1,false, -1);
                        }
                    }
                    selectedColorIndex = tag;
                    CmsThemeHelper.tintLayerDrawable(colorView, 1,
                            -1, -1, false, -1);
                }
            });

            // This runs after the listener is attached, so the handler really fires. Later passes
            // reset only their own layer 1, so the mark survives. For example, position 3 sets
            // selectedColorIndex to 3 during the fourth pass.
            if(position == i){
                colorView.performClick();
            }
        }
        container.addView(colorPickerLayout);
    }

    /**
     * Turns the chosen index into a one-entry map under backgroundColorRGBA, whose value is a
     * comma-separated "r, g, b, a" string. The indices follow the same order as the picker's
     * swatches. After picking swatch 2 the value is "168, 216, 249, 0.85", and index 0 gets the
     * default string.
     */
    public Map<String, String> getColorStyle() {
        Map<String, String> styles = new HashMap<>();
        String color;
        switch (selectedColorIndex){
            case 1:
                color = "227, 162, 148, 0.85";
                break;
            case 2:
                color = "168, 216, 249, 0.85";
                break;
            case 3:
                color = "191, 199, 245, 0.85";
                break;
            case 4:
                color = "182, 236, 193, 0.85";
                break;
            case 5:
                color = "255, 221, 157, 0.85";
                break;
            default:
                color = "104, 166, 234, 0.85";
                break;
        }
        styles.put("backgroundColorRGBA", color);
        return styles;
    }

    /**
     * index follows the order of addInputField calls. For example, with a name field followed by
     * an institution field, index 1 reads the institution. Surrounding whitespace is trimmed, so
     * an all-space entry returns an empty string.
     */
    public String getInputText(int index){
        return editTexts.get(index).getText().toString().trim();
    }

    /**
     * This is null when no suggestion was picked or the text changed after the pick, which lets
     * callers tell free text from a chosen institution.
     */
    public InstitutionModel.InstitutionClass getSelectedInstitution() {
        return selectedInstitution;
    }

    /**
     * A null disabledErrorMessage makes an active button. A message leaves the button inactive, so
     * clicks show that message as a short toast instead of running the action. Buttons are centred
     * here and widened later in show().
     */
    public void addButton(String title,
                          @Nullable final String disabledErrorMessage,
                          final Runnable action){
        final AppCompatButton button = new AppCompatButton(activity);
        button.setText(title);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activated flag serves as the on/off state instead of setEnabled, so an
                // inactive button still receives clicks and can explain why it does nothing.
                if (button.isActivated() && action != null) {
                    action.run();
                } else {
                    activity.displayNotPileableToast(disabledErrorMessage, Toast.LENGTH_SHORT);
                }
            }
        });
        CmsThemeHelper.tintAppCompatButton(button);
        CmsThemeHelper.tintCursor(button, 3);
        button.setActivated(disabledErrorMessage == null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        button.setLayoutParams(params);
        buttons.add(button);
        container.addView(button);
    }

    public void show(){
        // Call this once. The container becomes the dialog's view, and each call builds a new
        // dialog and overwrites the stored one.
        dialog = dialogBuilder.setCancelable(true).setTitle(null)
                .setMessage(null).setView(container)
                .build(null,
                        new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // The cast assumes the dialog hosts the container in a
                                // FrameLayout. This step adds a 25dp bottom margin under the form.
                                FrameLayout.LayoutParams params = (
                                        FrameLayout.LayoutParams)container.getLayoutParams();
                                params.setMargins(0, 0, 0,
                                        CommonUtils.dpToPx(activity, 25f));
                                container.setLayoutParams(params);
                                container.requestLayout();
                                // The soft keyboard opens only when at least one input field was
                                // added.
                                if(editTexts.size() > 0){
                                    CommonUtils.showSoftKeyboard(activity);
                                }
                                // Give all buttons the width of the widest one
                                int maxWidth = 0;
                                for(AppCompatButton button : buttons){
                                    // For example, widths of 180 and 260 px both become 260. This
                                    // happens in onShow because getWidth is only meaningful once
                                    // the dialog has laid the buttons out.
                                    maxWidth = maxWidth < button.getWidth() ? button.getWidth() : maxWidth;
                                }
                                for(AppCompatButton button : buttons){
                                    LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams)
                                            button.getLayoutParams();
                                    buttonParams.width = maxWidth;
                                    button.requestLayout();
                                }
                            }
                        });
        dialog.show();
    }

    /**
     * This uses cancel() rather than dismiss(), so any cancel listener on the dialog runs too. It
     * does nothing before show().
     */
    public void dismiss() {
        if(dialog != null){
            dialog.cancel();
        }
    }
}
