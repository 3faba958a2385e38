/*
 * Base class for the Robolectric tests. Before each test it starts the ad server on a temporary
 * folder and stubs/data. settings writes an app key's config into that folder, show creates an
 * activity with a layout and a recording listener, and waitFor idles the main looper until a
 * condition holds. After each test every layout's scheduler is stopped and the server is shut
 * down.
 */
package com.alvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import adserver.AdServer;

import com.alvelin.adapters.AdChinaAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A host as the library's users have one: the stand-in ad server serving stubs/data and the
 * settings a test writes, an Activity with an AlveLinLayout on screen, a listener that records.
 */
public abstract class HostTest {
	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	protected HttpServer server;
	protected Activity activity;
	protected final List<String> heard = new ArrayList<String>();
	/**
	 * Kept so teardown can stop every layout's scheduler, including those of earlier shows in the
	 * same test.
	 */
	private final List<AlveLinLayout> layouts = new ArrayList<AlveLinLayout>();

	@Before
	public void startServer() throws IOException {
		server = AdServer.start(served.getRoot(), new File("stubs/data"));
	}

	/**
	 * The test's layouts stop rotating, and AdChinaAdapter's banner, which is static and outlives
	 * them, is gone: the next test starts without either.
	 */
	@After
	public void stopServer() throws ReflectiveOperationException {
		for (AlveLinLayout layout : layouts) {
			layout.scheduler.shutdownNow();
		}
		server.stop(0);
		// The field is private and static, hence setAccessible and a null target.
		Field banner = AdChinaAdapter.class.getDeclaredField("adView");
		banner.setAccessible(true);
		banner.set(null, null);
	}

	/**
	 * 60 seconds is longer than waitFor's 10 second limit, so no second rotation happens unless a
	 * test lowers it.
	 */
	protected int cycleTime = 60;

	/**
	 * Serves settings under the app key with a ration for each "nid type weight key [test]";
	 * priorities count down, so that the last ration comes first in the rollover.
	 */
	protected void settings(String appKey, String... rations) throws IOException {
		StringBuilder json = new StringBuilder("{\"extra\": {\"cycleTime\": " + cycleTime + ", \"locationOn\": 1}, \"rations\": [");
		for (int i = 0; i < rations.length; i++) {
			// The added space keeps an omitted key present as "": "x 21 1" becomes ["x", "21",
			// "1", ""]. With a key and "test", the array has six elements, so r.length > 5 marks
			// test mode.
			String[] r = (rations[i] + " ").split(" ", -1);
			// Type and weight are inserted unquoted as JSON numbers, so they must be numeric text;
			// 3 rations get priorities 3, 2 and 1.
			json.append(i > 0 ? "," : "").append(String.format("{\"nid\": \"%s\", \"type\": %s, \"weight\": %s,"
					+ " \"priority\": %d, \"key\": \"%s\", \"key2\": \"games\", \"testmodel\": %b}",
					r[0], r[1], r[2], rations.length - i, r[3], r.length > 5 && r[4].equals("test")));
		}
		File file = new File(served.getRoot(), "config/" + appKey + ".json");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.append("]}").toString().getBytes("UTF-8"));
	}

	protected AlveLinLayout show(String appKey, int adType) {
		// Each show makes a fresh activity, and the activity field then refers to the latest one.
		activity = Robolectric.setupActivity(Activity.class);
		AlveLinLayout layout = new AlveLinLayout(activity, appKey, adType);
		layouts.add(layout);
		layout.setAlveLinListener(new AlveLinListener() {
			public void onReceiveAd() {
				heard.add("receive");
			}

			public void onFailedReceiveAd() {
				heard.add("failed");
			}

			public void onClickAd() {
				heard.add("click");
			}

			public void onCloseMogoDialog() {
				heard.add("close");
			}
		});
		activity.setContentView(layout);
		return layout;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// 1000 steps of 10 ms bound the wait at about ten seconds; posts to the main looper run
		// only when it is idled here.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more so a condition met on the last step still passes, and a timeout names
		// what was awaited.
		assertTrue("waited for " + what, condition.getAsBoolean());
	}

	protected RelativeLayout showExchange(String nid, int views) throws Exception {
		heard.clear();
		settings(nid, nid + " 45 1 ");
		AlveLinLayout layout = show(nid, 1);
		waitFor(nid, () -> heard.contains("receive"));
		// The exchange ad is the layout's only child and a RelativeLayout holding the kind's
		// views.
		RelativeLayout ad = (RelativeLayout) layout.getChildAt(0);
		assertEquals(views, ad.getChildCount());
		return ad;
	}

	/** A touch on the ad reaches the layout that holds it first. */
	protected static void click(View ad) {
		((View) ad.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}
}
