/*
 * Shows a full-screen Fractalist ad as one ad source inside an AlveLinLayout. handle() sets the
 * publish ID and configures and listens to an ADView, then adds the view to the layout. Any
 * exception during setup rolls the layout over instead. Later the SDK calls onReceiveAd, which
 * hands the view to the layout and schedules rotation, or onFail, which rolls over. Both use the
 * activity saved by handle().
 */
package com.alvelin.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alvelin.AlveLinLayout;
import com.alvelin.obj.Extra;
import com.alvelin.obj.Ration;
import com.fractalist.android.ads.ADView;
import com.fractalist.android.ads.AdStatusListener;
import com.fractalist.android.ads.FullScreenAdCloseListener;

public class FractalAdapter extends AlveLinAdapter implements AdStatusListener,
		FullScreenAdCloseListener {
	private ADView adView;
	/**
	 * Set in handle() and checked by onFail and onReceiveAd so no layout work is done for a
	 * finishing activity.
	 */
	private Activity activity;

	public FractalAdapter(AlveLinLayout alveLinLayout, Ration ration) {
		super(alveLinLayout, ration);
	}

	@Override
	public void handle() {
		final AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}
		activity = alveLinLayout.activityReference.get();
		if (activity == null) {
			return;
		}

		// The handler binds to the looper of the thread calling handle(). It only logs the SDK's
		// state codes and does not drive success or failure, which go through the listener
		// methods.
		Handler stateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:// 加载广告开始
					Log.v("Started", "Started");
					break;
				case 0:// 加载广告结束
					Log.v("Stoped", "Stoped");
					break;

				case 10:// 加载广告完成，并设置显示窗口成功
					Log.v("Stoped", "加载广告完成，并设置显示窗口成功");
					break;

				case 11:// 获取广告信息失败
					Log.v("Stoped", "获取广告信息失败");
					break;
				case 12:// 获取广告信息失败
					Log.v("Stoped", "获取广告信息失败");
					break;

				case 13:// 获取广告显示图片（视频）数据失败
					Log.v("Stoped", "获取广告显示图片（视频）数据失败");
					break;

				case 14:// 获取广告时，发生网络连接错误
					Log.v("Stoped", "获取广告时，发生网络连接错误");
					break;
				}
			}
		};
		Extra extra = alveLinLayout.extra;
		int bgColor = Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue);

		// The publish ID is set on the ADView class before the view is built. Any exception in
		// this setup sends the layout to its next source, and the half-built view is never added.
		try {
			ADView.setPublishId(ration.key); // 设置发布ID

			adView = new ADView(activity);

			adView.setStateHander(stateHandler);// 设置handler

			adView.showFullScreenAd();// 设置全屏方式

			adView.setFreshInterval(30);// 设置广告间隔时间（秒为单位）

			adView.setShowCloseButton(true);// 设置是否显示关闭按钮

			adView.setFadeImage(true);// 是否需要小图的渐入渐出效果

			adView.setBackgroundColor(bgColor); // 广告显示背景色

			adView.setAdStatusListener(this); // 广告状态监听器
			
			adView.setFullScreenAdCloseListener(this);// 全屏大广告关闭回调

		} catch (Exception e) {
			alveLinLayout.rollover();
			return;
		}
		// Reached only when setup finished without an exception.
		alveLinLayout.addView(adView);
	}

	@Override
	public void finish() {
		Log.d("AdsMOGO SDK", "Fractal finish");
	}

	@Override
	public void fullScreenAdClose(boolean closed) {
		Log.d("AdsMOGO SDK", "Fractal fullScreenAdClose");
	}

	@Override
	public void onClick() {
		Log.d("AdsMOGO SDK", "Fractal onClick");
	}

	@Override
	public void onFail() {
		Log.d("AdsMOGO SDK", "Fractal failure");
		if (!activity.isFinishing()) {

			AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
			if (alveLinLayout == null) {
				return;
			}
			alveLinLayout.rollover();
		}
	}

	@Override
	public void onReceiveAd() {
		Log.d("AdsMOGO SDK", "Fractal success");
		if (!activity.isFinishing()) {
			AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
			if (alveLinLayout == null) {
				return;
			}
			// Resets the manager's rollover state, shows the saved view through a runnable posted
			// to the layout's handler, then schedules the next rotation.
			alveLinLayout.alveLinManager.resetRollover();
			alveLinLayout.handler
					.post(new AlveLinLayout.ViewAdRunnable(alveLinLayout, adView, 50));
			alveLinLayout.rotateThreadedDelayed();
		}
	}

	@Override
	public void onRefreshAd() {
		Log.d("AdsMOGO SDK", "Fractal onRefreshAd");
	}

}
