/*
 * Stand-in for the Domob SDK's banner view: a plain view that answers requestFreshAd on the main
 * looper, with an ad when the publisher id is set and a failure when it is empty.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class DomobAdView extends View {
	private DomobAdListener listener;
	public String keywords;

	public DomobAdView(Context context) {
		super(context);
	}

	public void setAdListener(DomobAdListener listener) {
		this.listener = listener;
	}

	public void setPrimaryTextColor(int color) {
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setRequestInterval(int seconds) {
	}

	public void requestFreshAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(DomobAdManager.publisherId)) {
				listener.onFailedToReceiveFreshAd(this);
			} else {
				listener.onReceivedFreshAd(this);
			}
		});
	}
}
