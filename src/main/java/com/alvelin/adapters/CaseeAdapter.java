/*
 * Builds a Casee banner with the layout's Extra colours and makes this adapter its listener.
 * handle() does not add the view to the layout; onReceiveAd hands it over through a ViewAdRunnable
 * on the layout's handler and resets rollover. A failure calls rollover(), and refresh events only
 * log.
 */
package com.alvelin.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import com.alvelin.AlveLinLayout;
import com.alvelin.obj.Extra;
import com.alvelin.obj.Ration;
import com.casee.adsdk.CaseeAdView;

public class CaseeAdapter extends AlveLinAdapter implements CaseeAdView.AdListener{

	private Activity activity;
	private CaseeAdView adView;
	public CaseeAdapter(AlveLinLayout alveLinLayout, Ration ration) {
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
		Extra extra = alveLinLayout.extra;
		// The background and text colours are each packed by Color.rgb from Extra's three
		// channels, for example 0, 0, 0 giving 0xFF000000.
		int bgColor = Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue);
		int txtColor = Color.rgb(extra.fgRed, extra.fgGreen, extra.fgBlue);

		
		try {
			//创建广告条
			if(ration.testmodel){
				// The key is overwritten on the shared Ration object itself, so any later read of
				// ration.key sees this value.
				ration.key = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";//测试代码
			}
			adView = new CaseeAdView(activity, null, 0, ration.key, ration.testmodel, 800000,
					bgColor, txtColor, false);
			adView.setListener(this);
		} catch (IllegalArgumentException e) {
			// Only IllegalArgumentException from creating the view leads to rollover().
			alveLinLayout.rollover();
		}
	}

	@Override
	public void finish() {
		Log.d("AdsMOGO SDK", "Casee Finished");
	}
	
	@Override
	public void onFailedToReceiveAd(CaseeAdView adView) {
		Log.d("AdsMOGO SDK", "Casee Failed To Receive Ad"); 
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

	@Override
	public void onFailedToReceiveRefreshAd(CaseeAdView adView) {
		// Refresh results only log. The listener stays attached, and rollover is left alone.
		Log.d("AdsMOGO SDK", "Casee Failed To Receive Refresh Ad"); 
	}

	@Override
	public void onReceiveAd(CaseeAdView adView) {
		Log.d("AdsMOGO SDK", "Casee success"); 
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
				25));
		
		alveLinLayout.rotateThreadedDelayed();
	}

	@Override
	public void onReceiveRefreshAd(CaseeAdView adView) {
		Log.d("AdsMOGO SDK", "Casee Receive Refresh Ad");
	}


}
