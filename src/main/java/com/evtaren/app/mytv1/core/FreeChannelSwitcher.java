/*
 * Wires a fixed set of icon buttons in the host activity to free channels and keeps one marked as
 * selected. setActivity must run before the no-argument onCreate, because handleButton finds its
 * views through the activity. A click goes through the activity's interstitial before the channel
 * is switched and the selection moves. setSelected marks a channel without a click and does
 * nothing for a channel that has no button.
 */
package com.evtaren.app.mytv1.core;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.evtaren.app.mytv1.MyTvActivity;
import com.evtaren.app.mytv1.R;
import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.view.IconView;

import java.util.ArrayList;
import java.util.HashMap;

public class FreeChannelSwitcher extends DialogFragment {
	private final ArrayList<IconView> buttons = new ArrayList<>();
	/**
	 * Maps each channel to its button so setSelected can find it.
	 */
	private final HashMap<ChannelData, IconView> channelToButtonMap = new HashMap<>();
	private MyTvActivity activity;
	private float selectedIconSize;
	private float defaultIconSize;
	/**
	 * Last clicked button; setSelected changes the marked view but not this field.
	 */
	private IconView selected;

	private void handleButton(final int id, final ChannelData channelData) {
		final IconView button = activity.findViewById(id);
		channelToButtonMap.put(channelData, button);
		buttons.add(button);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switching and selection run inside the callback passed to showInterstitial, so
				// nothing changes until that callback runs.
				activity.showInterstitial(() -> {
					activity.switchFreeChannel(channelData);

					// Skips the loop over all buttons when the clicked one is already selected.
					if (selected != button) {
						updateSelectedButton(button);
					}
					selected = button;
				});
			}
		});
	}

	/**
	 * Clears every other button in the list, so at most one shows as selected.
	 */
	private void updateSelectedButton(IconView selectedView) {
		for (IconView view : buttons) {
			view.setSelected(view == selectedView);
		}
	}

	public void onCreate() {
		handleButton(R.id.tv1, ChannelData.TV1);
		handleButton(R.id.tv2, ChannelData.TV2);
		handleButton(R.id.tv3, ChannelData.TV3);

		handleButton(R.id.ntv7, ChannelData.NTV7);
		handleButton(R.id.tv8, ChannelData.TV8);
		handleButton(R.id.tv9, ChannelData.TV9);
		handleButton(R.id.tvs, ChannelData.TVS);
		handleButton(R.id.okey, ChannelData.OKEY);
	}

	public void setActivity(MyTvActivity activity) {
		this.activity = activity;
		this.selectedIconSize = activity.getResources().getDimension(R.dimen.free_channel_icon_selected_size);
		this.defaultIconSize = activity.getResources().getDimension(R.dimen.free_channel_icon_size);
	}

	public void setSelected(ChannelData channel) {
		IconView button = channelToButtonMap.get(channel);
		if (button != null) {
			updateSelectedButton(button);
		}
	}
}
