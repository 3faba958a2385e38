/*
 * Filled by AlveLinManager.fetchConfig; fields absent from the settings stay 0, and cycleTime
 * stays 30 seconds.
 */
package com.alvelin.obj;

/**
 * The app key's display settings: the ad colours, whether networks may use the location, and the
 * seconds between rotations.
 */
public class Extra {
	public int bgRed;
	public int bgGreen;
	public int bgBlue;
	public int fgRed;
	public int fgGreen;
	public int fgBlue;
	public int locationOn;
	public int cycleTime = 30;
}
