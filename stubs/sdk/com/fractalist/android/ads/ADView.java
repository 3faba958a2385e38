/*
 * Stand-in for the Fractal SDK's view: a plain view that, asked for a full-screen ad, answers on
 * the main looper, with an ad when the publish id is set and a failure when it is empty. Its
 * state handler hears 1 at the start, then 10 for an ad or 11 for none.
 */
package com.fractalist.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class ADView extends View {
	private static String publishId;
	private Handler stateHandler;
	private AdStatusListener listener;

	public ADView(Context context) {
		super(context);
	}

	public static void setPublishId(String id) {
		publishId = id;
	}

	public void setStateHander(Handler handler) {
		stateHandler = handler;
	}

	public void showFullScreenAd() {
		stateHandler.sendEmptyMessage(1);
		new Handler(Looper.getMainLooper()).post(() -> {
			boolean received = !TextUtils.isEmpty(publishId);
			stateHandler.sendEmptyMessage(received ? 10 : 11);
			if (received) {
				listener.onReceiveAd();
			} else {
				listener.onFail();
			}
		});
	}

	public void setFreshInterval(int seconds) {
	}

	public void setShowCloseButton(boolean show) {
	}

	public void setFadeImage(boolean fade) {
	}

	public void setAdStatusListener(AdStatusListener listener) {
		this.listener = listener;
	}

	public void setFullScreenAdCloseListener(FullScreenAdCloseListener listener) {
	}
}
