/*
 * Stand-in for the AdChina SDK: keeps what the adapter sets; AdEngine reads the ad space ids.
 */
package com.adchina.android.ads;

public class AdManager {
	public static String appName, contentTargeting, birthday, postalCode, telephoneNumber,
			resolution, adspaceId, shrinkFSAdspaceId, videoAdspaceId;

	public static void setDebugMode(boolean debug) {
	}

	public static void setLogMode(boolean log) {
	}

	public static void setAppName(String name) {
		appName = name;
	}

	public static void setContentTargeting(String keywords) {
		contentTargeting = keywords;
	}

	public static void setBirthday(String date) {
		birthday = date;
	}

	public static void setPostalCode(String code) {
		postalCode = code;
	}

	public static void setTelephoneNumber(String number) {
		telephoneNumber = number;
	}

	public static void setResolution(String size) {
		resolution = size;
	}

	public static void setAdspaceId(String id) {
		adspaceId = id;
	}

	public static void setShrinkFSAdspaceId(String id) {
		shrinkFSAdspaceId = id;
	}

	public static void setVideoAdspaceId(String id) {
		videoAdspaceId = id;
	}
}
