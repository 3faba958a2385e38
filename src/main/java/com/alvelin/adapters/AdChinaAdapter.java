/*
 * Connects the AdChina SDK to the AlveLin layout. handle() fetches the layout and its activity,
 * passes the optional targeting values and the screen size to the SDK's static AdManager, and
 * starts the engine. The layout's ad type then decides the rest: type 6 starts a shrink-FS ad,
 * type 1 starts a banner only while the static adView is null, and type 7 only sets a video ad
 * space id. Most result callbacks clear the engine's listener first, so later events are ignored,
 * then stop if the activity is finishing or the layout is gone. Banner success posts the view
 * through the layout's handler, shrink-FS success adds the views directly, and failures call
 * rollover(). engine and adView are static, so every instance of this adapter shares them.
 */
package com.alvelin.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdListener;
import com.adchina.android.ads.AdManager;
import com.adchina.android.ads.views.AdView;
import com.adchina.android.ads.views.ShrinkFSAdView;
import com.alvelin.AlveLinLayout;
import com.alvelin.AlveLinTargeting;
import com.alvelin.obj.Extra;
import com.alvelin.obj.Ration;

import java.io.IOException;
import java.io.InputStream;

public class AdChinaAdapter extends AlveLinAdapter implements AdListener {
	private AlveLinLayout alveLinLayout;
	private Activity activity;
	private ShrinkFSAdView mShrinkFSAdView;
	/**
	 * Shared by all instances. handle() builds a banner only while this is null, and
	 * onFailedToReceiveVideoAd and finish() set it back to null.
	 */
	private static AdView adView;
	/**
	 * Replaced on each handle() call and read by the callbacks to detach this listener.
	 */
	private static AdEngine engine;
	
	// 只在首次刷新时展示广告
	private boolean firstRefresh=true;
	
	public AdChinaAdapter(AlveLinLayout alveLinLayout, Ration ration) {
		super(alveLinLayout, ration);
	}

	@Override
	public void handle() {
		// Kept in a field because the close button's touch listener in onReceiveShrinkFSAd reads
		// the field, not a local.
		alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}
		activity = alveLinLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		// 调适使用
		AdManager.setDebugMode(false);
		AdManager.setLogMode(false);
		String appName = AlveLinTargeting.getAppName();
		// Each targeting value is passed only when TextUtils.isEmpty is false, which covers both
		// null and "".
		if (!TextUtils.isEmpty(appName)) {
			AdManager.setAppName(appName); // 是否要为广告指定appname
		}
		// 没有填不要调用
		String keywords = AlveLinTargeting.getKeywords();
		if (!TextUtils.isEmpty(keywords)) {
			AdManager.setContentTargeting(keywords); // 内容定向keywords设置
		}
		// 没有填不要调用
		String birthDay = AlveLinTargeting.getBirthday();
		if (!TextUtils.isEmpty(birthDay)) {
			AdManager.setBirthday(birthDay); // 生日
		}
		// 没有填不要调用
		String postalCode = AlveLinTargeting.getPostalCode();
		if (!TextUtils.isEmpty(postalCode)) {
			AdManager.setPostalCode(postalCode); // 邮编
		}
		// 设置用户手机号码
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number may give null or an empty string, and then no number is set.
		String number = tm.getLine1Number();
		if (!TextUtils.isEmpty(number)) {
			AdManager.setTelephoneNumber(number);
		}
		try {
			// 创建广告引擎
			engine = AdEngine.initAdEngine(activity);
			// 设置广告监听器
			engine.getAdEngine().setAdListener(this);
			// 获取分辨率
			Display display = activity.getWindowManager().getDefaultDisplay();
			// For example, a 480 by 800 display gives "480x800".
			String resolution = display.getWidth() + "x" + display.getHeight();
			AdManager.setResolution(resolution);
			// Type 1 is skipped once a banner already exists in the static adView. Type 7 sets an
			// id but starts nothing. Any other type does nothing beyond the shared setup above.
			if (alveLinLayout.getAdType() == 6) {
				AdManager.setShrinkFSAdspaceId(ration.key);
				
				mShrinkFSAdView = new ShrinkFSAdView(activity);
				
				mShrinkFSAdView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				
	            // The view is registered with the engine before startShrinkFSAd. It is added to
	            // the layout only later, in onReceiveShrinkFSAd.
	            engine.getAdEngine().setShrinkFSAdView(mShrinkFSAdView);
	            engine.startShrinkFSAd();

			} else if (alveLinLayout.getAdType() == 1&&adView==null) {

				AdManager.setAdspaceId(ration.key); // 设置你的广告代码

				adView = new AdView(activity);

				// 设置广告条显示时背景颜色
				Extra extra = alveLinLayout.extra;

				// Color.rgb packs the three channels into an opaque ARGB int. For example, 255,
				// 255, 255 gives 0xFFFFFFFF.
				int bgColor = Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue);
				adView.setBackgroundColor(bgColor);

				// 增加广告条
				engine.addBannerAdView(adView);

				engine.startBannerAd();
				// Re-arms onRefreshAd so that the next refresh is handled like a received ad.
				firstRefresh=true;
			} else if (alveLinLayout.getAdType() == 7) {

				AdManager.setVideoAdspaceId(ration.key); // 设置视频广告位ID
			}
		} catch (IllegalArgumentException e) {
			// Only IllegalArgumentException is caught here. Any other exception from setup
			// propagates to the caller.
			alveLinLayout.rollover();
		}
	}

	/**
	 * Always returns false.
	 */
	public boolean OnRecvSms(AdView view, String content) {
		// 短信确认
		return false;
	}

	@Override
	public void onFailedToPlayVideoAd() {
		Log.d("AdsMOGO SDK", "AdChina onFailedToPlayVideoAd");
	}

	public void onReceiveAd(AdView view) {
		Log.d("AdsMOGO SDK", "AdChina BannerAd success");
		// The listener is cleared before the checks, so no further callbacks arrive even when this
		// returns early.
		engine.getAdEngine().setAdListener(null);
			
		if (activity.isFinishing()) {
			return;
		}

		AlveLinLayout alveLinLayout =  alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}
		
		
		alveLinLayout.alveLinManager.resetRollover();
		// Display is handed to the layout's handler, then rotateThreadedDelayed() is called.
		alveLinLayout.handler.post(new AlveLinLayout.ViewAdRunnable(alveLinLayout, view,
				21));

		alveLinLayout.rotateThreadedDelayed();
	}
	public void onFailedToReceiveAd(AdView view) {
		Log.d("AdsMOGO SDK", "AdChina onFailedToReceiveAd");	
		engine.getAdEngine().setAdListener(null);
			
		if (activity.isFinishing()) {
			return;
		}

		AlveLinLayout alveLinLayout =  alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}

		alveLinLayout.rollover();
		view.destroyDrawingCache();
		view = null;
	}


	public void onFailedToReceiveVideoAd() {
		Log.d("AdsMOGO SDK", "AdChina onFailedToReceiveVideoAd");	
		engine.getAdEngine().setAdListener(null);
			
		if (activity.isFinishing()) {
			return;
		}

		AlveLinLayout alveLinLayout =  alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}

		alveLinLayout.rollover();
		
		// Clearing the shared banner lets a later type-1 handle() build a new one.
		if (adView != null) {
			adView.destroyDrawingCache();
			adView = null;
		}
	}

	/**
	 * Acts like onReceiveAd, but only for the first refresh. firstRefresh is cleared before the
	 * checks, so an early return still uses it up.
	 */
	@Override
	public void onRefreshAd(AdView view) {
		if(firstRefresh){
			Log.d("AdsMOGO SDK", "AdChina onRefreshAd");
			firstRefresh=false;
			engine.getAdEngine().setAdListener(null);
			if (activity.isFinishing()) {
				return;
			}

			AlveLinLayout alveLinLayout =  alveLinLayoutReference.get();
			if (alveLinLayout == null) {
				return;
			}
			
			alveLinLayout.alveLinManager.resetRollover();
			alveLinLayout.handler.post(new AlveLinLayout.ViewAdRunnable(alveLinLayout, view,
					21));

			alveLinLayout.rotateThreadedDelayed();
		}
		
	}

	/**
	 * A failed refresh is ignored, and the listener stays attached.
	 */
	@Override
	public void onFailedToRefreshAd(AdView view) {
	}

	@Override
	public void onReceiveFullScreenAd() {
	}

	@Override
	public void onFailedToReceiveFullScreenAd() {
	}

	@Override
	public void onPlayVideoAd() {
		Log.d("AdsMOGO SDK", "AdChina PlayVideoAd success");
	}

	@Override
	public void onDisplayFullScreenAd() {
		
	}

	@Override
	public void onReceiveShrinkFSAd(ShrinkFSAdView shrinkFSAdView) {
		Log.d("AdsMOGO SDK", "AdChina FullScreenAd success");
		engine.getAdEngine().setAdListener(null);
			
		if (activity.isFinishing()) {
			return;
		}

		alveLinLayout =  alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}

		ImageButton closeButton = new ImageButton(activity);
		
		// The close icon is read from the classpath, not from Android resources, and the
		// BitmapDrawable constructor decodes it before the stream is closed.
		InputStream is = getClass().getResourceAsStream("/com/alvelin/assets/close_btn.png");
		Drawable closeImage = new BitmapDrawable(is);
		try {
			is.close();
		} catch (IOException e) {
			// The image is already decoded.
		}
		
		closeButton.setImageDrawable(closeImage);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		
		// Any touch event clears the layout and calls closeAd(). Returning true consumes the
		// event.
		closeButton.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				alveLinLayout.removeAllViews();
				alveLinLayout.closeAd();
				return true;
			}
			
		});
		
		// The ad view is added first and the close button after it.
		alveLinLayout.addView(mShrinkFSAdView);
		alveLinLayout.addView(closeButton);
		
		alveLinLayout.alveLinManager.resetRollover();
		// Unlike the banner path, this posts nothing to the handler and skips
		// rotateThreadedDelayed(). It counts an impression through CountImpAd() instead.
		alveLinLayout.CountImpAd();
		
	}

	@Override
	public void onFailedToReceiveShrinkFSAd(ShrinkFSAdView shrinkFSAdView) {
		Log.d("AdsMOGO SDK", "AdChina onFailedToReceiveFullScreenAd");
		engine.getAdEngine().setAdListener(null);
			
		if (activity.isFinishing()) {
			return;
		}

		AlveLinLayout alveLinLayout =  alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}

		alveLinLayout.rollover();
		
		// Drops the view built in handle(), so nothing keeps referring to it.
		if ( mShrinkFSAdView != null) {
			 mShrinkFSAdView .destroyDrawingCache();
			 mShrinkFSAdView  = null;
			}
	}

	@Override
	public void finish() {
		// Removes the shared banner from the layout before the field is cleared.
		alveLinLayout.removeView(adView);
		Log.d("AdsMOGO SDK", "AdChina Finished");
		if(adView!=null){
			adView = null;
		}
	}
	
	
}
