/* Stand-in for the Fractal SDK: only the members that FractalAdapter calls. */
package com.fractalist.android.ads;

public interface FullScreenAdCloseListener {
	void fullScreenAdClose(boolean closed);
}
