/*
 * Base of the per-network adapters. getAdapter maps a ration's type to its adapter. The layout
 * calls handle() on the new adapter and finish() on the old one. The adapter reaches the layout
 * only through a weak reference.
 */
package com.alvelin.adapters;

import android.util.Log;

import com.alvelin.AlveLinLayout;
import com.alvelin.obj.Ration;

import org.json.JSONException;

import java.lang.ref.WeakReference;

/**
 * Serves one ration through its network. handle() asks for the ad; the network's callbacks show
 * it through the layout or roll over; finish() is called when the next ration replaces it.
 */
public abstract class AlveLinAdapter {
	protected final WeakReference<AlveLinLayout> alveLinLayoutReference;
	protected Ration ration;

	public AlveLinAdapter(AlveLinLayout alveLinLayout, Ration ration) {
		this.alveLinLayoutReference = new WeakReference<AlveLinLayout>(alveLinLayout);
		this.ration = ration;
	}

	public abstract void handle();

	public abstract void finish();

	/**
	 * The adapter for the ration's network type, or null for a type that has none.
	 */
	public static AlveLinAdapter getAdapter(AlveLinLayout alveLinLayout, Ration ration) {
		try {
			switch (ration.type) {
			case 21:
				return new AdChinaAdapter(alveLinLayout, ration);
			case 25:
				return new CaseeAdapter(alveLinLayout, ration);
			case 28:
				return new AdTouchAdapter(alveLinLayout, ration);
			case 29:
				return new DomobAdapter(alveLinLayout, ration);
			case 32:
				return new AirAdAdapter(alveLinLayout, ration);
			case 33:
				return new AdwoAdapter(alveLinLayout, ration);
			case 36:
				return new AppMediaAdapter(alveLinLayout, ration);
			case 45:
				return new ExchangeAdapter(alveLinLayout, ration);
			case 50:
				return new FractalAdapter(alveLinLayout, ration);
			default:
				Log.w("AlveLin", "Unsupported ration type: " + ration.type);
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
	}
}
