// Stand-in for ML Kit (no served package translates on this machine): hands out Translators.
package com.google.mlkit.nl.translate;

public class Translation {
    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return new Translator(options);
    }
}
