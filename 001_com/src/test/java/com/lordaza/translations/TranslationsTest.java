package com.lordaza.translations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lordaza.utils.common.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class TranslationsTest extends HostSession {
    private ActivityController<TranslationsActivity> screen;

    /** Logs in, taps Translations on the dashboard and opens the screen it starts. */
    private TranslationsActivity open() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        Intent next = tapService(dashboard, "Translations", TranslationsActivity.class);
        screen = Robolectric.buildActivity(TranslationsActivity.class, next).setup();
        return screen.get();
    }

    private static EditText text(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    private void translate(TranslationsActivity activity, String input, String expected) throws Exception {
        text(activity, Resources2.Ids.tr_translate_input).setText(input);
        activity.findViewById(Resources2.Ids.tr_translate_button).performClick();
        final EditText output = text(activity, Resources2.Ids.tr_translate_output);
        waitFor("the translation", () -> expected.equals(output.getText().toString()));
    }

    /** Opens the language list from the screen's flag and answers it. */
    private ListView languageList(TranslationsActivity activity, int flag) throws Exception {
        activity.findViewById(flag).performClick();
        screen.pause();
        Intent next = nextStarted();
        assertEquals(LanguageFragment.class.getName(), next.getStringExtra("passed_fragment_name"));
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LanguageFragment) return ((ListFragment) fragment).getListView();
        }
        throw new AssertionError("no language list");
    }

    private static void choose(ListView list, Language language) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == language) list.getAdapter().getView(i, null, list).performClick();
        }
    }

    @Test
    public void aDetectedLanguageReplacesDetectAndIsSaved() throws Exception {
        prefs.putString("tr_language_input", Language.DETECT.name());
        prefs.putString("tr_language_output", Language.ENGLISH.name());
        TranslationsActivity activity = open();
        assertEquals(View.INVISIBLE, activity.findViewById(Resources2.Ids.tr_swap_language).getVisibility());

        translate(activity, "Hola amigo, gracias!", "Hello friend, thanks!");

        assertTrue(server.requests().contains("GET /language/translate/v2"));
        assertEquals(Language.SPANISH.name(), prefs.getString("tr_language_input"));
        assertEquals("Spanish", text(activity, Resources2.Ids.tr_translate_input).getHint().toString());
        assertEquals(View.VISIBLE, activity.findViewById(Resources2.Ids.tr_swap_language).getVisibility());
        // The next translation is from the saved language.
        translate(activity, "playa", "beach");
    }

    @Test
    public void wordsOfNoKnownLanguageLeaveDetectInPlace() throws Exception {
        prefs.putString("tr_language_input", Language.DETECT.name());
        prefs.putString("tr_language_output", Language.FRENCH.name());
        TranslationsActivity activity = open();

        translate(activity, "zzz qqq", "zzz qqq");

        assertEquals(Language.DETECT.name(), prefs.getString("tr_language_input"));
        assertEquals(View.INVISIBLE, activity.findViewById(Resources2.Ids.tr_swap_language).getVisibility());
    }

    @Test
    public void theChosenLanguagesAreSavedAndShown() throws Exception {
        TranslationsActivity activity = open();

        ListView outputs = languageList(activity, Resources2.Ids.tr_language_output);
        // The output list has every language but "detect".
        assertEquals(Language.values().length - 1, outputs.getAdapter().getCount());
        for (int i = 0; i < outputs.getAdapter().getCount(); i++) assertFalse(outputs.getAdapter().getItem(i) == Language.DETECT);
        choose(outputs, Language.GERMAN);
        screen.resume();
        ListView inputs = languageList(activity, Resources2.Ids.tr_language_input);
        assertEquals(Language.DETECT, inputs.getAdapter().getItem(0));
        choose(inputs, Language.FRENCH);
        screen.resume();

        assertEquals(Language.GERMAN.name(), prefs.getString("tr_language_output"));
        assertEquals("German", text(activity, Resources2.Ids.tr_translate_output).getHint().toString());
        assertEquals("French", text(activity, Resources2.Ids.tr_translate_input).getHint().toString());
        translate(activity, "Bonjour ami", "Hallo freund");
    }

    @Test
    public void swapExchangesLanguagesAndTextsAndClearEmptiesBoth() throws Exception {
        prefs.putString("tr_language_input", Language.SPANISH.name());
        prefs.putString("tr_language_output", Language.ENGLISH.name());
        TranslationsActivity activity = open();
        translate(activity, "agua", "water");

        activity.findViewById(Resources2.Ids.tr_swap_language).performClick();

        assertEquals("water", text(activity, Resources2.Ids.tr_translate_input).getText().toString());
        assertEquals("agua", text(activity, Resources2.Ids.tr_translate_output).getText().toString());
        assertEquals(Language.ENGLISH.name(), prefs.getString("tr_language_input"));
        assertEquals(Language.SPANISH.name(), prefs.getString("tr_language_output"));
        translate(activity, "good night", "buenos noche");

        activity.getCommonToolbarCustomButton().performClick();
        assertEquals("", text(activity, Resources2.Ids.tr_translate_input).getText().toString());
        assertEquals("", text(activity, Resources2.Ids.tr_translate_output).getText().toString());
    }

    @Test
    public void speechFillsTheInputAndTheOutputIsReadInItsLanguage() throws Exception {
        prefs.putString("tr_language_input", Language.SPANISH.name());
        prefs.putString("tr_language_output", Language.ENGLISH.name());
        TranslationsActivity activity = open();

        activity.findViewById(Resources2.Ids.tr_translate_mic_input).performClick();
        Intent recognize = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        assertEquals("es-AR", recognize.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("hola amigo", "ola amigo")));
        shadowOf(activity).receiveResult(recognize, Activity.RESULT_OK, heard);
        assertEquals("hola amigo", text(activity, Resources2.Ids.tr_translate_input).getText().toString());

        translate(activity, "hola amigo", "hello friend");
        activity.findViewById(Resources2.Ids.tr_translate_tts_output).performClick();
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("hello friend", tts.getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
        // English speaks with the tag en_AU: language en, country AU.
        assertEquals(new Locale("en", "AU"), tts.getCurrentLanguage());
        activity.findViewById(Resources2.Ids.tr_translate_tts_input).performClick();
        assertEquals("hola amigo", tts.getLastSpokenText());
        assertEquals(new Locale("es", "ES"), tts.getCurrentLanguage());
    }
}
