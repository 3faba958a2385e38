/*
 * Shows AirAD banners. handle() sets the SDK's global key and test flag, then, for any type other
 * than 6 or 7, adds a hidden AirAD view with this as its listener. The view becomes visible when
 * the SDK says the banner will show or an ad has arrived. onAdReceived then clears the listener,
 * resets rollover and posts the view, while onAdReceivedFailed clears it and calls rollover(). The
 * other banner and content events do nothing except log a click.
 */
package com.alvelin.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alvelin.AlveLinLayout;
import com.alvelin.obj.Ration;
import com.mt.airad.AirAD;

public class AirAdAdapter extends AlveLinAdapter implements AirAD.AirADListener {
	private Activity activity;
	private AirAD adView;
	private AlveLinLayout alveLinLayout;

	public AirAdAdapter(AlveLinLayout alveLinLayout, Ration ration) {
		super(alveLinLayout, ration);
	}

	@Override
	public void handle() {
		alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}
		activity = alveLinLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		try {

			// Set before the type check, so it applies even to types 6 and 7, which build no view.
			AirAD.setGlobalParameter(ration.key, ration.testmodel);

			if (alveLinLayout.getAdType() == 6
					|| alveLinLayout.getAdType() == 7) {
			} else {
				adView = new AirAD(activity);
				// GONE keeps the view from taking layout space until onAdBannerWillShow or
				// onAdReceived shows it.
				adView.setVisibility(View.GONE);
				adView.setAirADListener(this);

				alveLinLayout.addView(adView);
			}

		} catch (Exception e) {
			alveLinLayout.rollover();
		}
	}

	@Override
	public void onAirADFailed() {
	}

	@Override
	public void onAdReceivedFailed() {
		Log.d("AdsMOGO SDK", "AirAD failed");
		adView.setAirADListener(null);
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
	public void onAdBannerWillDismiss() {

	}

	@Override
	public void onAdBannerWillShow() {
		adView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdBannerDidDismiss() {

	}

	@Override
	public void onAdBannerDidShow() {
	}

	@Override
	public void onAdBannerClicked() {
		Log.d("AdsMOGO SDK", "AirAD onClick");

	}

	@Override
	public void onAdContentDidDismiss() {

	}

	@Override
	public void onAdContentDidShow() {

	}

	@Override
	public void onAdContentLoadFinished() {

	}

	@Override
	public void onAdContentWillDismiss() {

	}

	@Override
	public void onAdContentWillShow() {

	}

	@Override
	public void onAdReceived() {
		Log.d("AdsMOGO SDK", "AirAD success");
		// Visibility is set before the finishing and layout checks, so the view is shown even when
		// this returns early.
		adView.setVisibility(View.VISIBLE);
		adView.setAirADListener(null);
		if (activity.isFinishing()) {
			return;
		}

		AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}

		alveLinLayout.alveLinManager.resetRollover();
		alveLinLayout.handler.post(new AlveLinLayout.ViewAdRunnable(alveLinLayout, adView,
				32));

		alveLinLayout.rotateThreadedDelayed();
	}

	@Override
	public void finish() {
		Log.d("AdsMOGO SDK", "AirAD finish");
	}

}
