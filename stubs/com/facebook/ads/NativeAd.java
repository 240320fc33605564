// Stand-in for the ad service SDK's native ad, whose served builds fill ads only from its servers:
// an ad made of the title, call to action and icon address handed to it.
package com.facebook.ads;

import android.view.View;

public class NativeAd {
	public static class Image {
		private final String url;

		public Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	private final String title, callToAction;
	private final Image icon;

	public NativeAd(String title, String callToAction, String iconUrl) {
		this.title = title;
		this.callToAction = callToAction;
		this.icon = new Image(iconUrl);
	}

	public Image getAdIcon() {
		return icon;
	}

	public String getAdTitle() {
		return title;
	}

	public String getAdCallToAction() {
		return callToAction;
	}

	public void registerViewForInteraction(View view) {
	}
}
