/*
 * Serves the network's own exchange ads in place of a third-party SDK. handle() schedules a fetch
 * on the layout's scheduler, and the fetch stores the result in the layout's shared exchange
 * field. It then posts a display step to the layout's handler, so the views are built through that
 * handler rather than on the scheduler. displayExchange() builds a banner, icon-with-text or
 * full-screen view from that shared exchange and its image. It pushes the view into the layout and
 * schedules the next rotation. A missing exchange, missing image or unknown type moves the layout
 * on instead.
 */
package com.alvelin.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvelin.AlveLinLayout;
import com.alvelin.obj.Ration;
import com.alvelin.util.AlveLinUtil;

import java.util.concurrent.TimeUnit;

public class ExchangeAdapter extends AlveLinAdapter {
	public ExchangeAdapter(AlveLinLayout alveLinLayout, Ration ration) {
		super(alveLinLayout, ration);
	}

	@Override
	public void handle() {
		AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}
		// A zero delay runs the fetch as soon as the scheduler picks it up, keeping the network
		// call off the caller's thread.
		alveLinLayout.scheduler.schedule(new FetchExchangeRunnable(this), 0,
				TimeUnit.SECONDS);
	}

	/**
	 * Reads the exchange that FetchExchangeRunnable stored on the layout, so it must run after
	 * that fetch has set a non-null exchange. All sizes are cast to int pixels, which truncates,
	 * so 74.9 becomes 74.
	 */
	public void displayExchange() {
		AlveLinLayout alveLinLayout = alveLinLayoutReference.get();
		if (alveLinLayout == null) {
			return;
		}
		Activity activity = alveLinLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		// The device density turns each size from dips into screen pixels.
		double density = AlveLinUtil.getDensity(activity);
		final double bannerHeight = AlveLinUtil.convertToScreenPixels(50,
				density);
		final double iconSize = AlveLinUtil.convertToScreenPixels(42,
				density);
		final double blendHeight = AlveLinUtil.convertToScreenPixels(20,
				density);
		final double iconMargin = AlveLinUtil.convertToScreenPixels(4,
				density);

		// Type 1 is an image-only banner, 2 an icon with text, 3 a full-screen image with a close
		// button; any other value is treated as unknown.
		switch (alveLinLayout.exchange.type) {
		case 1:
			Log.d("AdsMOGO SDK", "Serving exchange type: banner");
			final RelativeLayout relativeLayout = new RelativeLayout(activity);
			// Each display type needs the image; without one the layout rotates at once and
			// nothing is pushed, so the rollover reset below is skipped.
			if (alveLinLayout.exchange.image == null) {
				alveLinLayout.rotateThreadedNow();
				return;
			}

			ImageView ivbanner = new ImageView(activity);
			ivbanner.setImageDrawable(alveLinLayout.exchange.image);
			ivbanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams paramsbv = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, (int) bannerHeight);
			paramsbv.addRule(RelativeLayout.CENTER_IN_PARENT);
			relativeLayout.addView(ivbanner, paramsbv);
			alveLinLayout.pushSubView(relativeLayout, 45);
			break;
		case 2:
			Log.d("AdsMOGO SDK", "Serving exchange type: icon");
			final RelativeLayout relativeLayout2 = new RelativeLayout(activity);
			if (alveLinLayout.exchange.image == null) {
				alveLinLayout.rotateThreadedNow();
				return;
			}

			relativeLayout2.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, (int) bannerHeight));

			// A strip at the top fades from partly transparent white (alpha 100 of 255) to fully
			// transparent over blendHeight. It is added first, so the icon and text added later
			// draw over it.
			ImageView iv_blend = new ImageView(activity);
			int[] gradientColor = new int[] { Color.argb(100, 255, 255, 255),
					Color.argb(0, 255, 255, 255) };
			int bgColor = Color.rgb(alveLinLayout.extra.bgRed,
					alveLinLayout.extra.bgGreen, alveLinLayout.extra.bgBlue);
			GradientDrawable blendGradient = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, gradientColor);
			iv_blend.setBackgroundDrawable(blendGradient);
			RelativeLayout.LayoutParams paramsiv = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, (int) blendHeight);
			relativeLayout2.addView(iv_blend, paramsiv);

			relativeLayout2.setBackgroundColor(bgColor);

			ImageView iv = new ImageView(activity);
			iv.setImageDrawable(alveLinLayout.exchange.image);
			// The icon needs an id before the text's RIGHT_OF rule reads it with getId(); that
			// rule only resolves against a child added to the same RelativeLayout.
			iv.setId(10);
			RelativeLayout.LayoutParams paramsbv2 = new RelativeLayout.LayoutParams(
					(int) iconSize, (int) iconSize);
			paramsbv2.setMargins((int) iconMargin,
					(int) iconMargin, (int) iconMargin,
					(int) iconMargin);
			relativeLayout2.addView(iv, paramsbv2);
			TextView tv = new TextView(activity);
			// A missing ad text is replaced with a fixed message, and the replacement is written
			// back into the shared exchange object.
			if (alveLinLayout.exchange.adText == null) {
				alveLinLayout.exchange.adText = "Haven't description!";
			}
			tv.setText(alveLinLayout.exchange.adText);
			tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
			tv.setTextColor(Color.rgb(alveLinLayout.extra.fgRed,
					alveLinLayout.extra.fgGreen, alveLinLayout.extra.fgBlue));
			tv.setMaxLines(2);
			// setTextSize with one argument takes scaled pixels, so the text follows the user's
			// font-size setting.
			tv.setTextSize(16);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.RIGHT_OF, iv.getId());
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			relativeLayout2.addView(tv, params);
			alveLinLayout.pushSubView(relativeLayout2, 45);
			break;
		case 3:
			Log.d("AdsMOGO SDK", "Serving exchange type: full");
			final RelativeLayout fullRelativeLayout = new RelativeLayout(
					activity);
			fullRelativeLayout.setBackgroundColor(Color.BLACK);
			if (alveLinLayout.exchange.image == null) {
				alveLinLayout.rotateThreadedNow();
				return;
			}

			ImageView full = new ImageView(activity);
			full.setImageDrawable(alveLinLayout.exchange.image);
			RelativeLayout.LayoutParams paramsbv3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsbv3.addRule(RelativeLayout.CENTER_IN_PARENT);

			ImageButton button = new ImageButton(activity);
			button.setBackgroundResource(android.R.drawable.ic_delete);
			fullRelativeLayout.addView(full, paramsbv3);
			// The close button is added after the image, so it is drawn above it. A click hides
			// the whole full-screen layout and asks the layout to close the ad.
			fullRelativeLayout.addView(button);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fullRelativeLayout.setVisibility(View.GONE);
					alveLinLayout.closeAd();
				}
			});
			alveLinLayout.pushSubView(fullRelativeLayout, 45);
			break;

		// An unrecognised type rotates immediately without resetting rollover or scheduling a
		// delayed rotation.
		default:
			Log.w("AdsMOGO SDK", "Unknown exchange type!");
			alveLinLayout.rotateThreadedNow();
			return;
		}
		// Clearing the image after a successful push means a repeat display of the same exchange
		// would take the missing-image branch; only a new fetch supplies another image.
		alveLinLayout.exchange.image = null;
		alveLinLayout.alveLinManager.resetRollover();
		alveLinLayout.rotateThreadedDelayed();
	}

	private static class FetchExchangeRunnable implements Runnable {
		private ExchangeAdapter exchangeAdapter;

		public FetchExchangeRunnable(ExchangeAdapter exchangeAdapter) {
			this.exchangeAdapter = exchangeAdapter;
		}

		@Override
		public void run() {
			AlveLinLayout alveLinLayout = exchangeAdapter.alveLinLayoutReference
					.get();
			if (alveLinLayout == null) {
				return;
			}
			// The exchange is looked up by the ration's nid; a null result rolls over to the next
			// source, and no display step is posted.
			alveLinLayout.exchange = alveLinLayout.alveLinManager
					.getExchange(exchangeAdapter.ration.nid);
			if (alveLinLayout.exchange == null) {
				alveLinLayout.rollover();
				return;
			}
			alveLinLayout.handler.post(new DisplayExchangeRunnable(
					exchangeAdapter));
		}
	}

	/**
	 * Exists only to run displayExchange() on whatever thread serves the layout's handler.
	 */
	private static class DisplayExchangeRunnable implements Runnable {
		private ExchangeAdapter exchangeAdapter;

		public DisplayExchangeRunnable(ExchangeAdapter exchangeAdapter) {
			this.exchangeAdapter = exchangeAdapter;
		}

		@Override
		public void run() {
			exchangeAdapter.displayExchange();
		}
	}

	@Override
	public void finish() {
		Log.d("AdsMOGO SDK", "Exchange Finished");
	}
}
