/*
 * Shows an AdTouch banner in the layout. handle() initialises the SDK's static AdManager with the
 * app's package name, creates the view, registers one ad and this listener, opens the ads and adds
 * the view to the layout. The SDK reports through receiveAd or failedReceiveAd. Each of these
 * clears the listener, stops if the activity is finishing or the layout is gone, and then either
 * resets rollover and posts the view, or calls rollover().
 */
package com.alvelin.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;

import com.alvelin.AlveLinLayout;
import com.alvelin.obj.Ration;
import com.energysource.szj.embeded.AdListener;
import com.energysource.szj.embeded.AdManager;
import com.energysource.szj.embeded.AdView;

public class AdTouchAdapter extends AlveLinAdapter implements AdListener {
	private Activity activity;
	private AdView adView;

	public AdTouchAdapter(AlveLinLayout alveLinLayout, Ration ration) {
		super(alveLinLayout, ration);
	}

	@Override
	public void handle() {
		AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}
		activity = alveLinLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		try {
			AdManager.initAd(activity, activity.getPackageName());
			// 创建广告条
			adView = new AdView(activity, 0);
			// 开启许可验证
			AdManager.openPermissionJudge();
			// 1000，轮播时间
			AdManager.addAd(102, 1000, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// 添加监听
			AdManager.setAdListener(this);
			// 并开始广告
			AdManager.openAllAdView();
			// 增加广告条到布局父容器
			ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The view fills the layout's width and takes only the height of its content.
			alveLinLayout.addView(adView,vlp);
		} catch (IllegalArgumentException e) {
			// Only IllegalArgumentException leads to rollover(). Other exceptions propagate.
			alveLinLayout.rollover();
		}
	}

	public void failedReceiveAd(AdView adView) {
		Log.d("AdsMOGO SDK", "AdTouch failure");
		// 取消广告条监听器
		AdManager.setAdListener(null);
		if (activity.isFinishing()) {
			return;
		}

		AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}

		alveLinLayout.rollover();
	}

	public void receiveAd(AdView adView) {
		Log.d("AdsMOGO SDK", "AdTouch success");
		// Detaching first means only the first result reaches this adapter.
		AdManager.setAdListener(null);
		if (activity.isFinishing()) {
			return;
		}
		AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}
		alveLinLayout.alveLinManager.resetRollover();
		alveLinLayout.handler.post(new AlveLinLayout.ViewAdRunnable(alveLinLayout, adView,
				28));

		alveLinLayout.rotateThreadedDelayed();
	}

	@Override
	public void finish() {

		// Only logs. The view added in handle() stays in the layout.
		Log.d("AdsMOGO SDK", "AdTouch Finished");
	}
}
