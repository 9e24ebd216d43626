/*
 * Shows two time zones on a light-themed screen: MyTvUtil's default zone and the zone the app uses
 * for display. Each is formatted as ID, display name, raw offset and DST savings, with the offsets
 * given in whole hours.
 */
package com.evtaren.app.mytv1;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evtaren.app.mytv1.util.MyTvUtil;

import java.util.TimeZone;

public class TimeZoneTestActivity extends FragmentActivity {
	/**
	 * Milliseconds in one hour, used to turn offsets into hours.
	 */
	private static final int MS_TO_HOUR_FACTOR = 3600000;

	/**
	 * Integer division truncates, so a raw offset of 19,800,000 ms (5.5 h) shows as 5, and DST
	 * savings of 3,600,000 ms show as 1.
	 */
	private String asString(TimeZone timeZone) {
		return timeZone.getID() + " | "
				+ timeZone.getDisplayName() + " | "
				+ (timeZone.getRawOffset()/MS_TO_HOUR_FACTOR) + " | "
				+ "dst: " + (timeZone.getDSTSavings()/MS_TO_HOUR_FACTOR);
	}

	@Override
	public void finish() {
		super.finish();

		// Passing zero for both animations closes the screen without a transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the views inflated after it.
		setTheme(R.style.Theme_Light);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.timezone_test);
		MyTvUtil.enableEdgeToEdge(this, findViewById(R.id.timezone_test_root));

		TextView defaultTimezoneView = findViewById(R.id.default_timezone);
		defaultTimezoneView.setText(asString(MyTvUtil.TIMEZONE_DEFAULT));

		TextView appTimezoneView = findViewById(R.id.app_timezone);
		appTimezoneView.setText(asString(MyTvUtil.TIMEZONE));
	}
}
