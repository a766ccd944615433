/*
 * Catalogues the languages the translation screens offer, each constant holding a display label, a
 * flag drawable id, a primary code, optional alternate codes and an optional locale tag. Constants
 * are built through a chain of constructors, so the trailing arguments decide which optional
 * fields are filled and which stay null. findByCode maps a code back to a constant by scanning in
 * declaration order, and getAltCode reduces the alternate list to its first entry. Declaration
 * order matters to callers: output-mode language lists drop the first constant, so DETECT must
 * stay first.
 */
package com.lordaza.translations;

import android.support.annotation.Nullable;

/**
 * Defines the known languages.
 */
public enum Language {
    /**
     * DETECT has an empty code and no alternate codes or locale tag, so findByCode("") returns it
     * and both getAltCode and getLocaleTag return null for it; it must remain the first constant
     * because output-mode lists skip index 0.
     */
    DETECT("Detect Language", Resources2.Drawables.united_nations, ""),
    AFRIKAANS("Afrikaans", Resources2.Drawables.south_africa, "af", "af-ZA"),
    ALBANIAN("Albanian", Resources2.Drawables.albania, "sq"),
    AMHARIC("Amharic", Resources2.Drawables.ethiopia, "am"),
    ARABIC("Arabic", Resources2.Drawables.saudi_arabia, "ar", new String[] { "ar-EG", "ar-IL", "ar-JO", "ar-AE", "ar-BH", "ar-DZ", "ar-SA", "ar-KW", "ar-MA", "ar-TN", "ar-OM", "ar-PS", "ar-QA", "ar-LB" }),
    ARMENIAN("Armenian", Resources2.Drawables.armenia, "hy"),
    AZERBAIJANI("Azerbaijani", Resources2.Drawables.azerbaijan, "az"),
    BASQUE("Basque", Resources2.Drawables.basque, "eu", "eu-ES"),
    BELARUSIAN("Belarusian", Resources2.Drawables.belarus, "be"),
    /**
     * Passing null for the array selects the five-argument constructor, leaving altCodes null
     * while setting a locale tag, so getAltCode returns null and getLocaleTag returns "bn_BD";
     * SWAHILI and WELSH follow the same pattern.
     */
    BENGALI("Bengali", Resources2.Drawables.bangladesh, "bn", null, "bn_BD"),
    BOSNIAN("Bosnian", Resources2.Drawables.bosnia, "bs"),
    BULGARIAN("Bulgarian", Resources2.Drawables.bulgaria, "bg", "bg-BG"),
    BURMESE("Burmese", Resources2.Drawables.myanmar, "my"),
    CATALAN("Catalan", Resources2.Drawables.catalonia, "ca", "ca-ES"),
    CEBUANO("Cebuano", Resources2.Drawables.philippines, "ceb"),
    CHICHEWA("Chichewa", Resources2.Drawables.malawi, "ny"),
    /**
     * CHINESE_CANTONESE and CHINESE_MANDARIN share the code "zh"; because findByCode returns the
     * first match in declaration order, findByCode("zh") yields CHINESE_CANTONESE and never
     * CHINESE_MANDARIN.
     */
    CHINESE_CANTONESE("Chinese (Cantonese)", Resources2.Drawables.hong_kong, "zh", new String[] { "yue-Hant-HK" }, "yue_HK"),
    CHINESE_MANDARIN("Chinese (Mandarin)", Resources2.Drawables.china, "zh", new String[] { "cmn-Hans-CN", "cmn-Hans-HK" }, "zh_CN"),
    CHINESE_TAIWAN("Chinese (Taiwan)", Resources2.Drawables.taiwan, "zh-TW", new String[] { "cmn-Hant-TW" }, "zh_TW"),
    CORSICAN("Corsican", Resources2.Drawables.corsica, "co"),
    CROATIAN("Croatian", Resources2.Drawables.croatia, "hr", "hr-HR"),
    CZECH("Czech", Resources2.Drawables.czech_republic, "cs", new String[] { "cs-CZ" }, "cs"),
    DANISH("Danish", Resources2.Drawables.denmark, "da", new String[] { "da-DK" }, "da_DK"),
    DUTCH("Dutch", Resources2.Drawables.netherlands, "nl", new String[] { "nl-NL" }, "nl_NL"),
    /**
     * getAltCode only ever returns the first alternate code, so for ENGLISH that is "en-AU"; the
     * other nine entries are kept in altCodes but getAltCode never returns them.
     */
    ENGLISH("English", Resources2.Drawables.united_kingdom, "en", new String[] { "en-AU", "en-CA", "en-001", "en-IN", "en-IE", "en-NZ", "en-PH", "en-ZA", "en-GB", "en-US" }, "en_AU"),
    ESPERANTO("Esperanto", Resources2.Drawables.esperanto, "eo"),
    ESTONIAN("Estonian", Resources2.Drawables.estonia, "et"),
    FILIPINO("Filipino", Resources2.Drawables.philippines, "tl", "fil-PH"),
    FINNISH("Finnish", Resources2.Drawables.finland, "fi", new String[] { "fi-FI" }, "fi_FI"),
    FRENCH("French", Resources2.Drawables.france, "fr", new String[] { "fr-FR" }, "fr_FR"),
    FRISIAN("Frisian", Resources2.Drawables.netherlands, "fy"),
    GALICIAN("Galician", Resources2.Drawables.galicia, "gl", "gl-ES"),
    GEORGIAN("Georgian", Resources2.Drawables.georgia, "ka"),
    GERMAN("German", Resources2.Drawables.germany, "de", new String[] { "de-DE" }, "de_DE"),
    GREEK("Greek", Resources2.Drawables.greece, "el", "el-GR"),
    GUJARATI("Gujarati", Resources2.Drawables.india, "gu"),
    HAITIAN_CREOLE("Haitian Creole", Resources2.Drawables.haiti, "ht"),
    HAUSA("Hausa", Resources2.Drawables.nigeria, "ha"),
    HAWAIIAN("Hawaiian", Resources2.Drawables.united_states, "haw"),
    HEBREW("Hebrew", Resources2.Drawables.israel, "iw", "he-IL"),
    HINDI("Hindi", Resources2.Drawables.india, "hi", new String[] { "hi-IN" }, "hi_IN"),
    HMONG("Hmong", Resources2.Drawables.china, "hmn"),
    HUNGARIAN("Hungarian", Resources2.Drawables.hungary, "hu", new String[] { "hu-HU" }, "hu_HU"),
    ICELANDIC("Icelandic", Resources2.Drawables.iceland, "is", "is-IS"),
    IGBO("Igbo", Resources2.Drawables.nigeria, "ig"),
    INDONESIAN("Indonesian", Resources2.Drawables.indonesia, "id", new String[] { "id-ID" }, "in_ID"),
    IRISH("Irish", Resources2.Drawables.ireland, "ga"),
    ITALIAN("Italian", Resources2.Drawables.italy, "it", new String[] { "it-IT" }, "it_IT"),
    JAPANESE("Japanese", Resources2.Drawables.japan, "ja", new String[] { "ja-JP" }, "ja_JP"),
    JAVANESE("Javanese", Resources2.Drawables.indonesia, "jw"),
    KANNADA("Kannada", Resources2.Drawables.india, "kn"),
    KAZAKH("Kazakh", Resources2.Drawables.kazakhstan, "kk"),
    KHMER("Khmer", Resources2.Drawables.cambodia, "km"),
    KOREAN("Korean", Resources2.Drawables.south_korea, "ko", new String[] { "ko-KR" }, "ko_KR"),
    KURDISH_KURMANJI("Kurdish (Kurmanji)", Resources2.Drawables.kurdistan, "ku"),
    KYRGYZ("Kyrgyz", Resources2.Drawables.kyrgyzstan, "ky"),
    LAO("Lao", Resources2.Drawables.laos, "lo"),
    LATIN("Latin", Resources2.Drawables.vatican_city, "la"),
    LATVIAN("Latvian", Resources2.Drawables.latvia, "lv"),
    LITHUANIAN("Lithuanian", Resources2.Drawables.lithuania, "lt", "lt-LT"),
    LUXEMBOURGISH("Luxembourgish", Resources2.Drawables.luxembourg, "lb"),
    MACEDONIAN("Macedonian", Resources2.Drawables.macedonia, "mk"),
    MALAGASY("Malagasy", Resources2.Drawables.madagascar, "mg"),
    MALAY("Malay", Resources2.Drawables.malaysia, "ms", "ms-MY"),
    MALAYALAM("Malayalam", Resources2.Drawables.india, "ml"),
    MALTESE("Maltese", Resources2.Drawables.malta, "mt"),
    MAORI("Maori", Resources2.Drawables.new_zealand, "mi"),
    MARATHI("Marathi", Resources2.Drawables.india, "mr"),
    MONGOLIAN("Mongolian", Resources2.Drawables.mongolia, "mn"),
    NEPALI("Nepali", Resources2.Drawables.nepal, "ne"),
    NORWEGIAN("Norwegian", Resources2.Drawables.norway, "no", new String[] { "nb-NO" }, "nb_NO"),
    PASHTO("Pashto", Resources2.Drawables.afghanistan, "ps"),
    PERSIAN("Persian", Resources2.Drawables.iran, "fa", "fa-IR"),
    POLISH("Polish", Resources2.Drawables.poland, "pl", new String[] { "pl-PL" }, "pl_PL"),
    PORTUGUESE("Portuguese", Resources2.Drawables.portugal, "pt", new String[] { "pt-BR", "pt-PT" }, "pt_BR"),
    PUNJABI("Punjabi", Resources2.Drawables.pakistan, "pa"),
    ROMANIAN("Romanian", Resources2.Drawables.romania, "ro", "ro-RO"),
    RUSSIAN("Russian", Resources2.Drawables.russia, "ru", new String[] { "ru-RU" }, "ru_RU"),
    SAMOAN("Samoan", Resources2.Drawables.samoa, "sm"),
    SCOTS_GAELIC("Scots Gaelic", Resources2.Drawables.scotland, "gd"),
    SERBIAN("Serbian", Resources2.Drawables.serbia, "sr", new String[] { "sr-RS" }, "sr"),
    SHONA("Shona", Resources2.Drawables.zimbabwe, "sn"),
    SINDHI("Sindhi", Resources2.Drawables.pakistan, "sd"),
    SINHALESE("Sinhalese", Resources2.Drawables.sri_lanka, "si"),
    SLOVAK("Slovak", Resources2.Drawables.slovakia, "sk", "sk-SK"),
    SLOVENIAN("Slovenian", Resources2.Drawables.slovenia, "sl", "sl-SI"),
    SOMALI("Somali", Resources2.Drawables.somalia, "so"),
    SOTHO("Sotho", Resources2.Drawables.south_africa, "st"),
    SPANISH("Spanish", Resources2.Drawables.spain, "es", new String[] { "es-AR", "es-BO", "es-CL", "es-CO", "es-CR", "es-EC", "es-US", "es-SV", "es-ES", "es-GT", "es-GT", "es-MX", "es-NI", "es-PA", "es-PY", "es-PE", "es-PR", "es-DO", "es-UY", "es-VE" }, "es_ES"),
    SUNDANESE("Sundanese", Resources2.Drawables.indonesia, "su"),
    SWAHILI("Swahili", Resources2.Drawables.swahili, "sw", null, "sw"),
    SWEDISH("Swedish", Resources2.Drawables.sweden, "sv", new String[] { "sv-SE" }, "sv_SE"),
    TAJIK("Tajik", Resources2.Drawables.tajikistan, "tg"),
    TAMIL("Tamil", Resources2.Drawables.india, "ta", "ta"),
    TELUGU("Telugu", Resources2.Drawables.india, "te"),
    THAI("Thai", Resources2.Drawables.thailand, "th", new String[] { "th-TH" }, "th_TH"),
    TURKISH("Turkish", Resources2.Drawables.turkey, "tr", new String[] { "tr-TR" }, "tr_TR"),
    UKRAINIAN("Ukrainian", Resources2.Drawables.ukraine, "uk", "uk-UA"),
    URDU("Urdu", Resources2.Drawables.pakistan, "ur"),
    UZBEK("Uzbek", Resources2.Drawables.uzbekistan, "uz"),
    VIETNAMESE("Vietnamese", Resources2.Drawables.vietnam, "vi", new String[] { "vi-VN" }, "vi_VN"),
    WELSH("Welsh", Resources2.Drawables.wales, "cy", null, "cy"),
    XHOSA("Xhosa", Resources2.Drawables.south_africa, "xh"),
    YIDDISH("Yiddish", Resources2.Drawables.israel, "yi"),
    YORUBA("Yoruba", Resources2.Drawables.nigeria, "yo"),
    ZULU("Zulu", Resources2.Drawables.south_africa, "zu", "zu-ZA");

    /**
     * Fields are package-private and non-final; every constant passes a non-null code literal,
     * which findByCode relies on since it calls equals on each code.
     */
    String code;
    /**
     * Null for constants built with the three-argument constructor or given an explicit null
     * array, and otherwise holding at least one entry.
     */
    String[] altCodes;
    /**
     * Set only by the five-argument constructor, so it stays null for every constant declared with
     * three or four arguments.
     */
    String localeTag;
    String label;
    int flagResId;

    /**
     * Wraps a single alternate code in a one-element array, so AFRIKAANS ends up with altCodes
     * {"af-ZA"} and getAltCode returns "af-ZA".
     */
    Language(String label, int flagResId, String code, String altCode) {
        this(label, flagResId, code, new String[] {altCode});
    }

    /**
     * Base of the constructor chain that every other constructor delegates to; it leaves altCodes
     * and localeTag null.
     */
    Language(String label, int flagResId, String code) {
        this.label = label;
        this.flagResId = flagResId;
        this.code = code;
    }

    Language(String label, int flagResId, String code, String[] altCodes) {
        this(label, flagResId, code);
        this.altCodes = altCodes;
    }

    /**
     * Delegates down the chain, so label, flag, code and altCodes are set before localeTag;
     * altCodes may arrive as null here, as with BENGALI.
     */
    Language(String label, int flagResId, String code, String[] altCodes, String localeTag) {
        this(label, flagResId, code, altCodes);
        this.localeTag = localeTag;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals the
     * argument, or null when none matches; a null argument matches nothing because
     * String.equals(null) is false, so it also yields null. Each call copies the values array
     * afresh.
     */
    @Nullable
    public static Language findByCode(String code) {
        for (Language language : values()) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        return null;
    }

    public String getLabel() {
        return label;
    }

    public int getFlagResId() {
        return flagResId;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns altCodes[0], or null when the array is absent; the length check also covers an empty
     * array. For example, ARABIC gives "ar-EG" and ALBANIAN gives null.
     */
    public String getAltCode() {
        if (altCodes == null || altCodes.length <= 0) {
            return null;
        }
        return altCodes[0];
    }

    public String getLocaleTag() {
        return localeTag;
    }

}
