/*
 * Stand-in for the Adwo SDK's splash loader: answers on the main looper, with a splash ad when
 * the id is set and a failure when it is empty.
 */
package com.adwo.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class FSAdUtil {
	private static final FSAdUtil instance = new FSAdUtil();
	private SplashAdListener listener;

	public static FSAdUtil getInstance() {
		return instance;
	}

	public void setSplashAdListener(SplashAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(Activity activity, String pid, boolean testMode) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(pid)) {
				listener.onFailedToReceiveAd(new ErrorCode("empty id"));
			} else {
				listener.onReceiveAd(new FSAd());
			}
		});
	}
}
