/*
 * Each test writes settings with a single ration of one network type and shows a layout for it. It
 * then idles the main looper until a listener event or a side effect appears, and reads the static
 * state that the network's library keeps. Targeting is set through AlveLinTargeting before show,
 * and adType picks banner, full screen or video.
 */
package com.alvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.adchina.android.ads.AdManager;
import com.adchina.android.ads.views.ShrinkFSAdView;
import com.adwo.adsdk.AdwoSplashAdActivity;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.GregorianCalendar;

/** What each network's adapter does beyond showing a banner. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest extends HostTest {
	/**
	 * GregorianCalendar months start at 0, so this is 2 January 1990.
	 */
	private static final GregorianCalendar BIRTH = new GregorianCalendar(1990, 0, 2);

	@Test
	public void adChinaPassesTargetingPhoneNumberAndResolution() throws Exception {
		AlveLinTargeting.setAppName("Host");
		AlveLinTargeting.setKeywords("news");
		AlveLinTargeting.setBirthDate(BIRTH);
		AlveLinTargeting.setPostalCode("100000");
		settings("adchina", "n 21 1 space");
		AlveLinLayout layout = show("adchina", 1);
		// Set after show yet still seen: the ad is handled only when waitFor idles the main
		// looper.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550100");
		waitFor("banner", () -> heard.contains("receive"));
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The expected resolution is the display's width by height in pixels, and the ad space is
		// the ration's key.
		assertEquals(Arrays.asList("Host", "news", "19900102", "100000", "5550100",
				metrics.widthPixels + "x" + metrics.heightPixels, "space"),
				Arrays.asList(AdManager.appName, AdManager.contentTargeting, AdManager.birthday,
						AdManager.postalCode, AdManager.telephoneNumber, AdManager.resolution, AdManager.adspaceId));
		assertEquals(1, layout.getChildCount());
	}

	@Test
	public void adChinaFullScreenShowsItsCloseButtonThatClosesIt() throws Exception {
		settings("adchina-fs", "n 21 1 fs-space");
		AlveLinLayout layout = show("adchina-fs", 6);
		waitFor("full screen", () -> heard.contains("receive"));
		// Full screen puts the ad view first and its close button second.
		assertTrue(layout.getChildAt(0) instanceof ShrinkFSAdView);
		ImageButton close = (ImageButton) layout.getChildAt(1);
		// A touch ending with ACTION_UP on the button must empty the layout and tell the host that
		// the ad closed.
		assertEquals(72, ((BitmapDrawable) close.getDrawable()).getBitmap().getWidth());
		close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(0, layout.getChildCount());
		assertEquals(Arrays.asList("receive", "close"), heard);
	}

	@Test
	public void adChinaVideoRecordsTheAdSpaceOnly() throws Exception {
		// The video ad space is static and may hold an earlier test's value, so it is cleared
		// before waiting for this one.
		AdManager.videoAdspaceId = null;
		settings("adchina-video", "n 21 1 video-space");
		AlveLinLayout layout = show("adchina-video", 7);
		// Video shows no view and tells the listener nothing, so the ad space is the only thing to
		// wait for.
		waitFor("video space", () -> "video-space".equals(AdManager.videoAdspaceId));
		assertEquals(0, layout.getChildCount());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void adwoSplashOpensTheSplashActivityForAResult() throws Exception {
		settings("adwo-splash", "n 33 1 pid");
		show("adwo-splash", 6);
		ShadowActivity host = shadowOf(activity);
		waitFor("splash", () -> host.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = host.getNextStartedActivityForResult();
		assertEquals(AdwoSplashAdActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(10, started.requestCode);
		assertTrue(started.intent.hasExtra("FSAd"));
	}

	@Test
	public void caseeTestModeUsesTheTestKey() throws Exception {
		// Two spaces leave the key empty and make "test" the fifth field, so testmodel is true; an
		// empty key alone fails for type 25, as AlveLinLayoutTest shows.
		settings("casee-test", "n 25 1  test");
		AlveLinLayout layout = show("casee-test", 1);
		waitFor("test ad", () -> heard.contains("receive"));
		assertEquals(com.casee.adsdk.CaseeAdView.class, layout.getChildAt(0).getClass());
	}

	@Test
	public void domobPassesTargetingLocationKeywordsAndTestMode() throws Exception {
		AlveLinTargeting.setGender(AlveLinTargeting.Gender.FEMALE);
		AlveLinTargeting.setBirthDate(BIRTH);
		AlveLinTargeting.setPostalCode("200000");
		settings("domob", "n 29 1 publisher test");
		AlveLinLayout layout = show("domob", 1);
		waitFor("banner", () -> heard.contains("receive"));
		// The expected keywords are key2, which HostTest always writes as "games", and location
		// use follows locationOn 1.
		assertEquals(Arrays.asList("publisher", "female", BIRTH, "200000", true, true, "games"),
				Arrays.asList(DomobAdManager.publisherId, DomobAdManager.gender, DomobAdManager.birthday,
						DomobAdManager.postalCode, DomobAdManager.allowUseOfLocation, DomobAdManager.testMode,
						((DomobAdView) layout.getChildAt(0)).keywords));
	}
}
