/*
 * Shows type 45 rations, whose nids name exchange ads in stubs/data/exchange. The tests check each
 * kind's views and that a click on the layout either starts UpdateService for an .apk link or
 * opens any other link with ACTION_VIEW. The full-screen close button is checked too.
 */
package com.alvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The library's own ad, served by the stand-in server's exchange ads in stubs/data/exchange. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest extends HostTest {
	@Test
	public void eachKindShowsItsImage() throws Exception {
		// The second argument is the expected number of child views: 1 for the banner, 3 for the
		// icon with text, 2 for full screen.
		RelativeLayout banner = showExchange("ex-banner", 1);
		assertTrue(((ImageView) banner.getChildAt(0)).getDrawable() != null);
		RelativeLayout icon = showExchange("ex-icon", 3);
		assertTrue(((ImageView) icon.getChildAt(1)).getDrawable() != null);
		assertEquals("An example app", ((TextView) icon.getChildAt(2)).getText().toString());
		RelativeLayout full = showExchange("ex-full", 2);
		assertTrue(((ImageView) full.getChildAt(0)).getDrawable() != null);
		assertTrue(full.getChildAt(1) instanceof ImageButton);
	}

	@Test
	public void aClickOnAnApkLinkStartsTheDownload() throws Exception {
		// The click goes through the layout's onInterceptTouchEvent, which sees type 45 and opens
		// the exchange link.
		click(showExchange("ex-banner", 1));
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		// UpdateServiceTest downloads with the title and link that this intent carries
		assertEquals(Arrays.asList("receive", "click"), heard);
	}

	@Test
	public void aClickOnAnyOtherLinkOpensIt() throws Exception {
		click(showExchange("ex-icon", 3));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The expected link is resolved under the server's base URL, as AlveLinManager.getExchange
		// resolves it.
		assertEquals(System.getProperty("alvelin.server") + "apps/about.html", opened.getDataString());
		assertEquals(null, shadowOf(activity).getNextStartedService());
	}

	@Test
	public void theFullScreenCloseButtonHidesItAndTellsTheHost() throws Exception {
		RelativeLayout full = showExchange("ex-full", 2);
		// performClick calls the button's listener directly, without touch events, so no click is
		// counted.
		full.getChildAt(1).performClick();
		assertEquals(View.GONE, full.getVisibility());
		assertEquals(Arrays.asList("receive", "close"), heard);
	}
}
