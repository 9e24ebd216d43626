/*
 * Holds one shared OkHttpClient with 15-second connect and read timeouts; both the field and
 * client() return that instance.
 */
package com.evtaren.app.mytv1;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpManager {
	public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(15, TimeUnit.SECONDS)
			.build();

	private OkHttpManager() {
	}

	public static OkHttpClient client() {
		return CLIENT;
	}
}
