/*
 * Stand-in for the AdTouch SDK: once its ads are opened, it answers on the main looper, with an
 * ad when the id it was started with is set and a failure when it is empty.
 */
package com.energysource.szj.embeded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdManager {
	private static String appId;
	private static AdListener listener;
	static AdView adView;

	public static void initAd(Context context, String id) {
		appId = id;
	}

	public static void openPermissionJudge() {
	}

	public static void addAd(int adId, int interval, int gravity, int x, int y) {
	}

	public static void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public static void openAllAdView() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(appId)) {
				listener.failedReceiveAd(adView);
			} else {
				listener.receiveAd(adView);
			}
		});
	}
}
