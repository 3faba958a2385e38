/* Stand-in for the AdChina SDK's banner view: a plain view. */
package com.adchina.android.ads.views;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
}
