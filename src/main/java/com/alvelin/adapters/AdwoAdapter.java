/*
 * Drives Adwo ads, with the layout's ad type choosing the path in handle(). Type 6 loads a splash
 * ad through the FSAdUtil singleton, type 7 does nothing, and any other type builds an AdwoAdView
 * banner, listens to it and adds it to the layout. Most callbacks share one shape: clear the
 * listener, stop if the activity is finishing or the layout reference is empty, then either reset
 * rollover and post the view, or call rollover(). A received splash ad is shown by starting
 * AdwoSplashAdActivity for a result.
 */
package com.alvelin.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.alvelin.AlveLinLayout;
import com.alvelin.obj.Extra;
import com.alvelin.obj.Ration;
import com.adwo.adsdk.AdListener;
import com.adwo.adsdk.AdwoAdView;
import com.adwo.adsdk.AdwoSplashAdActivity;
import com.adwo.adsdk.ErrorCode;
import com.adwo.adsdk.FSAd;
import com.adwo.adsdk.FSAdUtil;
import com.adwo.adsdk.SplashAdListener;

public class AdwoAdapter extends AlveLinAdapter implements AdListener,
		SplashAdListener {
	private Activity activity;
	private AdwoAdView adView;
	private FSAdUtil adUtil;
	private AlveLinLayout alveLinLayout;

	/**
	 * Request code passed to startActivityForResult. The calling activity gets the splash result
	 * back under this code.
	 */
	static final int SPLASH_AD_REQUEST = 10;

	public AdwoAdapter(AlveLinLayout alveLinLayout, Ration ration) {
		super(alveLinLayout, ration);
	}

	@Override
	public void handle() {
		// Stored in the field so the catch block below can still call rollover().
		alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}
		activity = alveLinLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		try {
			if (alveLinLayout.getAdType() == 6) {
				adUtil = FSAdUtil.getInstance();
				// 设置开屏监听，在loadAd方法之前调用
				adUtil.setSplashAdListener(this);
				// 加载广告
				adUtil.loadAd(activity, ration.key, true);
			} else if (alveLinLayout.getAdType() == 7) {

			} else {
				// The colours come from a fresh Extra, not alveLinLayout.extra, so they are
				// whatever a new Extra holds.
				Extra extra = new Extra();
				int bgColor = Color.rgb(extra.bgRed, extra.bgGreen,
						extra.bgBlue);
				// 创建广告条
				adView = new AdwoAdView(activity, ration.key, ration.testmodel,
						0);
				// 设置背景颜色
				adView.setBackgroundColor(bgColor);
				// 添加监听
				adView.setListener(this);

				// 增加广告条到布局父容器
				alveLinLayout.addView(adView);
			}
		} catch (Exception e) {
			// Any exception during setup, not only IllegalArgumentException, leads to rollover().
			alveLinLayout.rollover();
		}
	}

	public void onFailedToReceiveAd(AdwoAdView adView) {
		Log.d("AdsMOGO SDK", "AdWo failure");
		// 取消广告条监听器
		adView.setListener(null);
		if (activity.isFinishing()) {
			return;
		}
		AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}

		alveLinLayout.rollover();
	}

	// 重新加载广告失败
	public void onFailedToReceiveRefreshedAd(AdwoAdView adView) {
		// Runs the same steps as onReceiveAd: the view is posted again and rollover is reset.
		Log.d("AdsMOGO SDK", "AdWo onFailedToReceiveRefreshedAd");
		adView.setListener(null);
		if (activity.isFinishing()) {
			return;
		}

		AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}

		alveLinLayout.alveLinManager.resetRollover();
		alveLinLayout.handler.post(new AlveLinLayout.ViewAdRunnable(alveLinLayout, adView,
				33));

		alveLinLayout.rotateThreadedDelayed();
	}

	public void onReceiveAd(AdwoAdView adView) {
		Log.d("AdsMOGO SDK", "AdWo onReceiveAd");
		// The listener is cleared on the view that reported, before the checks.
		adView.setListener(null);
		if (activity.isFinishing()) {
			return;
		}
		AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}

		alveLinLayout.alveLinManager.resetRollover();
		alveLinLayout.handler.post(new AlveLinLayout.ViewAdRunnable(alveLinLayout, adView,
				33));

		alveLinLayout.rotateThreadedDelayed();
	}

	public void onReceiveAd(FSAd ad) {
		// A null ad is ignored, and no rollover follows.
		if (ad != null) {
			// 开启一个新的activity来显示开屏
			Intent intent = new Intent(activity, AdwoSplashAdActivity.class);
			// The splash activity gets the ad as an extra under the key "FSAd".
			intent.putExtra("FSAd", ad);
			activity.startActivityForResult(intent, SPLASH_AD_REQUEST);
		}
	}

	@Override
	public void finish() {
		Log.d("AdsMOGO SDK", "AdWo finish");
	}

	@Override
	public void onFailedToReceiveAd(ErrorCode errorCode) {
		Log.d("AdsMOGO SDK", "AdWo failure, code is "
				+ errorCode.getErrorString());
		// The splash listener is set only on the type-6 path, and this clears it on the same
		// singleton.
		adUtil.setSplashAdListener(null);
		if (activity.isFinishing()) {
			return;
		}
		AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}

		alveLinLayout.rollover();
	}

	@Override
	public void onFailedToReceiveAd(AdwoAdView adView, ErrorCode errorCode) {
		Log.d("AdsMOGO SDK", "AdWo failure, code is "
				+ errorCode.getErrorString());
		adView.setListener(null);
		if (activity.isFinishing()) {
			return;
		}
		AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}

		alveLinLayout.rollover();
	}

}
