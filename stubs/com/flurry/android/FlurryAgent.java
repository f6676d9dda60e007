// Stand-in for the analytics SDK's agent (no registry serves that SDK); it records nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	/**
	 * Does nothing here; the real agent starts an analytics session.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
