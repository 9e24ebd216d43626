// Stand-in for ML Kit (no served package translates on this machine): the language codes that
// ML Kit's translation accepts.
package com.google.mlkit.nl.translate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TranslateLanguage {
    private static final List<String> ALL_LANGUAGES = Collections.unmodifiableList(Arrays.asList(
            "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et",
            "fa", "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja",
            "ka", "kn", "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru",
            "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "vi", "zh"));

    private TranslateLanguage() {
    }

    public static List<String> getAllLanguages() {
        return ALL_LANGUAGES;
    }

    /**
     * The code of the tag's language, or null when it is not one of getAllLanguages.
     */
    public static String fromLanguageTag(String languageTag) {
        String code = languageTag.split("-")[0].toLowerCase(Locale.ROOT);
        return ALL_LANGUAGES.contains(code) ? code : null;
    }
}
