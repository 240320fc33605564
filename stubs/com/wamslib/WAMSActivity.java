// Stand-in for the WAMS ad mediation library's base activity: the callbacks that the library calls.
package com.wamslib;

import android.app.Activity;

public class WAMSActivity extends Activity {
	public void onWAMSReady(boolean status) {
	}

	public void onAppStartReady(boolean playInterstitial) {
	}

	public void onWAMSNativeReady(String actionID) {
	}

	public void onInterstitialClose(String actionID) {
	}
}
