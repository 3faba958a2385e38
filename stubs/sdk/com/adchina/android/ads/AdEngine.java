/*
 * Stand-in for the AdChina SDK's engine: once started, it answers on the main looper, with an ad
 * when its ad space id is set and a failure when it is empty.
 */
package com.adchina.android.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adchina.android.ads.views.AdView;
import com.adchina.android.ads.views.ShrinkFSAdView;

public class AdEngine {
	private AdListener listener;
	private AdView bannerView;
	private ShrinkFSAdView shrinkFSAdView;

	public static AdEngine initAdEngine(Activity activity) {
		return new AdEngine();
	}

	public AdEngine getAdEngine() {
		return this;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void addBannerAdView(AdView view) {
		bannerView = view;
	}

	public void setShrinkFSAdView(ShrinkFSAdView view) {
		shrinkFSAdView = view;
	}

	public void startBannerAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(AdManager.adspaceId)) {
				listener.onFailedToReceiveAd(bannerView);
			} else {
				listener.onReceiveAd(bannerView);
			}
		});
	}

	public void startShrinkFSAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(AdManager.shrinkFSAdspaceId)) {
				listener.onFailedToReceiveShrinkFSAd(shrinkFSAdView);
			} else {
				listener.onReceiveShrinkFSAd(shrinkFSAdView);
			}
		});
	}
}
