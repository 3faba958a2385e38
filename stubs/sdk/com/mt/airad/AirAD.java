/*
 * Stand-in for the AirAD SDK's banner view: a plain view that asks for its ad when made and
 * answers on the main looper, with an ad when the global id is set and a failure when it is
 * empty.
 */
package com.mt.airad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AirAD extends View {
	private static String appId;
	private AirADListener listener;

	public interface AirADListener {
		void onAirADFailed();

		void onAdReceived();

		void onAdReceivedFailed();

		void onAdBannerWillShow();

		void onAdBannerDidShow();

		void onAdBannerWillDismiss();

		void onAdBannerDidDismiss();

		void onAdBannerClicked();

		void onAdContentWillShow();

		void onAdContentDidShow();

		void onAdContentLoadFinished();

		void onAdContentWillDismiss();

		void onAdContentDidDismiss();
	}

	public static void setGlobalParameter(String id, boolean testMode) {
		appId = id;
	}

	public AirAD(Context context) {
		super(context);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(appId)) {
				listener.onAdReceivedFailed();
			} else {
				listener.onAdReceived();
			}
		});
	}

	public void setAirADListener(AirADListener listener) {
		this.listener = listener;
	}
}
