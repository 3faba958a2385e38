/*
 * Filled by AlveLinManager.getExchange; link is absolute, and image stays null when its download
 * failed.
 */
package com.alvelin.obj;

import android.graphics.drawable.Drawable;

/**
 * The library's own ad: type 1 banner, 2 icon with text, 3 full screen. A click opens the link.
 */
public class Exchange {
	public int type;
	public Drawable image;
	public String adText;
	public String link;
	public String title;
}
