/* Stand-in for the Fractal SDK: only the members that FractalAdapter calls. */
package com.fractalist.android.ads;

public interface AdStatusListener {
	void onReceiveAd();

	void onFail();

	void onRefreshAd();

	void onClick();
}
