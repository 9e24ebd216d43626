// Stand-in for ML Kit (no served package translates on this machine): downloading records the
// pair's models; with both models present translate hands back the text it is given, otherwise it
// fails.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;

import java.io.Closeable;

public class Translator implements Closeable {
    private final TranslatorOptions options;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    private static TranslateRemoteModel model(String language) {
        return new TranslateRemoteModel.Builder(language).build();
    }

    private static boolean isDownloaded(String language) {
        return RemoteModelManager.getInstance().isModelDownloaded(model(language)).getResult();
    }

    public Task<Void> downloadModelIfNeeded() {
        return downloadModelIfNeeded(new DownloadConditions.Builder().build());
    }

    /**
     * The conditions are passed to RemoteModelManager.download, which here ignores them and
     * records the model at once, whereas ML Kit waits until conditions such as requireWifi are met
     * before downloading.
     */
    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        for (String language : new String[]{options.getSourceLanguage(), options.getTargetLanguage()}) {
            if (!TranslateLanguage.getAllLanguages().contains(language)) {
                return Tasks.forException(new IllegalArgumentException("Unsupported language: " + language));
            }
        }
        RemoteModelManager.getInstance().download(model(options.getSourceLanguage()), conditions);
        return RemoteModelManager.getInstance().download(model(options.getTargetLanguage()), conditions);
    }

    public Task<String> translate(String text) {
        if (isDownloaded(options.getSourceLanguage()) && isDownloaded(options.getTargetLanguage())) {
            return Tasks.forResult(text);
        }
        return Tasks.forException(new IllegalStateException("Translation model is not downloaded"));
    }

    @Override
    public void close() {
    }
}
