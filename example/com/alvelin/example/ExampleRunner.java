/*
 * Runs the example end to end against a local ad server. It idles the Robolectric main looper so
 * the layout's posted ad handling can run, and prints each change of the shown view.
 */
package com.alvelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import adserver.AdServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the stand-in ad server on stubs/data and the example host under Robolectric, lets the
 * layout rotate for eight seconds (the example's cycle time is one second) and prints each view it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
	@Test
	public void run() throws Exception {
		HttpServer server = AdServer.start(new File("stubs/data"));
		ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
		View shown = null;
		for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			// Posts from the layout run only when the main looper is idled, so without this no ad
			// would ever show.
			shadowOf(Looper.getMainLooper()).idle();
			// getChildAt returns null for index -1, so an empty layout gives null rather than
			// throwing.
			View now = activity.layout.getChildAt(activity.layout.getChildCount() - 1);
			if (now != shown && now != null) {
				System.out.println("layout shows: " + now.getClass().getName());
			}
			shown = now;
		}
		server.stop(0);
	}
}
