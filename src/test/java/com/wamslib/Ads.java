package com.wamslib;

import com.facebook.ads.NativeAd;

/** Hands WAMS the native ad that an ad network would have served. */
public class Ads {
	public static void serve(NativeAd ad) {
		WAMS.getInstance().nativeAd = ad;
	}
}
