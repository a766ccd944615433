/*
 * Builds a vertical form from chained add calls and reads it back as key-value strings. Every add
 * call funnels into addEntry, which constructs a FormField. That FormField attaches its own view
 * to this layout at once, so screen order and the entries list both follow call order. Once fields
 * are added, attachListeners wires focus and date-picker behavior, and setValidatedClickListener
 * gates an action on validate. getOutputHashMap or getOutputJSON then collects the trimmed text or
 * spinner selection of each field that has an output key.
 */
package com.lordaza.utils.customView.dynamicForm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.TintContextWrapper;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.model.UserDetailsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DynamicLayout extends LinearLayout {
    private final String logTag = DynamicLayout.class.getName();
    /**
     * Kept in insertion order; validate, output collection and listener wiring all walk it in that
     * order.
     */
    private ArrayList<FormField> entries = new ArrayList<>();
    private String column = null;
    
    /**
     * Only fields created after this call pick up the color, since FormField reads it once in its
     * constructor and parses it with Color.parseColor.
     */
    public void setCol(String col){
        this.column = col;
    }
    
    public DynamicLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DynamicLayout(Context context, String col) {
        super(context);
        this.column = col;
        setOrientation(VERTICAL);
    }
    
    public DynamicLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
    
    public DynamicLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }
    
    /**
     * Type -5 makes FormField drop the floating-label wrapper and add the bare EditText with the
     * hint on it, allowing up to 20 lines.
     */
    public DynamicLayout addMultilineField(boolean mandatory, String outputKey, @Nullable String name, @Nullable String defaultTxt) {
        return addEntry(-5, mandatory, outputKey, name, null, InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, 0, null, defaultTxt);
    }
    
    /**
     * @param outputKey = The key of the value when getOutputJSON/HashMap is called
     */
    public DynamicLayout addFieldOfType(int type, boolean mandatory, String outputKey) {
        // With no title or default, types 0 to 5 take their label and prefilled text from the
        // stored user details inside FormField.
        return addEntry(type, mandatory, outputKey, null, null, InputType.TYPE_TEXT_FLAG_CAP_WORDS, 0, null, null);
    }
    
    /**
     * @param outputKey = The key of the value when getOutputJSON/HashMap is called
     */
    public DynamicLayout addValidatedField(int type, boolean mandatory, String outputKey, @Nullable String fieldTitle, int inputType, @Nullable DateFieldType validator, String defaultTxt) {
        // A null validator is replaced by a default one inside FormField, so validate can always
        // call into it.
        return addEntry(type, mandatory, outputKey, fieldTitle, null, inputType, 0,validator,defaultTxt);
    }
    
    /**
     * The null output key keeps this field out of getOutputHashMap and getEntry, and it is never
     * mandatory.
     */
    public DynamicLayout addLabeledField(int type, String fieldTitle, int backgroundColor) {
        return addEntry(type, false, null, fieldTitle, null, InputType.TYPE_TEXT_FLAG_CAP_WORDS, backgroundColor, null, null);
    }
    
    /**
     * @param outputKey = The key of the value when getOutputJSON/HashMap is called
     * @param fieldTitle = The value that will be displayed inside the spinner
     * @param options = The list of values for the spinner that will be shown when the spinner is clicked
     */
    public DynamicLayout addSpinnerWithOptions(boolean mandatory, String outputKey, String fieldTitle, List<String> options) {
        View layout = createSpinnerView(fieldTitle);
        Spinner spinner = layout.findViewById(AppResources.Id.spinner_spinner);
        
        // Index 0 becomes a prompt row, so the caller's options shift up by one, and validate
        // treats position 0 of a mandatory spinner as nothing chosen. Example: title Color with
        // options A and B gives the select string plus Color, then A, then B.
        List<String> options2 = new ArrayList<>();
        options2.add(getContext().getString(AppResources.NameResourceIds.com_lordaza_utils_select)+ " "+fieldTitle);
        options2.addAll(options);
    
        spinner.setAdapter(new StringSpinnerAdapter(getContext(), options2));
        return addEntry(-2, mandatory, outputKey, null, layout, InputType.TYPE_TEXT_FLAG_CAP_WORDS, 0, null, null);
    }
    
    /**
     * No prompt row is inserted here, so for a mandatory field the adapter's own item 0 is what
     * validate rejects.
     */
    public DynamicLayout addSpinnerWithAdapter(boolean mandatory, String outputKey, String fieldTitle, OptionAdapter adapter) {
        View layout = createSpinnerView(fieldTitle);
        Spinner spinner = layout.findViewById(AppResources.Id.spinner_spinner);
        spinner.setAdapter(adapter);
        return addEntry(-2, mandatory, outputKey, null, layout, InputType.TYPE_TEXT_FLAG_CAP_WORDS, 0, null, null);
    }
    
    public DynamicLayout addSpinnerWithSelection(boolean mandatory, String outputKey, String fieldTitle, int selection, OptionAdapter adapter) {
        View layout = createSpinnerView(fieldTitle);
        Spinner spinner = layout.findViewById(AppResources.Id.spinner_spinner);
        spinner.setAdapter(adapter);
        // The index is into the adapter as given; selecting 0 leaves a mandatory field failing
        // validate.
        spinner.setSelection(selection);
        return addEntry(-2, mandatory, outputKey, null, layout, InputType.TYPE_TEXT_FLAG_CAP_WORDS, 0, null, null);
    }
    
    private View createSpinnerView(String fieldName) {
        // Inflated without attaching, so it gets layout params for this LinearLayout; FormField
        // adds it to the layout during addEntry.
        View spinnerLayout = LayoutInflater.from(getContext()).inflate(AppResources.Layout.com_lordaza_utils_dynamic_spinner_layout, this, false);
        fieldName = fieldName + ":";
        TextView spinnerName = spinnerLayout.findViewById(AppResources.Id.spinner_name);
        spinnerName.setText(fieldName);
        return spinnerLayout;
    }
    
    /**
     * The only method that is responsible for adding FormField entries to entries.
     * Fields of type 3 are only added when the user's country is Mexico.
     */
    private DynamicLayout addEntry(int type, boolean mandatory, String outputKey, @Nullable String fieldTitle, @Nullable View customView, int inputType, int backgroundColor, @Nullable DateFieldType validator, @Nullable String defaultVal) {
        // The test reduces to type != 3, or the country display name equal to Mexico. Because &&
        // short-circuits, user details are only read for type 3.
        if((type == 3 && UserDetailsModel.get(getContext()).getData().getCountry().getDisplayCountry().equals("Mexico") ) || type != 3 ) {
            // Constructing the FormField already adds its view to this layout, so a skipped type 3
            // field leaves no view behind.
            FormField entry = new FormField(this, type, mandatory, outputKey, fieldTitle, customView, inputType, backgroundColor, validator, defaultVal, column);
            entries.add(entry);
        }
        return this;
    }
    
    /**
     * Replaces any existing click listener on v. successRunnable runs only when every field passes
     * validate; otherwise the first failing field is flagged and nothing runs.
     */
    public DynamicLayout setValidatedClickListener(View v, Runnable successRunnable) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate())
                    successRunnable.run();
            }
        });
        return this;
    }
    
    @Nullable
    public FormField getEntry(String outputKey) {
        // Returns the first entry with that key. outputKey must be non-null because equals is
        // called on it, and entries without a key never match.
        for (FormField entry: entries) {
            if (outputKey.equals(entry.getKey()))
                return entry;
        }
        return null;
    }
    
    /**
     * No mandatory or range checks happen here, so callers should go through validate first, for
     * example via setValidatedClickListener. When two fields share a key, the later one overwrites
     * the earlier.
     */
    public HashMap<String, String> getOutputHashMap() {
        HashMap<String, String> outputHm = new HashMap<>();
        for (FormField field: entries) {
            if (field.getKey() != null) {
                // Keyed fields that are neither text inputs nor spinners, or whose view is
                // missing, contribute this empty string.
                String text = "";
                EditText editText = field.getEditText();
                if (editText != null) {
                    //for Edittext
                    text = editText.getText().toString().trim();
                } else {
                    //for spinner
                    View customView = field.getCustomView();
                    if (customView != null) {
                        switch (field.getType()) {
                            case -2:
                                Spinner spinner = customView.findViewById(AppResources.Id.spinner_spinner);
                                OptionAdapter adapter = spinner.getAdapter() instanceof OptionAdapter? (OptionAdapter) spinner.getAdapter() : null;
                                // An OptionAdapter maps the position to its display text;
                                // otherwise the selected item's toString is used. For
                                // addSpinnerWithOptions, an untouched spinner yields the prompt
                                // text.
                                text = adapter != null? adapter.getItemText(spinner.getSelectedItemPosition()) : spinner.getSelectedItem().toString();
                                break;
                        }
                    } else {
                        Logger2.logError(logTag, "Custom View is NULL", true);
                    }
                }
                
                outputHm.put(field.getKey(), text);
            } else
                Logger2.debug(logTag,"Entry not added as outputKey is null");
        }
        return outputHm;
    }
    
    public JSONObject getOutputJSON() {
        // Every value is a String, including numbers typed into numeric fields.
        return new JSONObject(getOutputHashMap());
    }
    
    /**
     * Checks fields in order and stops at the first failure, which gets the error, focus and
     * keyboard; later fields are not examined until the next call.
     */
    private boolean validate() {
        String text;
        FormField entry;
        View customView;
        for (int i = 0; i < entries.size(); i++) {
            entry = entries.get(i);
            // An optional field left empty still reaches the validator below. For validation type
            // 0, an empty optional field is accepted without parsing.
            if (entry.getEditText() != null) {
                //for Edittext
                text = entry.getEditText().getText().toString().trim();
                if (entry.isMandatory() && text.isEmpty()) {
                    entry.getEditText().setError(getContext().getString(AppResources.NameResourceIds.com_lordaza_utils_field_mandatory));
                    entry.getEditText().requestFocus();
                    CommonUtils.showSoftKeyboard(getContext());
                    return false;
                } else {
                    //validation based on field type
                    DateFieldType validator = entry.getValidator();
                    // getValidator never returns null, because FormField substitutes a default
                    // when none is given.
                    switch (validator.getValidationType()) {
                        case 0:
                            //for numerical fields
                            if (text.isEmpty())
                                break;
                            try {
                                int num = Integer.parseInt(text);
                                // The range is inclusive. Example: with minimum 1 and maximum 120,
                                // 120 passes, while 150 fails with the {minimum} and {maximum}
                                // placeholders replaced by 1 and 120.
                                if (num < validator.getMinimum() || num > validator.getMaximum()) {
                                    entry.getEditText().setError(getContext().getString(AppResources.NameResourceIds.com_lordaza_utils_numerical_validation_fail)
                                            .replace("{minimum}", String.valueOf(validator.getMinimum()))
                                            .replace("{maximum}", String.valueOf(validator.getMaximum())));
                                    entry.getEditText().requestFocus();
                                    CommonUtils.showSoftKeyboard(getContext());
                                    return false;
                                }
                            } catch (NumberFormatException e) {
                                // Also reached for digit strings outside int range, such as
                                // 99999999999, which parseInt rejects.
                                entry.getEditText().setError(getContext().getString(AppResources.NameResourceIds.com_lordaza_utils_please_enter_valid_number));
                                entry.getEditText().requestFocus();
                                CommonUtils.showSoftKeyboard(getContext());
                                return false;
                            }
                            break;
                        // Any other validation type delegates to the validator with the field and
                        // its trimmed text. A false result stops validation, and no message is
                        // shown by this method.
                        default:
                           // validate for field type
                            if(!validator.validate(entry.getEditText(),text))
                                return false;
                            break;
                    }
                }
            } else {
                //for spinner
                customView = entry.getCustomView();
                if (customView != null) {
                     // Optional spinners, and custom views that are not spinners such as headers,
                     // are never checked.
                     if (entry.isMandatory()) {
                        switch (entry.getType()) {
                            case -2:
                                Spinner spinner = customView.findViewById(AppResources.Id.spinner_spinner);
                                if (spinner.getSelectedItemPosition()==0) {
                                    // The spinner is made focusable in touch mode just long enough
                                    // for requestFocus to take effect. The setting is restored
                                    // before performClick opens the dropdown.
                                    spinner.setFocusableInTouchMode(true);
                                    spinner.requestFocus();
                                    spinner.setFocusableInTouchMode(false);
                                    spinner.performClick();
                                    spinner.clearFocus();
    
                                    // A view's context can be a TintContextWrapper rather than the
                                    // Activity itself; unwrapping it reaches the Activity needed
                                    // to hide the keyboard and choose the toast method.
                                    Context con = getContext();
                                    if(con instanceof TintContextWrapper)
                                        con = ((TintContextWrapper) con).getBaseContext();
    
                                    if(con instanceof Activity)
                                        CommonUtils.hideKeyboard((Activity) con);
                                    
                                    if(con instanceof CommonActivity)
                                        ((CommonActivity) con).displayNotPileableToast(entry.getValidator().getErrorMessage(con,entry.getType()),Toast.LENGTH_SHORT);
                                    else
                                        ToastUtils.showToast(con, entry.getValidator().getErrorMessage(con,entry.getType()),Toast.LENGTH_SHORT);
    
                                    return false;
                                }
                                break;
                        }
                    }
                } else {
                    // A missing view is only logged, and the field counts as valid.
                    Logger2.logError(logTag, "Custom View is NULL", true);
                }
            }
        }
        return true;
    }
    
    /**
     * Call this once, after all fields are added, since entries added later get no listeners.
     * Header entries of type -3 are also indented here.
     */
    public void attachListeners(Activity activity, FragmentManager manager) {
        FormField entry;
        for (int i = 0; i < entries.size(); i++) {
            entry = entries.get(i);
            entry.attachListeners(activity, manager);
            if (entry.getType() == -3){
                //indent the header text
                Resources r = getResources();
                // Converts 95 dp to pixels, rounded. At density 2.0, 95*2 + 0.5 = 190.5, truncated
                // to 190; at density 1.5 the result is 143.
                int px = (int) (95 * r.getDisplayMetrics().density + 0.5f);
                entry.setPaddingLeft(px);
            }
        }
    }
}
