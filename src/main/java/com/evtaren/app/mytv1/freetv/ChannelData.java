/*
 * Fixed set of channels, each carrying a list position, a service ID used to build its channel
 * JSON URL, a display name and a drawable resource for its icon. get turns a constant's name into
 * the matching enum value, and returns null instead of throwing when no constant matches.
 */
package com.evtaren.app.mytv1.freetv;

import android.util.Log;

import com.evtaren.app.mytv1.R;

public enum ChannelData {
	TV1  (0, "395", "TV1",          R.drawable.tv1),
	TV2  (1, "396", "TV2",          R.drawable.tv2),
	TV3  (2, "106", "TV3",          R.drawable.tv3),
	NTV7 (3, "93",  "NTV7",         R.drawable.ntv7),
	TV8  (4, "115", "8TV",          R.drawable.tv8),
	TV9  (5, "48",  "TV9",          R.drawable.tv9),
	TVS  (6, "429", "TV Sarawak",   R.drawable.tvs),
	OKEY (7, "467", "TV OKey",      R.drawable.okey);

	private static final String TAG = ChannelData.class.getSimpleName();

	public final int channelPos;
	public final String linearServiceID;
	public final String name;
	public final int iconViewInt;

	ChannelData(int channelPos, String linearServiceID, String name, int iconViewInt) {
		this.channelPos = channelPos;
		this.linearServiceID = linearServiceID;
		this.name = name;
		this.iconViewInt = iconViewInt;
	}

	/**
	 * Lookup is by constant name, not display name: "TV8" matches and "8TV" does not. Null or
	 * unknown input makes valueOf throw, which is logged here and gives null.
	 */
	public static ChannelData get(String channel) {
		try {
			return valueOf(channel);
		} catch (Exception ex) {
			Log.w(TAG, "Invalid channel: " + channel, ex);
			return null;
		}
	}

	public String bulkURL() {
		return String.format("https://contenthub-api.eco.astro.com.my/channel/%s.json", linearServiceID);
	}

	public int getIconViewInt() {
		return iconViewInt;
	}

	public int getPos() {
		return channelPos;
	}
}
