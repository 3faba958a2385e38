/*
 * Adds an AppMedia banner to the layout when the ad type is 1 and waits for its result. For other
 * types the ad id is set and nothing more happens. onReceiveAdSuccess and onReceiveAdFailure each
 * detach the listener from the reporting view, stop if the activity is finishing or the layout is
 * gone, and then either reset rollover and post the view, or call rollover().
 */
package com.alvelin.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import cn.appmedia.ad.AdManager;
import cn.appmedia.ad.AdViewListener;
import cn.appmedia.ad.BannerAdView;

import com.alvelin.AlveLinLayout;
import com.alvelin.obj.Ration;

import org.json.JSONException;

public class AppMediaAdapter extends AlveLinAdapter implements AdViewListener{
	private Activity activity;
	private BannerAdView bannerAdView;
	public AppMediaAdapter(AlveLinLayout alveLinLayout, Ration ration) throws JSONException {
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
		try{
			// The ad id is set for every type, before the type check.
			AdManager.setAid(ration.key);
			if (alveLinLayout.getAdType() == 1) {
				bannerAdView = new BannerAdView(activity);
				// The banner spans the layout's full width and is as tall as its content.
				ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				alveLinLayout.addView(bannerAdView, vlp);
				// The listener is attached only after the view is in the layout.
				bannerAdView.setAdListener(this);
			}else if(alveLinLayout.getAdType() == 6){
		
			}
		}catch (Exception e) {
			// Any exception during setup leads to rollover().
			alveLinLayout.rollover();
		}
	}

	@Override
	public void finish() {
		Log.d("AdsMOGO SDK", "AppMedia finished");
	}

	@Override
	public void onReceiveAdFailure(BannerAdView bannerAdView) {
		Log.d("AdsMOGO SDK", "AppMedia failed");
		bannerAdView.setAdListener(null);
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
	public void onReceiveAdSuccess(BannerAdView bannerAdView) {
		Log.d("AdsMOGO SDK", "AppMedia success");
		// The listener is cleared first, so only the first result counts, even if this then
		// returns early.
		bannerAdView.setAdListener(null);
		if (activity.isFinishing()) {
			return;
		}

		AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}

		alveLinLayout.alveLinManager.resetRollover();
		alveLinLayout.handler.post(new AlveLinLayout.ViewAdRunnable(alveLinLayout, bannerAdView,
				36));

		alveLinLayout.rotateThreadedDelayed();
	}

}
