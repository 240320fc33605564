// Stand-in for the WAMS ad mediation library, which no registry serves. It reaches no ad network:
// it shows no interstitial and has a native ad only when one is handed to it, which tests alone do.
// With setShowLog(true) it logs each call under the tag "WAMS".
package com.wamslib;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.NativeAd;

public class WAMS {
	private static final WAMS instance = new WAMS();
	NativeAd nativeAd;
	private boolean showLog;

	public static WAMS getInstance() {
		return instance;
	}

	public void init(Activity activity, WAMSActivity listener) {
	}

	public void setShowLog(boolean showLog) {
		this.showLog = showLog;
	}

	public boolean showInterstitial(Activity activity, String actionID, WAMSActivity listener) {
		log("showInterstitial " + actionID);
		return false;
	}

	public void showInterstitialAtStart(Activity activity, WAMSActivity listener) {
		log("showInterstitialAtStart");
	}

	public NativeAd getNativeAd(Activity activity, String actionID) {
		log("getNativeAd " + actionID);
		return nativeAd;
	}

	public void finish() {
		log("finish");
	}

	private void log(String message) {
		if (showLog)
			Log.i("WAMS", message);
	}
}
