/*
 * Stand-in for the Casee SDK's banner view: a plain view that asks for its ad when made and
 * answers on the main looper, with an ad when its key is set and a failure when it is empty.
 */
package com.casee.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class CaseeAdView extends View {
	private AdListener listener;

	public interface AdListener {
		void onReceiveAd(CaseeAdView adView);

		void onFailedToReceiveAd(CaseeAdView adView);

		void onReceiveRefreshAd(CaseeAdView adView);

		void onFailedToReceiveRefreshAd(CaseeAdView adView);
	}

	public CaseeAdView(Context context, AttributeSet attrs, int defStyle, String key,
			boolean testMode, int interval, int bgColor, int textColor, boolean refresh) {
		super(context, attrs, defStyle);
		setBackgroundColor(bgColor);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(key)) {
				listener.onFailedToReceiveAd(this);
			} else {
				listener.onReceiveAd(this);
			}
		});
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}
}
