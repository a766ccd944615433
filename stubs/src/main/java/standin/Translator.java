/*
 * The translation service of the local stand-in server (stand-in for the Cloud Translation v2
 * API; com.lordaza.translations.TranslationsActivity is the client). GET|POST
 * /language/translate/v2 with q, target and source (empty or absent: detect) translates word by
 * word with the word lists of standin/translator.json (the same meaning at the same index in each
 * language's list); a word no list holds is kept as it is. The source is detected as the language
 * whose list holds most of the words (the first in the file on a tie, "und" when none does).
 * Answer {"data":{"translations":[{"translatedText":<HTML-escaped>, "detectedSourceLanguage"}]}},
 * the detected language only when the source was not given; errors {"error":{"code","message"}}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Translator {

    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    /** Each language's words, lower case, in the file's order. */
    private final Map<String, List<String>> words = new LinkedHashMap<>();

    Translator() {
        try (InputStream in = Translator.class.getResourceAsStream("/standin/translator.json")) {
            JsonObject languages = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("languages");
            for (Map.Entry<String, JsonElement> e : languages.entrySet()) {
                List<String> list = new ArrayList<>();
                for (JsonElement w : e.getValue().getAsJsonArray()) list.add(w.getAsString().toLowerCase(Locale.ROOT));
                words.put(e.getKey(), list);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    Reply translate(Call call) {
        String text = call.get("q");
        String target = call.text("target");
        String source = call.text("source");
        if (text == null) return error(400, "Required Text");
        if (!words.containsKey(target)) return error(400, "Invalid Value: target " + target);
        boolean detect = source.isEmpty();
        if (detect) source = detect(text);
        else if (!words.containsKey(source)) return error(400, "Bad language pair: " + source + "|" + target);

        List<String> from = words.get(source);
        List<String> to = words.get(target);
        StringBuffer out = new StringBuffer();
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            String word = m.group();
            int index = from == null ? -1 : from.indexOf(word.toLowerCase(Locale.ROOT));
            String translated = index < 0 ? word : capitalized(to.get(index), Character.isUpperCase(word.charAt(0)));
            m.appendReplacement(out, Matcher.quoteReplacement(translated));
        }
        m.appendTail(out);

        JsonObject translation = new JsonObject();
        translation.addProperty("translatedText", escape(out.toString()));
        if (detect) translation.addProperty("detectedSourceLanguage", source);
        JsonArray translations = new JsonArray();
        translations.add(translation);
        JsonObject data = new JsonObject();
        data.add("translations", translations);
        JsonObject root = new JsonObject();
        root.add("data", data);
        return Reply.json(200, root);
    }

    /** The language whose list holds most of the text's words; "und" when none holds any. */
    private String detect(String text) {
        String best = "und";
        int bestCount = 0;
        for (Map.Entry<String, List<String>> e : words.entrySet()) {
            int count = 0;
            Matcher m = WORD.matcher(text);
            while (m.find()) if (e.getValue().contains(m.group().toLowerCase(Locale.ROOT))) count++;
            if (count > bestCount) {
                best = e.getKey();
                bestCount = count;
            }
        }
        return best;
    }

    private static String capitalized(String word, boolean upper) {
        return upper ? word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1) : word;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Reply error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", error);
        return Reply.json(code, root);
    }
}
