/*
 * Represents one form row and builds its view in the constructor, attaching it to the parent
 * immediately. The type code picks the view: -2 adopts a supplied spinner layout, and -3 and -4
 * inflate a header or plain text view. Every other type inflates a TextInputLayout whose EditText
 * gets a label, input type and prefilled text. That text comes from stored user details for types
 * 0 to 5 and from the caller otherwise. attachListeners must run afterwards to enable focus
 * re-tinting and, for type 6, a date picker that fills the field.
 */
package com.lordaza.utils.customView.dynamicForm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordaza.utils.AppResources;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.account.DatePickerFragment;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel;

public class FormField {
    private int type;
    private boolean mandatory;
    private String key;
    private String label;
    
    /**
     * Never null after construction, because a default instance is created when none is passed.
     */
    private DateFieldType validator;
    /**
     * Set for type -2 when a layout was supplied, and for -3 and -4, where it holds the text view.
     */
    @Nullable
    private View customView;
    /**
     * Set only for text-input types, and only if the inflated layout holds an EditText.
     */
    @Nullable
    private EditText editText;
    /**
     * Only set for types -3 and -4; setPaddingLeft depends on it.
     */
    private TextView textView;
    private TextInputLayout inputLayout;
    
    /**
     * Applied to spinners, headers, text rows and mandatory inputs; optional inputs switch to it
     * once focused.
     */
    private int tintColor;
    
    FormField(ViewGroup parent, int type, boolean mandatory, String outputKey, @Nullable String fieldTitle, @Nullable View customView, int inputType, int backgroundColor, @Nullable DateFieldType validator,@Nullable String defaultVal, @Nullable String column) {
        this.type = type;
        this.mandatory = mandatory;
        this.key = outputKey;
        
        tintColor = CmsThemeHelper.getThemeColor(parent.getContext(),1);
        
        // A column string overrides the theme color. It must be a format Color.parseColor accepts,
        // such as #RRGGBB, or parsing throws IllegalArgumentException.
        if(column != null){
            tintColor = Color.parseColor(column);
        }

        this.validator = validator;
        if (this.validator == null) {
            this.validator = new DateFieldType(-1);
        }
        
        // The validator is told the field type so that type-dependent checks and error messages
        // can use it.
        this.validator.setFieldType(type);

        Log.e("Dynamic Field", "Field Type: " + type);

        String tmpTxt;
        switch (type) {
            case -2:
                this.customView = customView;
                if (customView != null) {
                    // Only the spinner's background is tinted, since the title already sits in the
                    // supplied layout.
                    ViewCompat.setBackgroundTintList(customView.findViewById(AppResources.Id.spinner_spinner), ColorStateList.valueOf(tintColor));
                    parent.addView(customView);
                }
                //the title is directly added to the spinner layout so no labels are needed
                break;
            case -4:
            case -3:
                //dynamic header and text view
                textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout.com_lordaza_utils_dynamic_textview_layout, parent, false);
                textView.setText(fieldTitle);
                if (type == -3) {
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    // Headers are bold over a background blended from the tint and a gray at a
                    // 0.55 ratio.
                    CmsThemeHelper.setViewBackgroundColor(textView, CmsThemeHelper.blendColor(parent.getContext(), tintColor, "#888888", .55f),55);
                } else {
                    // Plain text rows size to their content instead of the inflated height.
                    textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    textView.setTextColor(tintColor);
                }
                this.customView = textView;
                parent.addView(textView);
                break;
            default:
                //fields with text input
                inputLayout = (TextInputLayout) LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout.com_lordaza_utils_dynamic_text_input_layout, parent, false);
                editText = inputLayout.getEditText();

                Log.e("Dynamic Field", "Default" );

                if (editText != null) {
                    // Mandatory fields show the tint from the start; optional ones stay light gray
                    // until focused.
                    if (mandatory) {
                        CmsThemeHelper.tintTextInputLayout(inputLayout, tintColor);
                    } else {
                        CmsThemeHelper.tintTextInputLayout(inputLayout, Color.LTGRAY);
                    }

                    //Field Types based on edittext
                    switch (type) {
                        // For types 0 to 5, the label comes from resources and the text from the
                        // stored user's details, or stays empty when no details exist. Types 0 to
                        // 3 keep the input type of the inflated layout.
                        case 0:
                            this.label = parent.getContext().getString(AppResources.NameResourceIds.com_lordaza_utils_first_name);
                            tmpTxt = UserDetailsModel.get(parent.getContext()) != null ?
                                    UserDetailsModel.get(parent.getContext()).getData().getSubscriber().getFirstName() : null;
                            break;

                        case 1:
                            this.label = parent.getContext().getString(AppResources.NameResourceIds.com_lordaza_utils_other_name);
                            tmpTxt = UserDetailsModel.get(parent.getContext()) != null ?
                                    UserDetailsModel.get(parent.getContext()).getData().getSubscriber().getSecondName() : null;
                            break;

                        case 2:
                            this.label = parent.getContext().getString(AppResources.NameResourceIds.com_lordaza_utils_last_name);
                            tmpTxt = UserDetailsModel.get(parent.getContext()) != null ?
                                    UserDetailsModel.get(parent.getContext()).getData().getSubscriber().getThirdName() : null;
                            break;

                        case 3:
                            this.label = parent.getContext().getString(AppResources.NameResourceIds.com_lordaza_utils_last_name_two);
                            tmpTxt = UserDetailsModel.get(parent.getContext()) != null ?
                                    UserDetailsModel.get(parent.getContext()).getData().getSubscriber().getLastName() : null;
                            break;

                        // -6 is a typed date field using the date keyboard, unlike type 6, which
                        // opens a picker instead.
                        case -6:
                            editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                            this.label = fieldTitle;
                            tmpTxt = defaultVal;
                            break;

                        case 4:
                            editText.setInputType(InputType.TYPE_CLASS_PHONE);
                            this.label = parent.getContext().getString(AppResources.NameResourceIds.com_lordaza_utils_phone_number);
                            tmpTxt = UserDetailsModel.get(parent.getContext()) != null ?
                                    UserDetailsModel.get(parent.getContext()).getData().getSubscriber().getPhoneNumber() : null;
                            break;
                        case 5:
                            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            this.label = parent.getContext().getString(AppResources.NameResourceIds.com_lordaza_utils_email_addr);
                            tmpTxt = UserDetailsModel.get(parent.getContext()) != null ?
                                    UserDetailsModel.get(parent.getContext()).getData().getSubscriber().getEmail() : null;
                            break;
                        case 6:
                            //if DatePicker
                            Log.e("Dynamic Field", "Field Date Picker" );
                            this.label = fieldTitle; //used as the title of the date picker dialog
                            tmpTxt = defaultVal;
                            break;

                        // Type 7 keeps the inflated input type and does not apply the inputType
                        // argument.
                        case 7:
                            this.label = fieldTitle;
                            tmpTxt = defaultVal;
                            break;
                        // Reached by -5, -7 and any unlisted code; these are the only cases that
                        // apply the caller's inputType.
                        default:
                            //passed from constructor
                            editText.setInputType(inputType);
                            this.label = fieldTitle;
                            tmpTxt = defaultVal;
                            break;
                    }

                    //set the text from user/constructor
                    editText.setText(tmpTxt);

                    // Optional fields get the optional string appended in parentheses after the
                    // label.
                    String hintText = label + (mandatory ? "" : " (" + parent.getContext().getString(AppResources.NameResourceIds.com_lordaza_utils_optional) + ")");
                    if (type == -5) {
                        editText.setMaxLines(20);
                        editText.setHint(hintText);

                        // For -5, the EditText is pulled out of its parent inside the
                        // TextInputLayout and added bare, with the hint on the EditText itself. It
                        // borrows the wrapper's layout params, which were generated for this
                        // parent when inflating.
                        ViewParent vPar = editText.getParent();
                        ((ViewGroup) vPar).removeAllViews();
                        editText.setLayoutParams(inputLayout.getLayoutParams());
                        parent.addView(editText);
                    } else {
                        inputLayout.setHint(hintText);
                        parent.addView(inputLayout);
                    }

                    // Type -7 cannot receive focus, so it shows its text but cannot be typed into.
                    if (type == -7) {
                        editText.setFocusable(false);
                    }

                } else {
                    Logger2.logError(FormField.class.getName(),"EditText is NULL", true);
                }
                break;
        }
    }
    
    int getType() {
        return type;
    }
    
    boolean isMandatory() {
        return mandatory;
    }
    
    String getKey() {
        return key;
    }
    
    @Nullable
    public EditText getEditText() {
        return editText;
    }

    @Nullable
    public View getCustomView() {
        return customView;
    }

    @NonNull
    DateFieldType getValidator() {
        return validator;
    }

    /**
     * For spinners, the adapter must be an OptionAdapter, which holds for spinners built by
     * DynamicLayout. The rows, the background filter and the title label all follow the enabled
     * state. Text views are left unchanged.
     */
    public void setEnabled2(boolean enabled) {
        switch (type) {
            case -2:
                if (customView != null) {
                    Spinner spinner = customView.findViewById(AppResources.Id.spinner_spinner);
                    spinner.setEnabled(enabled);
                    ((OptionAdapter) spinner.getAdapter()).setEnabled(enabled);
                    Drawable drawable = spinner.getBackground();
                    CmsThemeHelper.applyColorFilter(customView.getContext(), drawable,
                            enabled? 1 :
                            ContextCompat.getColor(customView.getContext(),AppResources.Colors.com_lordaza_utils_default_disabled));
                    customView.findViewById(AppResources.Id.spinner_name).setEnabled(enabled);
                }
                break;
            default:
                if (editText != null)
                    editText.setEnabled(enabled);

                break;
        }
    }
    
    /**
     * These listeners replace any set earlier on the EditText; spinners and text views get none.
     */
    void attachListeners(Activity activity, FragmentManager manager) {
        if (editText != null) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus opens the picker. The click listener below covers taps on a
                    // field that already has focus, because those fire no focus change.
                    if (type == 6 && hasFocus) {
                        showDatePicker(activity, manager);
                    }
                    
                    // Any focus change, gained or lost, gives an optional field the tint color, so
                    // it keeps that color afterwards.
                    if (!mandatory) {
                        CmsThemeHelper.tintTextInputLayout(inputLayout, tintColor);
                    }
                }
            });
            
            if (type == 6) {
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker(activity, manager);
                    }
                });
            }
        }
    }
    
    /**
     * Each call shows a new dialog fragment under the tag datePicker, passing the field label as
     * its title.
     */
    private void showDatePicker(Activity activity, FragmentManager manager) {
        DatePickerFragment newFragment = new DatePickerFragment();
        
        Bundle bundle = new Bundle();
        bundle.putBoolean("MAX_DATE",false);
        bundle.putString("DIALOG_TITLE",label);
        bundle.putBoolean("YEAR_FIRST",false);
        newFragment.setArguments(bundle);
        
        newFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The chosen date is written with the pattern dd/MM/yyyy. Clearing focus lets the
                // next focus on the field open the picker again.
                editText.setText(DateFormatter.formatDate(CommonUtils.getDateFromPicker(view).getTime(),
                        "dd/MM/yyyy", 1));
                editText.clearFocus();
                CommonUtils.hideKeyboard(activity);
            }
        });
        newFragment.show(manager,"datePicker");
    }
    
    /**
     * Only valid for types -3 and -4, since textView is null otherwise. The top, right and bottom
     * padding are reset to 0.
     */
    void setPaddingLeft(int paddingPx) {
        textView.setPadding(paddingPx, 0, 0, 0);
    }
}
