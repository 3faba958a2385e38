/*
 * Robolectric tests of UpdateService, run as a click on an exchange banner starts it, checking
 * what it does when the download succeeds and when it fails. The download helper sets the emulated
 * external storage state and clicks the banner. It then takes the service intent the click
 * produced, and may stop the server. Last, it creates and starts the service by hand, since
 * Robolectric only records service starts. Success tests read installer intents from the
 * application's shadow, while failure tests read the latest toast and the posted notifications.
 */
package com.alvelin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The download that a click on the exchange banner, whose link is an .apk, starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest extends HostTest {
	/**
	 * The Robolectric application, whose shadow records the installer activities and stopped
	 * services the service causes, and which gives the notification manager.
	 */
	private final Application application = RuntimeEnvironment.getApplication();

	/** A download of the clicked ad's link, and one more of the same link for each further title, all at once. */
	private void download(String storageState, boolean serverUp, String... alsoTitled) throws Exception {
		ShadowEnvironment.setExternalStorageState(storageState);
		click(showExchange("ex-banner", 1));
		// The click only records this intent, so the test builds the service from it below.
		Intent intent = shadowOf(activity).getNextStartedService();
		// The server is stopped only after the banner was shown and clicked, so that just the
		// service's own download finds it down.
		if (!serverUp) {
			server.stop(0);
		}
		// Runs onCreate and then onStartCommand with start id 1 on the test thread, and keeps the
		// service instance for the further starts.
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		for (String title : alsoTitled) {
			// Each further start copies the first intent and changes only "mogo_title", so the
			// link stays the same while the title names the saved file: title "Second" gives
			// Second.apk.
			service.onStartCommand(new Intent(intent).putExtra("mogo_title", title), 0, 2);
		}
	}

	private void assertFailure(String text) throws Exception {
		// Waits until a toast has been shown before comparing its text.
		waitFor("failure", () -> ShadowToast.getTextOfLatestToast() != null);
		// The expected text is the quoted title "Example" followed by the message each test
		// passes.
		assertEquals("\"Example\"" + text, ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification must carry the same text as its ticker.
		assertEquals("\"Example\"" + text, shadowOf(notifications).getAllNotifications().get(0).tickerText);
	}

	@Test
	public void theDownloadIsSavedOnExternalStorageThenInstalled() throws Exception {
		download(Environment.MEDIA_MOUNTED, true);
		ShadowApplication shadow = shadowOf(application);
		// Peeks so that the intent is still there for the next line to take.
		waitFor("installer", () -> shadow.peekNextStartedActivity() != null);
		Intent installer = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File saved = new File(installer.getData().getPath());
		// The expected path reuses the saved file's own grandparent folder name. For
		// /ext/X/download/Example.apk it is /ext/X/download/Example.apk, so the file must be two
		// levels below external storage in a folder named download, whatever X is.
		assertEquals(new File(Environment.getExternalStorageDirectory(), saved.getParentFile().getParentFile().getName()
				+ "/download/Example.apk"), saved);
		assertEquals("stand-in package archive\n", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		// The service must stop itself once it has handed the file to the installer.
		assertEquals(UpdateService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void twoDownloadsAtOnceInstallEachItsOwnFile() throws Exception {
		download(Environment.MEDIA_MOUNTED, true, "Second");
		ShadowApplication shadow = shadowOf(application);
		List<String> installed = new ArrayList<String>();
		waitFor("installers", () -> {
			// getNextStartedActivity consumes each intent, so every poll drains the new ones into
			// installed, which grows across polls until both have arrived.
			for (Intent installer; (installer = shadow.getNextStartedActivity()) != null; ) {
				installed.add(new File(installer.getData().getPath()).getName());
			}
			return installed.size() == 2;
		});
		// Compared as sets, since the two downloads may finish in either order.
		assertEquals(new HashSet<String>(Arrays.asList("Example.apk", "Second.apk")), new HashSet<String>(installed));
	}

	@Test
	public void withoutStorageTheDownloadFails() throws Exception {
		// Storage is removed while the server stays up, so only the storage failure can occur.
		download(Environment.MEDIA_REMOVED, true);
		assertFailure("下载失败，您的SD卡存在异常。");
	}

	@Test
	public void withoutTheServerTheDownloadFails() throws Exception {
		// Storage is mounted but the server is stopped, so only the network failure can occur.
		download(Environment.MEDIA_MOUNTED, false);
		assertFailure("下载失败，请确认您的网络连接是否正常。");
	}
}
