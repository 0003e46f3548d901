// Stand-in for the AppBrain ad SDK, an ad service that is not rebuilt: it starts nothing and its
// interstitial shows nothing.
package com.appbrain;

import android.content.Context;

public class AppBrain {
	private static final AppBrain sAds = new AppBrain();

	public static void initApp(Context context) {
	}

	public static AppBrain getAds() {
		return sAds;
	}

	/** Returns whether an interstitial was shown: never, here. */
	public boolean showInterstitial(Context context) {
		return false;
	}
}
