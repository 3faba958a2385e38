/* Stand-in for the Adwo SDK's splash activity: a plain activity. */
package com.adwo.adsdk;

import android.app.Activity;

public class AdwoSplashAdActivity extends Activity {
}
