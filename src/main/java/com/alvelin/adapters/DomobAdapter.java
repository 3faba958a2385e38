/*
 * Shows a Domob banner as one ad source inside an AlveLinLayout. handle() sets the publisher ID
 * and targeting on DomobAdManager, styles the view, adds it to the layout and requests an ad, with
 * this adapter as the SDK's listener. A received ad goes to the layout for display and the next
 * rotation is scheduled; a failure rolls the layout over to its next source. Both callbacks read
 * the activity saved by handle(), so handle() must run first.
 */
package com.alvelin.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import cn.domob.android.ads.DomobAdListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import com.alvelin.AlveLinLayout;
import com.alvelin.AlveLinTargeting;
import com.alvelin.obj.Extra;
import com.alvelin.obj.Ration;

import java.util.GregorianCalendar;

public class DomobAdapter extends AlveLinAdapter implements DomobAdListener {
	private DomobAdView adView;
	/**
	 * Saved by handle() and read by the ad callbacks to skip layout work once the activity is
	 * finishing.
	 */
	private Activity activity;

	public DomobAdapter(AlveLinLayout alveLinLayout, Ration ration) {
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

		adView = new DomobAdView(activity);
		Extra extra = alveLinLayout.extra;
		// Color.rgb builds an opaque color from 0-255 parts; for example 255, 0, 0 gives
		// 0xFFFF0000.
		int bgColor = Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue);
		int fgColor = Color.rgb(extra.fgRed, extra.fgGreen, extra.fgBlue);

		try {
			// The publisher ID comes from the ration key; if Domob rejects it with
			// IllegalArgumentException, the view already built is dropped and the layout moves on
			// to its next source.
			DomobAdManager.setPublisherId(ration.key);
		} catch (IllegalArgumentException e) {
			alveLinLayout.rollover();
			return;
		}

		adView.setAdListener(this);
		AlveLinTargeting.Gender gender = AlveLinTargeting.getGender();

		// Set Gender option in Domob (male or female)
		if (gender == AlveLinTargeting.Gender.FEMALE) {
			DomobAdManager.setGender("female");
		} else if (gender == AlveLinTargeting.Gender.MALE) {
			DomobAdManager.setGender("male");
		}

		// get date of birthday
		GregorianCalendar date = AlveLinTargeting.getBirthDate();

		// judge if date is empty or not
		if (date != null) {
			DomobAdManager.setBirthday(date);
		}

		// get post code information
		String postCode = AlveLinTargeting.getPostalCode();

		if (!TextUtils.isEmpty(postCode)) {
			DomobAdManager.setPostalCode(postCode);
		}

		// Only a locationOn value of exactly 1 allows location use; 0 or any other value turns it
		// off.
		DomobAdManager.setAllowUseOfLocation(extra.locationOn == 1);

		adView.setBackgroundColor(bgColor);
		adView.setPrimaryTextColor(fgColor);
		adView.setKeywords(ration.key2);  // Set keywords option in Domob
		
		DomobAdManager.setIsTestMode(ration.testmodel);
		// WRAP_CONTENT on both axes lets the Domob view size itself to the ad it shows.
		alveLinLayout.addView(adView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.requestFreshAd();
		adView.setRequestInterval(0);
	}

	@Override
	public void onFailedToReceiveFreshAd(DomobAdView adView) {
		Log.d("AdsMOGO SDK", "Domob Failed");
		// Removing the listener stops further callbacks from this view from reaching the adapter.
		adView.setAdListener(null);

		adView = null;
		if (!activity.isFinishing()) {
			AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
			if (alveLinLayout == null) {
				return;
			}
			alveLinLayout.rollover();
		}
	}

	@Override
	public void onReceivedFreshAd(DomobAdView adView) {
		Log.d("AdsMOGO SDK", "Domob Success");
		adView.setAdListener(null);

		if (!activity.isFinishing()) {
			AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
			if (alveLinLayout == null) {
				return;
			}
			// On success the manager's rollover state is reset, the view is shown through a
			// runnable posted to the layout's handler, and the next rotation is scheduled.
			alveLinLayout.alveLinManager.resetRollover();
			alveLinLayout.handler
					.post(new AlveLinLayout.ViewAdRunnable(alveLinLayout, adView, 29));
			alveLinLayout.rotateThreadedDelayed();
		}
	}

	@Override
	public void finish() {
		if (adView != null) {
			adView = null;
		}
		Log.d("AdsMOGO SDK", "Domob Finished");
	}

	@Override
	public void onLandingPageClose() {
		Log.d("AdsMOGO SDK", "Domob LandingPageClose");
	}

	@Override
	public void onLandingPageOpening() {
		Log.d("AdsMOGO SDK", "Domob LandingPageOpening");
	}

}
