/* Stand-in for the AdChina SDK's full-screen view: a plain view. */
package com.adchina.android.ads.views;

import android.content.Context;
import android.view.View;

public class ShrinkFSAdView extends View {
	public ShrinkFSAdView(Context context) {
		super(context);
	}
}
