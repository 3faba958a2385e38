/*
 * Runs two layouts against one DataBackup and reads the stored rows back as XML. The first layout
 * has one failing and one working ration and takes one touch; the second has only a failing
 * ration. The regex pulls the app key, the network type and the four counts out of each row.
 */
package com.alvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DataBackupTest extends HostTest {
	/**
	 * Rows must carry country US, which comes from the default locale in countData, and ADType 1,
	 * the banner type used by both layouts.
	 */
	private static final Pattern ROW = Pattern.compile("<Aid>(\\w+)</Aid><Country>US</Country><Type>(\\d+)</Type>"
			+ "<Requests>(\\d+)</Requests><Impressions>(\\d+)</Impressions><Clicks>(\\d+)</Clicks>"
			+ "<Blanks>(\\d+)</Blanks><DateTime>[-0-9T:]+</DateTime><ADType>1</ADType>");

	@Test
	public void theLayoutCountsRequestsImpressionsClicksAndBlanksByHourNetworkAndApp() throws Exception {
		// "bad" is drawn by weight and fails with its empty key, then the rollover shows "good":
		// type 32 gets one request, and type 21 gets a request, an impression and, after the touch
		// below, a click.
		settings("stats", "bad 32 1 ", "good 21 0 space");
		AlveLinLayout layout = show("stats", 1);
		waitFor("ad", () -> heard.contains("receive"));
		// ACTION_DOWN on the layout reaches onInterceptTouchEvent, which counts the click against
		// the shown ration.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// A single failing ration gives one request for type 29, then a null rollover that counts
		// a blank with type 0.
		settings("blank", "none 29 1 ");
		show("blank", 1);
		waitFor("blank", () -> heard.contains("failed"));

		DataBackup dataBackup = new DataBackup();
		dataBackup.open(activity);
		String xml = dataBackup.getDataList();
		assertTrue(xml.startsWith("<?xml version=\"1.0\" standalone=\"yes\"?><DocumentElement><HitTable>"));
		List<String> rows = new ArrayList<String>();
		for (Matcher row = ROW.matcher(xml); row.find();) {
			rows.add(row.group(1) + " " + row.group(2) + ": " + row.group(3) + row.group(4) + row.group(5) + row.group(6));
		}
		// app and network type: requests, impressions, clicks, blanks
		assertEquals(Arrays.asList("blank 0: 0001", "stats 21: 1110", "blank 29: 1000", "stats 32: 1000"), rows);
		// After clearData the list must be empty, not just an empty document.
		assertTrue(dataBackup.clearData());
		assertEquals("", dataBackup.getDataList());
	}
}
