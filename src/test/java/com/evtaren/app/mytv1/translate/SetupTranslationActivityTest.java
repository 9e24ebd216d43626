/*
 * Runs one Robolectric scenario over SetupTranslationActivity's language list, checking row icons,
 * the stored target language and model downloads step by step. Each step acts through views, idles
 * the main looper so posted work and Task callbacks run, then reads MyTvPreferences.get() and
 * RemoteModelManager.getInstance(). Both are process-wide, so later steps see the models and
 * preferences that earlier steps left, and the order of steps matters.
 */
package com.evtaren.app.mytv1.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.mytv1.MyTvPreferences;
import com.evtaren.app.mytv1.R;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupTranslationActivityTest {
    /**
     * Both fields are set at the start of the test, and row and checkedRows read them, so those
     * helpers must only be called after that.
     */
    private SetupTranslationActivity activity;
    private RecyclerView languages;

    private View row(String language) {
        // This takes the adapter position to be the code's index in getAllLanguages, which assumes
        // the adapter lists languages in that order; a code missing from the list gives -1.
        int position = TranslateLanguage.getAllLanguages().indexOf(language);
        languages.scrollToPosition(position);
        // Scrolling only requests a layout, and idling runs it so the holder for that position is
        // bound; without it findViewHolderForAdapterPosition can return null.
        shadowOf(activity.getMainLooper()).idle();
        return languages.findViewHolderForAdapterPosition(position).itemView;
    }

    private int checkedRows() {
        int checked = 0;
        // Counts only rows attached to the RecyclerView, not every adapter item, so the total
        // covers just the rows currently laid out.
        for (int i = 0; i < languages.getChildCount(); i++) {
            if (((RadioButton) languages.getChildAt(i).findViewById(R.id.rb_language)).isChecked()) checked++;
        }
        return checked;
    }

    private static boolean downloaded(String language) {
        // getResult reads the Task at once and throws IllegalStateException if it has not
        // completed, so this needs a manager that answers synchronously.
        return RemoteModelManager.getInstance()
                .isModelDownloaded(new TranslateRemoteModel.Builder(language).build()).getResult();
    }

    @Test
    public void languagesDownloadSelectClearDeleteAndWifiOnlySwitch() {
        activity = Robolectric.buildActivity(SetupTranslationActivity.class).setup().get();
        languages = activity.findViewById(R.id.rv_languages);
        assertEquals(TranslateLanguage.getAllLanguages().size(), languages.getAdapter().getItemCount());
        assertFalse(downloaded("fr"));
        assertEquals(View.VISIBLE, row("fr").findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.GONE, row("fr").findViewById(R.id.rb_language).getVisibility());

        row("fr").findViewById(R.id.iv_download).performClick();
        // Task success listeners run on the main thread by default, so the download's callbacks
        // update the rows only after this idle.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(downloaded("fr") && downloaded("ms"));
        assertEquals(View.VISIBLE, row("fr").findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.VISIBLE, row("fr").findViewById(R.id.rb_language).getVisibility());

        row("fr").performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("fr", MyTvPreferences.get().targetTranslationLanguage());
        assertEquals("français", ((TextView) activity.findViewById(R.id.target_lang)).getText().toString());

        // A tap on a row without its model leaves the selection, so the next choice unchecks fr.
        row("fi").performClick();
        row("en").performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("en", MyTvPreferences.get().targetTranslationLanguage());
        assertEquals(1, checkedRows());
        // The source language is never selected, even with its model present.
        row(TranslationHelper.DEFAULT_LANGUAGE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("en", MyTvPreferences.get().targetTranslationLanguage());

        // No idle follows, so the test expects the click itself to clear the preference and hide
        // iv_clear.
        activity.findViewById(R.id.iv_clear).performClick();
        assertNull(MyTvPreferences.get().targetTranslationLanguage());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_clear).getVisibility());

        row("fr").findViewById(R.id.iv_delete).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(downloaded("fr"));
        assertEquals(View.VISIBLE, row("fr").findViewById(R.id.iv_download).getVisibility());

        // The Wi-Fi-only switch starts checked, and one click is expected to store false right
        // away.
        SwitchCompat wifiOnly = activity.findViewById(R.id.switch_wifi_only);
        assertTrue(wifiOnly.isChecked());
        wifiOnly.performClick();
        assertFalse(MyTvPreferences.get().downloadLanguageOnWifiOnly());
    }
}
