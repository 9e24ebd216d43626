/*
 * Builds an alert dialog that shows a program's title, show time and description. setData must be
 * called before the dialog is created, because onCreateDialog reads the stored fields. Title and
 * description go through translation when a target language is set, while the show time is shown
 * as given. MyTvPreferences.init must have run, since the preferences are read through get.
 */
package com.evtaren.app.mytv1.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.mytv1.MyTvActivity;
import com.evtaren.app.mytv1.MyTvPreferences;
import com.evtaren.app.mytv1.R;
import com.evtaren.app.mytv1.translate.TranslationHelper;

public class ProgramDescriptionDialogFragment extends DialogFragment {
	protected MyTvActivity activity;
	protected ViewGroup view;
	private String title;
	private String showTime;
	private String desc;

	// Shows the text translated from Malay when a target language is set, otherwise as is
	private void setText(final TextView textView, String targetLanguage, final String text) {
		if (targetLanguage == null) {
			textView.setText(text);
		} else {
			// The translation arrives through a callback, and a null result falls back to the
			// original text.
			TranslationHelper.translate(TranslationHelper.DEFAULT_LANGUAGE, targetLanguage, text, resultStr -> {
				if (resultStr != null) {
					textView.setText(resultStr);
				} else {
					textView.setText(text);
				}
			});

		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		final View contentView = inflater.inflate(R.layout.program_desc_dialog, null);
		TextView descView = contentView.findViewById(R.id.description);

		// Read once per dialog, so a language change shows up only in dialogs created after it.
		String targetLanguage = MyTvPreferences.get().targetTranslationLanguage();
		setText(descView, targetLanguage, desc);

		final SwipeListener onTouchListener = new SwipeListener() {
			@Override
			public void onRightToLeft() {}

			@Override
			public void onLeftToRight() {

			}

			@Override
			public void onUpToDown() {

			}

			@Override
			public void onDownToUp() {

			}
		};


		final View titleLayout = inflater.inflate(R.layout.dialog_title, null);
		TextView titleView = titleLayout.findViewById(R.id.title);

		// The title is translated the same way as the description, using the same target language.
		setText(titleView, targetLanguage, title);
		((TextView) titleLayout.findViewById(R.id.show_time)).setText(showTime);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(contentView)
				.setCustomTitle(titleLayout)
				.setInverseBackgroundForced(true);

		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	public void setData(String title, String showTime, String desc) {
		this.title = title;
		this.showTime = showTime;
		// A null or blank description becomes "No description", for example "   " trims to length
		// 0 and is replaced.
		this.desc = desc == null || desc.trim().length() == 0 ? "No description" : desc;
	}
}
