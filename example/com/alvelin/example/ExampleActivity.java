/*
 * Shows a banner layout and prints each listener callback; ExampleRunner drives it.
 */
package com.alvelin.example;

import android.app.Activity;
import android.os.Bundle;

import com.alvelin.AlveLinLayout;
import com.alvelin.AlveLinListener;

/** An example host: puts a banner layout for the app key example-app on screen and logs what it hears. */
public class ExampleActivity extends Activity implements AlveLinListener {
	AlveLinLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new AlveLinLayout(this, "example-app", 1);
		// The constructor has already queued the first rotation, but its result is posted to the
		// main thread, busy here in onCreate, so no callback can come before this line.
		layout.setAlveLinListener(this);
		setContentView(layout);
	}

	public void onReceiveAd() {
		System.out.println("listener: ad shown");
	}

	public void onFailedReceiveAd() {
		System.out.println("listener: every ration failed");
	}

	public void onClickAd() {
		System.out.println("listener: ad clicked");
	}

	public void onCloseMogoDialog() {
		System.out.println("listener: full-screen ad closed");
	}
}
