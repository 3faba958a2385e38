/*
 * Tests the layout's rotation logic through what the host sees: the child view shown and the
 * listener events recorded by HostTest. Rations are written with HostTest.settings, whose
 * priorities count down, so a ration's position decides the rollover order.
 */
package com.alvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlveLinLayoutTest extends HostTest {
	/** Each network's type and the stand-in view that it shows. */
	private static final Object[][] NETWORKS = {
			{ 21, com.adchina.android.ads.views.AdView.class },
			{ 25, com.casee.adsdk.CaseeAdView.class },
			{ 28, com.energysource.szj.embeded.AdView.class },
			{ 29, cn.domob.android.ads.DomobAdView.class },
			{ 32, com.mt.airad.AirAD.class },
			{ 33, com.adwo.adsdk.AdwoAdView.class },
			{ 36, cn.appmedia.ad.BannerAdView.class },
			{ 50, com.fractalist.android.ads.ADView.class } };

	private static View shown(AlveLinLayout layout) {
		// Two or more children count as nothing shown, so stale views left behind would fail the
		// checks.
		return layout.getChildCount() == 1 ? layout.getChildAt(0) : null;
	}

	@Test
	public void eachNetworkShowsItsViewAndTellsTheHost() throws Exception {
		for (Object[] network : NETWORKS) {
			// heard is shared across iterations and must start empty for the exact-list check
			// below.
			heard.clear();
			settings("app" + network[0], "n1 " + network[0] + " 1 key1");
			AlveLinLayout layout = show("app" + network[0], 1);
			waitFor("network " + network[0], () -> heard.contains("receive"));
			assertEquals(network[1], shown(layout).getClass());
			assertEquals(View.VISIBLE, shown(layout).getVisibility());
			assertEquals(Arrays.asList("receive"), heard);
		}
	}

	@Test
	public void aFailedRationRollsOverToTheNextByPriority() throws Exception {
		// each network with an empty key, an unknown exchange ad and an unknown type fail
		Object[] failing = { 21, 25, 29, 32, 33, 36, 50, "45 missing", "99 x" };
		for (Object type : failing) {
			heard.clear();
			// A plain type such as 21 splits to ["21"], giving nid and type 21; "45 missing"
			// splits to ["45", "missing"], giving nid "missing" and type 45.
			String[] ration = (type + " ").split(" ");
			// The failing ration has weight 1 and priority 3, "later" and "ok" have weight 0 and
			// priorities 2 and 1. The failing one is always drawn first, and the rollover then
			// tries "ok" before "later".
			settings("fail" + ration[0], ration[ration.length - 1] + " " + ration[0] + " 1 ",
					"later 21 0 key1", "ok 25 0 key1");
			AlveLinLayout layout = show("fail" + ration[0], 1);
			waitFor("rollover from " + type, () -> heard.contains("receive"));
			// Type 25 is "ok"; a type 21 view here would mean "later" was tried first.
			assertEquals(com.casee.adsdk.CaseeAdView.class, shown(layout).getClass());
		}
	}

	@Test
	public void theLayoutRotatesAfterTheCycleTime() throws Exception {
		// Set before settings because settings writes this value into the served cycleTime.
		cycleTime = 1;
		settings("rotating", "n 21 1 space");
		AlveLinLayout layout = show("rotating", 1);
		waitFor("first ad", () -> heard.size() == 1);
		View first = shown(layout);
		waitFor("next ad", () -> heard.size() == 2);
		assertTrue(shown(layout) != first);
	}

	@Test
	public void whenEveryRationFailsTheHostIsTold() throws Exception {
		// Both rations have empty keys, so both fail and the rollover ends with null.
		settings("none", "a 21 1 ", "b 29 1 ");
		AlveLinLayout layout = show("none", 1);
		waitFor("failure", () -> heard.contains("failed"));
		assertEquals(Arrays.asList("failed"), heard);
		assertEquals(null, shown(layout));
	}
}
