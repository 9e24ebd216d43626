/*
 * Screen for choosing a translation target language and managing downloaded translation models.
 * onCreate sets the Wi-Fi-only switch and the target-language header from preferences, then lists
 * every language ML Kit supports in a RecyclerView whose adapter calls back here to select,
 * download or delete. Downloads always pair DEFAULT_LANGUAGE as source with the chosen language as
 * target, and results flow back to the adapter through consumers. The stored target language in
 * MyTvPreferences is shared state read by the header, the adapter's selected row and the delete
 * path, so any change to it must refresh both the header and the adapter.
 */
package com.evtaren.app.mytv1.translate;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.nl.translate.TranslateLanguage;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.mytv1.MyTvPreferences;
import com.evtaren.app.mytv1.R;
import com.evtaren.app.mytv1.util.MyTvUtil;

import java.util.ArrayList;
import java.util.Locale;

public class SetupTranslationActivity extends AppCompatActivity {
    private static final String TAG = "SetupTranslationActivity";

    private TranslationHelper translationHelper;
    private SetupTranslationAdapter adapter;

    /**
     * Clears the stored target, then redraws the header and the adapter's radio selection so all
     * three agree; the null check guards against running before onCreate assigns the adapter.
     */
    private void clearSelectedLanguage() {
        MyTvPreferences.get().setTargetTranslationLanguage(null);
        refreshTargetLanguage();
        if (adapter != null) {
            adapter.clearSelected();
        }
    }


    /**
     * Turns the helper's delete callback into the adapter's consumer: success passes null, failure
     * passes the exception message.
     */
    private void deleteLanguageModel(String languageTag, Consumer<String> errorConsumer) {
        translationHelper.deleteLanguageModel(languageTag, new TranslationHelper.ModelDownloadStatusCallback() {
            @Override
            public void onSuccess() {
                errorConsumer.accept(null);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the user also sees a toast naming the language in the device locale.
                Toast.makeText(SetupTranslationActivity.this,
                        "Model delete failed for " + (new Locale(languageTag).getDisplayLanguage()) + " is unsuccessful.",
                        Toast.LENGTH_SHORT).show();
                errorConsumer.accept(e.getMessage());
            }
        });
    }

    /**
     * Maps the helper's callback onto LanguageDownloadStatus: DOWNLOADED on success, FAILED on
     * failure after a toast and an error log.
     */
    private void downloadLanguageModel(String sourceLanguageTag,
                                       String targetLanguageTag,
                                       Consumer<LanguageDownloadStatus> downloadStatusConsumer) {
        translationHelper.downloadLanguageModel(sourceLanguageTag, targetLanguageTag,
                new TranslationHelper.ModelDownloadStatusCallback() {
                    @Override
                    public void onSuccess() {
                        downloadStatusConsumer.accept(LanguageDownloadStatus.DOWNLOADED);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(SetupTranslationActivity.this,
                                "Model for " + (new Locale(sourceLanguageTag).getDisplayLanguage()) +
                                        " to " + (new Locale(targetLanguageTag).getDisplayLanguage()) + " failed to download.",
                                Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "onFailure: ", e);
                        downloadStatusConsumer.accept(LanguageDownloadStatus.FAILED);
                    }
                });
    }


    /**
     * Shows the stored target named in its own language, e.g. "de" appears as "Deutsch", and shows
     * the clear icon only while a target is set.
     */
    private void refreshTargetLanguage() {
        TextView tvTargetLanguage = findViewById(R.id.target_lang);
        ImageView ivClear = findViewById(R.id.iv_clear);
        String targetLanguage = MyTvPreferences.get().targetTranslationLanguage();
        if (targetLanguage == null) {
            tvTargetLanguage.setText("");
            ivClear.setVisibility(View.GONE);
        } else {
            Locale targetLocale = new Locale(targetLanguage);
            tvTargetLanguage.setText(targetLocale.getDisplayLanguage(targetLocale));
            ivClear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views use it.
        setTheme(R.style.Theme_Light);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setup_translation_activity);

        MyTvUtil.enableEdgeToEdge(this, findViewById(R.id.setup_translation_activity_root));

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        translationHelper = new TranslationHelper();

        SwitchCompat swWifiOnly = findViewById(R.id.switch_wifi_only);
        swWifiOnly.setChecked(MyTvPreferences.get().downloadLanguageOnWifiOnly());
        // The switch writes straight to preferences, and TranslationHelper reads that preference
        // at each download, so a toggle affects only later downloads.
        swWifiOnly.setOnCheckedChangeListener((buttonView, isChecked) ->
                MyTvPreferences.get().setDownloadLanguageOnWifiOnly(isChecked));

        refreshTargetLanguage();

        // Every language ML Kit offers, DEFAULT_LANGUAGE included, becomes one row in the order
        // returned.
        ArrayList<String> languages = new ArrayList<>(TranslateLanguage.getAllLanguages());

        RecyclerView rvLanguages = findViewById(R.id.rv_languages);
        rvLanguages.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SetupTranslationAdapter(languages, translationHelper,
                new SetupTranslationAdapter.OnLanguageActionListener() {
                    @Override
                    public void selectLanguage(String language, Consumer<LanguageDownloadStatus> downloadStatusConsumer) {
                        // The adapter calls this only for a downloaded model; the choice is
                        // persisted and shown before the pair download runs to make sure the
                        // DEFAULT_LANGUAGE-to-target pair is present.
                        MyTvPreferences.get().setTargetTranslationLanguage(language);

                        refreshTargetLanguage();

                        downloadLanguageModel(TranslationHelper.DEFAULT_LANGUAGE,
                                language,
                                downloadStatusConsumer);
                    }

                    @Override
                    public void downloadLanguage(String language,
                                                 Consumer<LanguageDownloadStatus> downloadStatusConsumer) {
                        downloadLanguageModel(TranslationHelper.DEFAULT_LANGUAGE,
                                language,
                                downloadStatusConsumer);
                    }

                    @Override
                    public void deleteLanguage(String language,
                                               Consumer<String> errorMessageConsumer) {
                        // Deleting the current target clears the preference and the adapter
                        // selection first, so nothing keeps pointing at a removed model.
                        if (language.equals(MyTvPreferences.get().targetTranslationLanguage())) {
                            clearSelectedLanguage();
                        }

                        deleteLanguageModel(language, errorMessageConsumer);
                    }
                });
        rvLanguages.setAdapter(adapter);

        findViewById(R.id.iv_clear).setOnClickListener(v -> clearSelectedLanguage());
    }

    @Override
    public void onDestroy() {
        // Drops the adapter's list and listener; click handlers that fire afterward find a null
        // listener and do nothing.
        if (adapter != null) adapter.onDestroyAdapter();
        super.onDestroy();
    }
}
