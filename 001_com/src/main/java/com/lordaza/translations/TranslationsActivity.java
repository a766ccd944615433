/*
 * Screen that translates typed or spoken text between a source and a target language, and can read
 * either side aloud. onResume reads the saved languages from preferences, falling back to the
 * device language for the source and a second language for the target. It clears any text whose
 * language changed, then refreshViews shows only the buttons those languages support and prepares
 * text-to-speech. Clicks start speech recognition, speak one side, send a GET request to the
 * translation endpoint, open the language picker, or swap languages and texts. A translation reply
 * fills the output; when the source is DETECT, it also records the detected language. The
 * TextToSpeech engine is created once, reused on later resumes and shut down in onDestroy.
 */
package com.lordaza.translations;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslationsActivity extends CommonActivity {

    protected static final String TAG = TranslationsActivity.class.getName();

    protected ImageView inputLanguageButton, outputLanguageButton;
    protected ImageView micButton, inputTtsButton, outputTtsButton;
    protected ImageView swapButton;
    protected ImageView translateButton;
    protected EditText inputText, outputText;
    protected ScrollView scrollView;

    /**
     * Null until initTts first runs from onResume; set back to null in onDestroy.
     */
    protected TextToSpeech tts;

    /**
     * Null before the first onResume; onResume compares the old value with the newly loaded one to
     * decide whether to clear text.
     */
    protected Language sourceLanguage;
    protected Language targetLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.Layouts.com_lordaza_translations_activity);
        setupViews();
    }

    protected void setupViews() {
        setupActionBar(getString(Resources2.Strings.com_lordaza_translations_title), true, false, false);
        // Passed with the translate button so the service icon can be loaded into that button.
        ProgressBar progressBar = (ProgressBar) findViewById(Resources2.Ids.tr_translateProgressBar);

        translateButton = (ImageView) findViewById(Resources2.Ids.tr_translate_button);
        CmsThemeHelper.applyColorFilter(this, translateButton.getDrawable(), 1);
        ServiceKeys.getInstance().loadServiceIcon(translateButton, progressBar,
                ServiceKeys.getInstance().getServiceUuid("serviceTranslationsKey"), true);
        inputText = (EditText) findViewById(Resources2.Ids.tr_translate_input);
        outputText = (EditText) findViewById(Resources2.Ids.tr_translate_output);
        // With no key listener the output field cannot be typed into; only code sets its text.
        outputText.setKeyListener(null);
        inputLanguageButton = (ImageView) findViewById(Resources2.Ids.tr_language_input);
        outputLanguageButton = (ImageView) findViewById(Resources2.Ids.tr_language_output);
        micButton = (ImageView) findViewById(Resources2.Ids.tr_translate_mic_input);
        micButton.setOnClickListener(this);
        CmsThemeHelper.setImageTint(micButton, 1);
        inputTtsButton = (ImageView) findViewById(Resources2.Ids.tr_translate_tts_input);
        inputTtsButton.setOnClickListener(this);
        CmsThemeHelper.setImageTint(inputTtsButton, 1);
        outputTtsButton = (ImageView) findViewById(Resources2.Ids.tr_translate_tts_output);
        outputTtsButton.setOnClickListener(this);
        CmsThemeHelper.setImageTint(outputTtsButton, 1);
        swapButton = (ImageView) findViewById(Resources2.Ids.tr_swap_language);
        CmsThemeHelper.setViewBackgroundTint(swapButton, 1, -1);
        scrollView = (ScrollView) findViewById(Resources2.Ids.tr_main_layout);

        getCommonToolbarCustomButton().setImageResource(Resources2.Drawables.ic_close_white_24dp);
        getCommonToolbarCustomButton().setVisibility(View.VISIBLE);
        // The toolbar button empties both fields but leaves both languages as they are.
        getCommonToolbarCustomButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputText.setText("");
                outputText.setText("");
            }
        });


        findViewById(Resources2.Ids.tr_layout_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the input area focuses the field and asks for the soft
                // keyboard; if focus is refused, no keyboard is requested.
                if (inputText.requestFocus()) {
                    InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    protected void initTts() {
        // The engine is built once; later calls only re-apply the two languages.
        if (tts == null) {
            tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
                    if (status == TextToSpeech.SUCCESS) {
                        Logger2.debug(TAG, "Text to Speech initialized!");
                        tts.setSpeechRate(1.1f);
                    } else {
                        Logger2.debug(TAG, "Text to Speech failed to initialize!");
                    }
                    // Runs whether or not init succeeded; the source is applied last, so it is the
                    // engine's language until a speak button selects one.
                    setTtsLanguage(targetLanguage);
                    setTtsLanguage(sourceLanguage);
                }
            });
        } else {
            // Same order as in onInit, so a resume also leaves the source language active.
            setTtsLanguage(targetLanguage);
            setTtsLanguage(sourceLanguage);
        }
    }

    protected void setTtsLanguage(Language lang) {
        // A language without a locale tag leaves the engine's current language unchanged. A tag
        // such as "zh_CN" is a language and a country.
        String tag = lang.getLocaleTag();
        if (tag != null) {
            try {
                // Example: zh_CN splits into language zh and country CN; a tag with no underscore
                // becomes a language-only Locale.
                String[] parts = tag.split("_");
                tts.setLanguage(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(tag));
            } catch (IllegalArgumentException e) {
                // A rejected locale is only logged, and the engine keeps whatever language it had.
                Logger2.logException(TAG, e, true);
            }
        }
    }

    @Override
    protected void onResume() {
        // Both languages are re-read on every resume, so a choice saved by LanguageFragment takes
        // effect when the user returns here.
        Language input = loadLanguage(true, "tr_language_input");
        Language output = loadLanguage(false, "tr_language_output");

        input = applyLanguage(input, inputLanguageButton, inputText);
        output = applyLanguage(output, outputLanguageButton, outputText);

        // Compared by reference with the value held before this resume; on the first resume both
        // fields are null and nothing is cleared.
        if (sourceLanguage != null && sourceLanguage != input)  // changing source language -- delete input to be translated
            inputText.setText("");

        if (targetLanguage != null && targetLanguage != output)  // changing target language -- delete translated output
            outputText.setText("");

        // Stored before refreshViews because the button visibility and text-to-speech setup read
        // these fields.
        sourceLanguage = input;
        targetLanguage = output;
        refreshViews();

        super.onResume();
    }

    protected void refreshViews()
    {
        updateInputButtons();
        updateOutputButtons();
        // Swap is hidden while the source is DETECT and shown for any concrete source.
        swapButton.setVisibility(sourceLanguage == Language.DETECT ? View.INVISIBLE : View.VISIBLE);
        initTts();
    }

    protected void updateInputButtons()
    {
        // The mic needs the alt code, which is handed to the recognizer as its language; each
        // speak button needs a locale tag for the engine.
        setCardVisible(micButton, sourceLanguage.getAltCode() != null);
        setCardVisible(inputTtsButton, sourceLanguage.getLocaleTag() != null);
    }

    protected void updateOutputButtons()
    {
        setCardVisible(outputTtsButton, targetLanguage.getLocaleTag() != null);
    }

    protected Language applyLanguage(Language language, ImageView inputLanguageButton, EditText inputText)
    {
        // The language's flag goes on the picker button and its label becomes the field's hint.
        inputLanguageButton.setImageResource(language.getFlagResId());
        inputText.setHint(language.getLabel());
        return language;
    }

    protected Language loadLanguage(boolean isInput, String name) {
        String code = new PreferenceStore(this).getPreference(name);
        // With no saved preference, the input uses the device language and the output uses
        // getFallbackLanguage; a saved value must be a constant name, as translate stores with
        // lang.name().
        return code == null ? (isInput ? detectDeviceLanguage() : getFallbackLanguage()) : Language.valueOf(code);
    }

    protected Language detectDeviceLanguage() {
        Language result = Language.ENGLISH;
        // Only the first two characters of the tag are checked; a tag starting with es gives
        // SPANISH, and any prefix not listed keeps ENGLISH.
        String code = new LocaleHelper(this).getLanguageTag().substring(0, 2);
        switch (code)   // figure out the default android language
        {
            case "en":
                result = Language.ENGLISH;
                break;
            case "es":
                result = Language.SPANISH;
                break;
            case "vi":
                result = Language.VIETNAMESE;
                break;
            case "hi":
                result = Language.HINDI;
                break;
            case "zh":
                result = Language.CHINESE_MANDARIN;
                break;
        }
        return result;
    }

    protected Language getFallbackLanguage() {
        Language result = getDefaultLanguage();
        Language deviceLang = detectDeviceLanguage();
        // Keeps the default target apart from the source: with default ENGLISH on an English
        // device the target becomes SPANISH, while on a Spanish device it stays ENGLISH.
        if (result == deviceLang) // language code matches default device language, we need a fallback language
            result = deviceLang == Language.ENGLISH ? Language.SPANISH : Language.ENGLISH;
        return result;
    }

    /**
     * Overridable hook for the preferred target language, used only by getFallbackLanguage.
     */
    protected Language getDefaultLanguage() {
        return Language.ENGLISH;
    }

    protected void setCardVisible(ImageView button, boolean visible)
    {
        // Visibility is set on the enclosing card so the whole card hides with the button; a
        // button outside a CardView is only logged and keeps its visibility.
        if (button.getParent() instanceof CardView) {
            if (visible)
                ((CardView)button.getParent()).setVisibility(View.VISIBLE);
            else
                ((CardView)button.getParent()).setVisibility(View.GONE);
        } else {
            Logger2.logError(TAG, "button.getParent() is NOT a CardView", true);
        }
    }

    @Override
    public void onClick(View v) {
        // The common activity handles its own clicks first; the ids below are then matched here.
        super.onClick(v);
        int id = v.getId();
        if (id == Resources2.Ids.tr_translate_mic_input) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Recognition runs in the source language's alt code, the same value that decides
            // whether the mic is shown.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, sourceLanguage.getAltCode());
            try {
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                Toast t = Toast.makeText(this,
                        "Speech not supported",
                        Toast.LENGTH_SHORT);
                t.show();
            }
        } else if (id == Resources2.Ids.tr_translate_tts_input || id == Resources2.Ids.tr_translate_tts_output) {
            boolean isInput = id == Resources2.Ids.tr_translate_tts_input;
            String txt = isInput ? inputText.getText().toString() : outputText.getText().toString();
            // The engine language is set on each press because the two sides can use different
            // languages.
            setTtsLanguage(isInput ? sourceLanguage : targetLanguage);
            // QUEUE_FLUSH drops any speech still playing before reading this text.
            tts.speak(txt, TextToSpeech.QUEUE_FLUSH, null);
        } else if (id == Resources2.Ids.tr_translate_button) {
            String txt = inputText.getText().toString();
            // Empty input sends no request.
            if (!txt.equals(""))
                translate(txt);
        } else if (id == Resources2.Ids.tr_language_input || id == Resources2.Ids.tr_language_output) {
            LanguageFragment f = new LanguageFragment();
            Bundle args = new Bundle();
            // Tells the fragment which side it edits; its saved choice is read back by onResume.
            args.putBoolean("arg_input", id == Resources2.Ids.tr_language_input);
            changeActivity(f, args);
        } else if (id == Resources2.Ids.tr_swap_language) {
            // Swaps the languages, their buttons and the two texts together, so the output becomes
            // the new input.
            Language temp = sourceLanguage;
            sourceLanguage = targetLanguage;
            targetLanguage = temp;
            applyLanguage(sourceLanguage, inputLanguageButton, inputText);
            applyLanguage(targetLanguage, outputLanguageButton, outputText);
            String text = inputText.getText().toString();
            inputText.setText(outputText.getText().toString());
            outputText.setText(text);
            refreshViews();
            // Saving both sides makes the next onResume load the swapped pair; otherwise it would
            // load the old languages and clear both fields as a language change.
            LanguageFragment.saveSelection(this, true,  sourceLanguage);
            LanguageFragment.saveSelection(this, false,  targetLanguage);
        }
    }

    public void translate(String question){
        try {
            String apiKey = "YOUR_API_KEY";
            // The query text is URL-encoded as UTF-8 before it is appended to the query string.
            question = URLEncoder.encode(question, "UTF-8");
            // The local server setting (AppConfig.localServer) stands in for the translation host.
            String host = AppConfig.localServer != null ? AppConfig.localServer : "https://translation.googleapis.com";
            // Both language codes and the text go in the query string of a GET request to the
            // /language/translate/v2 path on the chosen host.
            String urlString = host + "/language/translate/v2" +
                    "?key=" +apiKey +
                    "&source=" + sourceLanguage.getCode() +
                    "&target=" + targetLanguage.getCode() +
                    "&q=" + question;
            ApiRequestHandler handler = new ApiRequestHandler(this);
            handler.setUrl(urlString);
            handler.setUseLocale(false);
            handler.showProgressDialog(Resources2.Strings.com_lordaza_translations_dialog_translating);
            handler.getRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    // Reads data.translations[0].translatedText, plus detectedSourceLanguage when
                    // detecting; an empty translations array leaves the screen unchanged.
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    JSONArray response2 = data.getJSONArray("translations");
                    if(response2.length()>0) {
                        JSONObject response3 = response2.getJSONObject(0);
                        String answer = response3.getString("translatedText");
                        // The translated text is passed through Html.fromHtml, so any markup or
                        // entities in it are turned into plain characters.
                        outputText.setText(Html.fromHtml(answer));
                        if (sourceLanguage == Language.DETECT) {
                            // A detected code with no matching Language leaves the source at
                            // DETECT.
                            Language lang = Language.findByCode(response3.getString("detectedSourceLanguage"));
                            if (lang != null) {
                                sourceLanguage = applyLanguage(lang, inputLanguageButton, inputText);
                                // Saved under the key onResume reads, so the detected language
                                // replaces DETECT on later visits too.
                                new PreferenceStore(TranslationsActivity.this).setPreference("tr_language_input", lang.name());
                                updateInputButtons();
                                setTtsLanguage(lang);
                                // Swap becomes available now that the source is a concrete
                                // language.
                                swapButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) throws JSONException {
                }
            });
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the recognition request started in onClick are handled here.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first recognition result becomes the input text; it is not translated until the
            // translate button is pressed.
            String outputTxt = result.get(0);
            inputText.setText( outputTxt);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any speech and releases the engine; clearing the field lets initTts build a new
        // one if it is called again.
        if(tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }
}
