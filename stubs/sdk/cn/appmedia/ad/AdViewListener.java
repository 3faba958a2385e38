/* Stand-in for the AppMedia SDK: only the members that AppMediaAdapter calls. */
package cn.appmedia.ad;

public interface AdViewListener {
	void onReceiveAdSuccess(BannerAdView bannerAdView);

	void onReceiveAdFailure(BannerAdView bannerAdView);
}
