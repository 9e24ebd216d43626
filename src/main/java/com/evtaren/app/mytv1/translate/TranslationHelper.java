/*
 * Wraps ML Kit on-device translation: it checks, downloads and deletes translation models through
 * RemoteModelManager and Translator, and translates a single text. Each operation is asynchronous
 * and reports once, on success or failure, through a small callback interface or consumer.
 * DEFAULT_LANGUAGE is the source language that the setup screen pairs with each target. Downloads
 * read the Wi-Fi-only preference at call time instead of caching it.
 */
package com.evtaren.app.mytv1.translate;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.mytv1.MyTvPreferences;
import com.evtaren.app.mytv1.util.MyTvDebugUtil;

import java.util.Locale;

public class TranslationHelper {

    private static final String TAG = "TranslationHelper";

    /**
     * Source language code for every download the setup screen starts; its row can't be selected
     * or deleted.
     */
    public static final String DEFAULT_LANGUAGE = "ms";

    private final RemoteModelManager modelManager;

    public TranslationHelper() {
        this.modelManager = RemoteModelManager.getInstance();
    }

    /**
     * Maps a Locale to an ML Kit language code through its BCP-47 tag; ML Kit returns null for an
     * unsupported language.
     */
    public static String getLanguageCode(Locale locale) {
        return TranslateLanguage.fromLanguageTag(locale.toLanguageTag());
    }

    /**
     * Builds a one-shot translator per call and closes it after either outcome; the consumer
     * receives the translated text, or null on failure.
     */
    public static void translate(String sourceLanguage,
                                 String targetLanguage,
                                 String text,
                                 Consumer<String> translateConsumer) {
        // Source and target must be ML Kit language codes, such as those from getLanguageCode.
        TranslatorOptions options = new TranslatorOptions.Builder()
                .setSourceLanguage(sourceLanguage)
                .setTargetLanguage(targetLanguage)
                .build();

        Translator translator = Translation.getClient(options);

        translator.translate(text)
                .addOnSuccessListener(translatedText -> {
                    translateConsumer.accept(translatedText);
                    translator.close();
                })
                .addOnFailureListener(e -> {
                    // Handle failure
                    Log.e("Translation", "Translation failed: " + e.getMessage());
                    translateConsumer.accept(null);
                    translator.close();
                });
    }

    public interface IsModelDownloadedCallback {
        void onResult(boolean isDownloaded);
    }

    public interface ModelDownloadStatusCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    // Check if a language model is already downloaded
    public void isLanguageModelDownloaded(String language, IsModelDownloadedCallback callback) {
        // If the check itself fails, the error is logged and the model counts as not downloaded.
        TranslateRemoteModel model = new TranslateRemoteModel.Builder(language).build();
        // Check if the model is downloaded
        modelManager.isModelDownloaded(model)
                .addOnSuccessListener(callback::onResult)
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Error checking model: " + e.getMessage());
                    callback.onResult(false);
                });
    }

    // Delete a language model
    public void deleteLanguageModel(String language,
                                    ModelDownloadStatusCallback callback) {
        // Create a model using the language code
        TranslateRemoteModel model = new TranslateRemoteModel.Builder(language).build();

        // Both outcomes are debug-logged and passed to the callback, the failure with its
        // exception.
        modelManager.deleteDownloadedModel(model)
                .addOnSuccessListener(unused -> {
                    MyTvDebugUtil.debugLog(String.format("Model %s deleted successfully", language));
                    callback.onSuccess();
                })
                .addOnFailureListener(e -> {
                    MyTvDebugUtil.debugLog(String.format("Failed to delete model: %s. Error: %s",
                            language, e.getMessage()));
                    callback.onFailure(e);
                });
    }

    // Download a language model
    public void downloadLanguageModel(String sourceLanguage,
                                      String targetLanguage,
                                      ModelDownloadStatusCallback callback) {
        // Create a translator for the language pair
        Translator translator = Translation.getClient(new TranslatorOptions.Builder().
                setSourceLanguage(sourceLanguage).
                setTargetLanguage(targetLanguage).build());

        Task<Void> downloadTask;
        MyTvDebugUtil.debugLog("downloadLanguageOnWifiOnly: " + MyTvPreferences.get().downloadLanguageOnWifiOnly());
        // Conditions are chosen per call from the preference, so a switch toggle applies from the
        // next download on.
        if (MyTvPreferences.get().downloadLanguageOnWifiOnly()) {
            // Specify that the model should only be download on WiFi
            DownloadConditions downloadConditions = new DownloadConditions.Builder()
                    .requireWifi()
                    .build();
            downloadTask = translator.downloadModelIfNeeded(downloadConditions);
        } else {
            downloadTask = translator.downloadModelIfNeeded();
        }

        downloadTask.addOnSuccessListener(unused -> {
                    MyTvDebugUtil.debugLog("Model " + targetLanguage +
                            " downloaded successfully");
                    callback.onSuccess();
                })
                .addOnFailureListener(e -> {
                    MyTvDebugUtil.debugLog("Failed to download model: " + e.getMessage());
                    callback.onFailure(e);
                })
                .addOnCompleteListener(task -> {
                    // Runs after either outcome, so each call's translator is closed once the
                    // download task ends.
                    translator.close();
                });
    }
}
