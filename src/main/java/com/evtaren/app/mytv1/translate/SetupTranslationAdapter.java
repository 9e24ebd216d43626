/*
 * RecyclerView adapter showing one row per language code, each with a radio button, a download
 * icon, a progress bar and a delete icon. Row state comes from asynchronous downloaded-model
 * checks through TranslationHelper, while user actions go to an OnLanguageActionListener that does
 * the work and reports back through consumers; those consumers call notifyItemChanged, so the row
 * rebinds and checks again. selectedPosition mirrors the stored target language: it is set from
 * preferences at construction, moved when a downloaded row is clicked and reset by clearSelected.
 * The DEFAULT_LANGUAGE row can never be selected or deleted, and "en" can never be deleted.
 */
package com.evtaren.app.mytv1.translate;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.commons.view.AdapterDestroySupport;
import com.evtaren.app.mytv1.MyTvPreferences;
import com.evtaren.app.mytv1.R;
import com.evtaren.app.mytv1.util.MyTvDebugUtil;

import java.util.List;
import java.util.Locale;

public class SetupTranslationAdapter extends RecyclerView.Adapter<SetupTranslationAdapter.LanguageViewHolder>
        implements AdapterDestroySupport {

    private static final String TAG = "SetupTranslationAdapter";

    private final TranslationHelper translationHelper;
    private final List<String> languages; // List of language codes
    /**
     * Index into languages of the checked row, or -1 when none is checked.
     */
    private int selectedPosition = -1; // Track the selected position
    /**
     * Set to null by onDestroyAdapter, so every use checks it first.
     */
    private OnLanguageActionListener listener;

    public interface OnLanguageActionListener {
        void selectLanguage(String language, Consumer<LanguageDownloadStatus> downloadStatusConsumer);

        void downloadLanguage(String language, Consumer<LanguageDownloadStatus> downloadStatusConsumer);

        void deleteLanguage(String language, Consumer<String> errorMessageConsumer);
    }

    /**
     * Resets to -1 and redraws only the row that was checked; does nothing when no row was
     * checked.
     */
    public void clearSelected() {
        // Clear the current selection, if any
        if (selectedPosition != -1) {
            int lastSelected = selectedPosition;
            selectedPosition = -1;
            notifyItemChanged(lastSelected);
        }
    }

    public SetupTranslationAdapter(List<String> languages,
                                   TranslationHelper translationHelper,
                                   OnLanguageActionListener listener) {
        this.languages = languages;
        this.translationHelper = translationHelper;
        this.listener = listener;

        // Initialize the selectedPosition based on saved preference
        String selectedLocale = MyTvPreferences.get().targetTranslationLanguage();
        // A null or unlisted stored target makes indexOf return -1, so no row starts selected.
        int index = languages.indexOf(selectedLocale);
        if (index != -1) {
            selectedPosition = index;
        }
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.setup_translation_item, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        // Captured once per bind; the async lambdas below compare against it to tell whether the
        // holder has since been rebound to another row.
        final int viewHolderPosition = holder.getBindingAdapterPosition();
        final String language = languages.get(viewHolderPosition); // Get language code

        // Get the actual language name
        Locale targetLocale = new Locale(language);
        String nameInDeviceLanguage = targetLocale.getDisplayLanguage();
        String languageName = targetLocale.getDisplayLanguage(targetLocale);

        // Example: on an English device "fr" shows "French (français)", while "en" shows just
        // "English" because both names match.
        String displayLanguageName = !nameInDeviceLanguage.equals(languageName) ?
                nameInDeviceLanguage + " (" + languageName + ")" : nameInDeviceLanguage;

        holder.tvLanguageName.setText(displayLanguageName); // Display the language name
        holder.rbLanguage.setChecked(viewHolderPosition == selectedPosition);


        // Check if the model is downloaded asynchronously
        translationHelper.isLanguageModelDownloaded(language, isDownloaded -> {
            // A holder rebound to another row meanwhile is left to that row's own check.
            if (holder.getBindingAdapterPosition() != viewHolderPosition) return;
            // INVISIBLE rather than GONE keeps the radio's layout space, so this row's text lines
            // up with the others.
            if (TranslationHelper.DEFAULT_LANGUAGE.equals(language)) {
                // Hide the radio button for the source language
                holder.rbLanguage.setVisibility(View.INVISIBLE);
            } else {
                // Other rows show the radio only once their model is downloaded, so a missing
                // model can't be picked.
                holder.rbLanguage.setVisibility(isDownloaded ? View.VISIBLE : View.GONE);
            }
            // The download icon appears only while the model is missing, and every check hides the
            // progress bar, which ends any download spinner on rebind.
            holder.ivDownload.setVisibility(isDownloaded ? View.GONE : View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);

            // Delete appears only for downloaded models other than "en" and DEFAULT_LANGUAGE.
            if ("en".equals(language) ||
                    TranslationHelper.DEFAULT_LANGUAGE.equals(language)) {
                // Hide the delete button for English and default language
                holder.ivDelete.setVisibility(View.GONE);
            } else {
                holder.ivDelete.setVisibility(isDownloaded ? View.VISIBLE : View.GONE);
            }
        });

        // Highlight the selected item and handle click
        holder.itemView.setOnClickListener(v -> {
            // The selection moves, and both rows are redrawn, only when the model turns out to be
            // downloaded. The source language is never selected.
            // Asynchronously check if the model has been downloaded
            translationHelper.isLanguageModelDownloaded(language, isDownloaded -> {
                if (isDownloaded && !TranslationHelper.DEFAULT_LANGUAGE.equals(language)) {
                    // The old and new rows are both redrawn so the radio moves from one to the
                    // other.
                    int lastSelected = selectedPosition;
                    selectedPosition = viewHolderPosition;
                    notifyItemChanged(lastSelected);
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        // Whatever the status, the DEFAULT_LANGUAGE row is redrawn afterward,
                        // since a translator download can fetch the source model too, which
                        // changes that row's icons.
                        listener.selectLanguage(language,
                                downloadStatus -> {
                                    MyTvDebugUtil.debugLog(downloadStatus + " after downloading " + TranslationHelper.DEFAULT_LANGUAGE);
                                    if (languages != null) {
                                        notifyItemChanged(languages.indexOf(TranslationHelper.DEFAULT_LANGUAGE));
                                    }
                                });
                    }
                }
            });
        });

        holder.ivDownload.setOnClickListener(v -> {
            // Swaps the icon for the spinner at once; the real icons return when the rebind after
            // the consumer reruns the downloaded check.
            holder.ivDownload.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            MyTvDebugUtil.debugLog("request download for language: " + language);

            if (listener != null) {
                listener.downloadLanguage(language,
                        downloadStatus -> {
                            MyTvDebugUtil.debugLog("onBindViewHolder, downloadStatus: " + downloadStatus);
                            holder.progressBar.setVisibility(View.GONE);
                            // Delete is shown regardless of status, but the rebind that follows
                            // runs the async check again and hides it, for example after FAILED.
                            holder.ivDelete.setVisibility(View.VISIBLE);
                            notifyItemChanged(viewHolderPosition);
                        });
            }
        });

        // The consumer ignores the message and rebinds the row either way, so its icons follow the
        // model's actual state.
        holder.ivDelete.setOnClickListener(v -> {
            Runnable deleteAction = () -> {
                if (listener != null)
                    listener.deleteLanguage(language,
                            errorMessage -> notifyItemChanged(viewHolderPosition));
            };

            // Deleting the current target needs confirmation first; the negative button only
            // dismisses the dialog.
            if (language.equals(MyTvPreferences.get().targetTranslationLanguage())) {
                // Show the confirm dialog for target language
                Context context = holder.ivDelete.getContext();
                new AlertDialog.Builder(context)
                        .setTitle(R.string.error_delete_selected_language_title)
                        .setMessage(R.string.error_delete_selected_language_message)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> deleteAction.run())
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            } else {
                deleteAction.run();
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onDestroyAdapter() {
        DestroyUtil.destroy(this.languages);
        this.listener = null;
    }

    /**
     * Caches one row's view lookups so binding doesn't repeat findViewById.
     */
    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbLanguage;
        TextView tvLanguageName;
        ImageView ivDownload;
        ImageView ivDelete;
        ProgressBar progressBar;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            rbLanguage = itemView.findViewById(R.id.rb_language);
            tvLanguageName = itemView.findViewById(R.id.tv_language_name);
            progressBar = itemView.findViewById(R.id.progressBar);
            ivDownload = itemView.findViewById(R.id.iv_download);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
