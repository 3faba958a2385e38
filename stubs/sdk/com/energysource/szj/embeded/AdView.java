/* Stand-in for the AdTouch SDK's banner view: a plain view that AdManager serves. */
package com.energysource.szj.embeded;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, int style) {
		super(context);
		AdManager.adView = this;
	}
}
