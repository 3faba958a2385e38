/* Stand-in for the AdTouch SDK: only the members that AdTouchAdapter calls. */
package com.energysource.szj.embeded;

public interface AdListener {
	void receiveAd(AdView adView);

	void failedReceiveAd(AdView adView);
}
