/*
 * Holds one app key's rations and chooses among them. fetchConfig, run on the layout's scheduler,
 * replaces the sorted list. Each rotation calls resetRollover to copy that list, then getRation to
 * draw one ration by weight and drop it from the copy; after failures, getRollover takes the rest
 * in priority order. The list methods share one lock, so the fetch can swap lists while the main
 * thread rolls over.
 */
package com.alvelin;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.alvelin.obj.Exchange;
import com.alvelin.obj.Extra;
import com.alvelin.obj.Ration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

/**
 * Talks to the ad server, whose base URL is the system property alvelin.server: the app key's
 * settings at config/KEY.json, each exchange ad at exchange/NID.json. Picks the rations.
 */
public class AlveLinManager {
	private final String appKey;
	private final Random random = new Random();
	/** By priority, lowest first. */
	private List<Ration> rations = new ArrayList<Ration>();
	/** The rations not yet tried since the last reset. */
	private List<Ration> rollovers = new ArrayList<Ration>();

	public AlveLinManager(String appKey) {
		this.appKey = appKey;
	}

	private static URL url(String path) throws IOException {
		// The path is resolved as a relative URL against the base, so the base needs its trailing
		// slash for the path to land under it.
		return new URL(new URL(System.getProperty("alvelin.server")), path);
	}

	private static JSONObject fetchJson(String path) throws IOException, JSONException {
		try (InputStream in = url(path).openStream()) {
			// The \A delimiter makes the whole body one token.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/**
	 * Fetches the app key's settings: keeps its rations and returns its Extra. When the server
	 * can't be had, there are no rations and the Extra keeps its defaults.
	 */
	public Extra fetchConfig() {
		Extra extra = new Extra();
		try {
			// The app key is URL-encoded so it stays one path segment.
			JSONObject config = fetchJson("config/" + URLEncoder.encode(appKey, "UTF-8") + ".json");
			// "extra" and "rations" are required; absent colour and location fields become 0 and
			// an absent cycleTime keeps 30.
			JSONObject e = config.getJSONObject("extra");
			extra.bgRed = e.optInt("bgRed");
			extra.bgGreen = e.optInt("bgGreen");
			extra.bgBlue = e.optInt("bgBlue");
			extra.fgRed = e.optInt("fgRed");
			extra.fgGreen = e.optInt("fgGreen");
			extra.fgBlue = e.optInt("fgBlue");
			extra.locationOn = e.optInt("locationOn");
			extra.cycleTime = e.optInt("cycleTime", extra.cycleTime);
			JSONArray list = config.getJSONArray("rations");
			List<Ration> fetched = new ArrayList<Ration>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject r = list.getJSONObject(i);
				Ration ration = new Ration();
				// nid and type are required: one bad ration throws before the swap below, so the
				// whole fetch is dropped and the earlier list stays.
				ration.nid = r.getString("nid");
				ration.type = r.getInt("type");
				ration.weight = r.optDouble("weight", 0);
				ration.priority = r.optInt("priority");
				ration.key = r.optString("key");
				ration.key2 = r.optString("key2");
				ration.testmodel = r.optBoolean("testmodel");
				fetched.add(ration);
			}
			// Collections.sort is stable, so rations with equal priority keep the server's order.
			Collections.sort(fetched, (a, b) -> Integer.compare(a.priority, b.priority));
			synchronized (this) {
				rations = fetched;
			}
		} catch (IOException | JSONException e) {
			Log.e("AlveLin", "No settings for " + appKey + ": " + e);
		}
		return extra;
	}

	/** Picks a ration at random by weight; the others stay for the rollover. */
	public synchronized Ration getRation() {
		double total = 0;
		for (Ration ration : rations) {
			total += ration.weight;
		}
		// With weights 3 and 1, total is 4: r = 2.5 leaves -0.5 after the first and picks it,
		// while r = 3.2 leaves 0.2 and then -0.8, picking the second; the shares are 3 to 1.
		double r = random.nextDouble() * total;
		for (Ration ration : rations) {
			r -= ration.weight;
			// With no rations or only zero weights, total and r are 0, r never drops below zero
			// and the choice falls to the rollover.
			if (ration.weight > 0 && r < 0) {
				rollovers.remove(ration);
				return ration;
			}
		}
		return getRollover();
	}

	/** The next ration not yet tried, by priority, or null when none is left. */
	public synchronized Ration getRollover() {
		// The copy is sorted, so index 0 is the lowest priority number not yet tried.
		return rollovers.isEmpty() ? null : rollovers.remove(0);
	}

	public synchronized void resetRollover() {
		rollovers = new ArrayList<Ration>(rations);
	}

	/** The exchange ad of that nid with its image, or null when the server has none. */
	public Exchange getExchange(String nid) {
		try {
			JSONObject o = fetchJson("exchange/" + URLEncoder.encode(nid, "UTF-8") + ".json");
			Exchange exchange = new Exchange();
			exchange.type = o.getInt("type");
			exchange.adText = o.optString("text", null);
			exchange.title = o.optString("title");
			// Resolved against the server base, so a relative link points into the server and an
			// absolute one is kept.
			exchange.link = url(o.optString("link")).toString();
			// A missing image is only logged; the exchange is still returned with a null image.
			try (InputStream in = url(o.optString("img")).openStream()) {
				exchange.image = Drawable.createFromStream(in, nid);
			} catch (IOException e) {
				Log.w("AlveLin", "No image for exchange " + nid + ": " + e);
			}
			return exchange;
		} catch (IOException | JSONException e) {
			Log.w("AlveLin", "No exchange " + nid + ": " + e);
			return null;
		}
	}
}
