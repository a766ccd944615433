/*
 * Lists every Language as a row with flag, label and optional speech and tts icons, and records
 * the tapped one as the input or output choice. The host must be a CommonActivity whose intent
 * carries a bundle telling onCreate which side is being chosen; the adapter reads that mode to
 * decide whether DETECT is listed. Tapping a row saves the constant's name under a mode-specific
 * preference key and finishes the activity.
 */
package com.lordaza.translations;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Selects or changes the current language.
 */
public class LanguageFragment extends ListFragment {

    protected CommonActivity commonActivity;
    protected boolean inputMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.commonActivity = (CommonActivity) getActivity();
        // The cast above and this lookup require a CommonActivity whose intent has the
        // "passed_fragment_bundle" extra; without it args is null and the next line throws. A
        // missing "arg_input" key reads as false, which selects output mode.
        Bundle args = this.commonActivity.getIntent().getBundleExtra("passed_fragment_bundle");
        this.inputMode = args.getBoolean("arg_input");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Resources2.Layouts.com_lordaza_translations_languages, container, false);
        this.commonActivity.setupActionBar(this.commonActivity.getString(Resources2.Strings.com_lordaza_translations_prompt_language), true, false, false);
        setListAdapter(new LanguageAdapter(this));
        return view;
    }

    /**
     * Stores language.name(), such as "ENGLISH", rather than the language code, under
     * "tr_language_input" when input is true and "tr_language_output" otherwise.
     */
    public static void saveSelection(Context context, boolean input, Language language) {
        String preferenceKey = (input) ? "tr_language_input"
                : "tr_language_output";
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putString(preferenceKey, language.name());
    }

    public CommonActivity getCommonActivity() {
        return this.commonActivity;
    }

    public boolean isInputMode() {
        return this.inputMode;
    }

    protected static class LanguageAdapter extends BaseAdapter {

        protected LanguageFragment owner;
        protected List<Language> languages;

        public LanguageAdapter(LanguageFragment owner) {
            this.owner = owner;
            Language[] enumValues;
            if (owner.isInputMode()) {
                enumValues = Language.values();
            } else {
                // Output mode omits DETECT language.
                Language[] values = Language.values();
                // Copies every constant after index 0 into an array one shorter, which relies on
                // DETECT being declared first in Language.
                enumValues = new Language[values.length - 1];
                System.arraycopy(values, 1, enumValues, 0, enumValues.length);
            }
            this.languages = Arrays.asList(enumValues);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list supplies one and inflates the row layout only
            // when convertView is null.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) this.owner.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(Resources2.Layouts.com_lordaza_translations_languages_row, parent, false);
            }
            final Language language = this.languages.get(position);
            ImageView image = (ImageView) view.findViewById(Resources2.Ids.tr_language_image);
            TextView name = (TextView) view.findViewById(Resources2.Ids.tr_language_name);
            if (AppConfig.speechEnabled) {
                ImageView speech = (ImageView)view.findViewById(Resources2.Ids.tr_language_speech);
                CmsThemeHelper.setImageTint(speech, 1);
                ImageView tts = (ImageView)view.findViewById(Resources2.Ids.tr_language_tts);
                CmsThemeHelper.setImageTint(tts, 1);
                // Visibility is set in both branches because recycled rows keep the state of the
                // language they last showed; speech appears only with an alternate code and tts
                // only with a locale tag, so AFRIKAANS shows just speech, BENGALI just tts,
                // ENGLISH both. When speechEnabled is false these icons keep whatever the row
                // layout defines.
                if (language.getAltCode() == null) {
                    speech.setVisibility(View.GONE);
                } else {
                    speech.setVisibility(View.VISIBLE);
                }
                if (language.getLocaleTag() == null) {
                    tts.setVisibility(View.GONE);
                } else {
                    tts.setVisibility(View.VISIBLE);
                }
            }
            image.setImageResource(language.getFlagResId());
            name.setText(language.getLabel());
            // A new listener is attached on each bind so the click acts on this position's
            // language, saving it and then finishing the host activity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveSelection(owner.getCommonActivity(), owner.isInputMode(), language);
                    owner.getCommonActivity().finish();
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return this.languages.size();
        }

        @Override
        public Object getItem(int i) {
            return this.languages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }
}
