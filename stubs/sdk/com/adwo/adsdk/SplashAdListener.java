/* Stand-in for the Adwo SDK: only the members that AdwoAdapter calls. */
package com.adwo.adsdk;

public interface SplashAdListener {
	void onReceiveAd(FSAd ad);

	void onFailedToReceiveAd(ErrorCode errorCode);
}
