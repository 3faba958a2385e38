/*
 * Drives one ad slot. The constructor queues a settings fetch and then the first rotation on one
 * scheduler thread; rotateAd picks a ration and posts handleAd to the main thread, which builds
 * that network's adapter. The adapter either pushes its view, which counts an impression, or leads
 * to rollover, which posts handleAd again with the next ration. Every request, impression, click
 * and blank goes through countData to DataBackup, and touches are counted against the ration whose
 * ad is on screen.
 */
package com.alvelin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alvelin.adapters.AlveLinAdapter;
import com.alvelin.obj.Exchange;
import com.alvelin.obj.Extra;
import com.alvelin.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The view a host puts on screen. It fetches its app key's settings, serves a ration picked by
 * weight through its network's adapter, rolls over on failure and rotates after the cycle time.
 * Settings and rotations run on the scheduler; adapters are handled on the main thread.
 */
public class AlveLinLayout extends FrameLayout {
	/**
	 * Held weakly; openExchange does nothing once the activity is gone.
	 */
	public final WeakReference<Activity> activityReference;
	/**
	 * Every handleAd and every change of child views goes through this main-thread handler.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One thread, so the settings fetch and rotations never overlap; HostTest shuts it down after
	 * each test.
	 */
	public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	public final AlveLinManager alveLinManager;
	/**
	 * Keeps its defaults, including a 30 second cycle, until fetchConfig's result is assigned on
	 * the scheduler thread.
	 */
	public Extra extra = new Extra();
	public Exchange exchange;

	private final String appKey;
	private final int adType;
	private final DataBackup dataBackup = new DataBackup();
	private AlveLinListener alveLinListener;
	private AlveLinAdapter adapter;
	/** The ration being handled, and the one whose ad is shown. */
	private Ration activeRation;
	/**
	 * Set only when a view is pushed, so a click while the next ration is being handled still
	 * counts for the ad on screen.
	 */
	private Ration shownRation;

	/**
	 * @param adType 1 banner, 6 full screen, 7 video
	 */
	public AlveLinLayout(Activity activity, String appKey, int adType) {
		super(activity);
		this.activityReference = new WeakReference<Activity>(activity);
		this.appKey = appKey;
		this.adType = adType;
		this.alveLinManager = new AlveLinManager(appKey);
		// Opened before anything can call countData.
		dataBackup.open(activity);
		// Queued ahead of the zero-delay rotation on the same single thread, so the first
		// getRation already sees the fetched rations.
		scheduler.execute(() -> extra = alveLinManager.fetchConfig());
		rotateThreadedNow();
	}

	public void setAlveLinListener(AlveLinListener alveLinListener) {
		this.alveLinListener = alveLinListener;
	}

	public int getAdType() {
		return adType;
	}

	public void rotateThreadedNow() {
		scheduler.schedule(this::rotateAd, 0, TimeUnit.SECONDS);
	}

	public void rotateThreadedDelayed() {
		// cycleTime is read when this is scheduled and is in seconds.
		scheduler.schedule(this::rotateAd, extra.cycleTime, TimeUnit.SECONDS);
	}

	private void rotateAd() {
		// Every ration becomes a rollover candidate again; getRation then removes the one it
		// picks.
		alveLinManager.resetRollover();
		Ration ration = alveLinManager.getRation();
		handler.post(() -> handleAd(ration));
	}

	/** Gives the failed ration's place to the next one by priority. */
	public void rollover() {
		// Takes the next ration on the caller's thread but handles it on the main thread.
		Ration ration = alveLinManager.getRollover();
		handler.post(() -> handleAd(ration));
	}

	private void handleAd(Ration ration) {
		// No ration left: a blank is counted, the host is told and the next try waits a full
		// cycle; whatever view is shown stays.
		if (ration == null) {
			Log.d("AlveLin", "Every ration failed");
			countData(null, 0, 0, 0, 1);
			if (alveLinListener != null) {
				alveLinListener.onFailedReceiveAd();
			}
			rotateThreadedDelayed();
			return;
		}
		// Counted before the adapter exists, so a ration with no adapter or a failing one still
		// records one request and nothing else.
		countData(ration, 1, 0, 0, 0);
		if (adapter != null) {
			// The previous ration's adapter is finished before it is replaced.
			adapter.finish();
		}
		activeRation = ration;
		adapter = AlveLinAdapter.getAdapter(this, ration);
		// Each rollover removes one ration from the list, so a run of failures ends with null and
		// the blank branch.
		if (adapter == null) {
			rollover();
			return;
		}
		adapter.handle();
	}

	/** Shows the view in place of the last ad. */
	public void pushSubView(View view, int type) {
		// Walks backward because removing a child shifts the later indices; the pushed view itself
		// is kept, so pushing it again does not add it twice.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) != view) {
				removeViewAt(i);
			}
		}
		if (view.getParent() == null) {
			addView(view);
		}
		CountImpAd();
	}

	/** Counts an impression of the active ration's ad and tells the host. */
	public void CountImpAd() {
		// The impression belongs to the ration active when the view arrives.
		shownRation = activeRation;
		countData(shownRation, 0, 1, 0, 0);
		if (alveLinListener != null) {
			alveLinListener.onReceiveAd();
		}
	}

	/** Tells the host that a full-screen ad was closed. */
	public void closeAd() {
		if (alveLinListener != null) {
			alveLinListener.onCloseMogoDialog();
		}
	}

	/** Sees a touch on the shown ad without taking it from the ad's view. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN counts, so one tap is one click; returning false leaves the touch to
		// the ad's own view.
		if (event.getAction() == MotionEvent.ACTION_DOWN && shownRation != null) {
			countData(shownRation, 0, 0, 1, 0);
			if (alveLinListener != null) {
				alveLinListener.onClickAd();
			}
			if (shownRation.type == 45 && exchange != null) {
				openExchange();
			}
		}
		return false;
	}

	private void openExchange() {
		Activity activity = activityReference.get();
		if (activity == null) {
			return;
		}
		// Lower-cased with ROOT so that ".APK" matches in any default locale.
		if (exchange.link.toLowerCase(Locale.ROOT).endsWith(".apk")) {
			Intent intent = new Intent(activity, UpdateService.class);
			intent.putExtra("mogo_title", exchange.title);
			intent.putExtra("mogo_link", exchange.link);
			activity.startService(intent);
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(exchange.link)));
		}
	}

	/**
	 * Row order is app key, nid, network type, ad type, country, then the four counts; a null
	 * ration gives an empty nid and type 0, which DataBackupTest sees as the blank row.
	 */
	private void countData(Ration ration, int request, int impression, int click, int blank) {
		dataBackup.insertData(new Object[] { appKey, ration == null ? "" : ration.nid,
				ration == null ? 0 : ration.type, adType, Locale.getDefault().getCountry(),
				request, impression, click, blank });
	}

	/** Posted by the adapters to show their view on the main thread. */
	public static class ViewAdRunnable implements Runnable {
		private final AlveLinLayout alveLinLayout;
		private final View view;
		private final int type;

		public ViewAdRunnable(AlveLinLayout alveLinLayout, View view, int type) {
			this.alveLinLayout = alveLinLayout;
			this.view = view;
			this.type = type;
		}

		@Override
		public void run() {
			alveLinLayout.pushSubView(view, type);
		}
	}
}
