/*
 * Stand-in for the Adwo SDK's banner view: a plain view that asks for its ad when made and
 * answers on the main looper, with an ad when its id is set and a failure when it is empty.
 */
package com.adwo.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AdwoAdView extends View {
	private AdListener listener;

	public AdwoAdView(Context context, String pid, boolean testMode, int interval) {
		super(context);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(pid)) {
				listener.onFailedToReceiveAd(this, new ErrorCode("empty id"));
			} else {
				listener.onReceiveAd(this);
			}
		});
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}
}
