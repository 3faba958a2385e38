/* Stand-in for the AdChina SDK: only the members that AdChinaAdapter calls. */
package com.adchina.android.ads;

import com.adchina.android.ads.views.AdView;
import com.adchina.android.ads.views.ShrinkFSAdView;

public interface AdListener {
	void onReceiveAd(AdView view);

	void onFailedToReceiveAd(AdView view);

	void onRefreshAd(AdView view);

	void onFailedToRefreshAd(AdView view);

	void onReceiveFullScreenAd();

	void onFailedToReceiveFullScreenAd();

	void onDisplayFullScreenAd();

	void onPlayVideoAd();

	void onFailedToPlayVideoAd();

	void onReceiveShrinkFSAd(ShrinkFSAdView view);

	void onFailedToReceiveShrinkFSAd(ShrinkFSAdView view);
}
