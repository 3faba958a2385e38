/*
 * Stand-in for the AppMedia SDK's banner view: a plain view that asks for its ad when made and
 * answers on the main looper, with an ad when the ad id is set and a failure when it is empty.
 */
package cn.appmedia.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class BannerAdView extends View {
	private AdViewListener listener;

	public BannerAdView(Context context) {
		super(context);
		String id = AdManager.aid;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(id)) {
				listener.onReceiveAdFailure(this);
			} else {
				listener.onReceiveAdSuccess(this);
			}
		});
	}

	public void setAdListener(AdViewListener listener) {
		this.listener = listener;
	}
}
