/*
 * Carries one ChannelData value in a final field, for passing along the channel whose data is
 * available.
 */
package com.evtaren.app.mytv1.core;

import com.evtaren.app.mytv1.freetv.ChannelData;

public class ChannelDataAvailableEvent {
	public final ChannelData channelData;

	public ChannelDataAvailableEvent(ChannelData channelData) {
		this.channelData = channelData;
	}
}
