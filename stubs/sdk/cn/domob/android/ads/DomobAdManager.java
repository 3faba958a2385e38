/*
 * Stand-in for the Domob SDK: keeps what the adapter sets. It rejects an empty publisher id, as
 * the SDK does.
 */
package cn.domob.android.ads;

import android.text.TextUtils;

import java.util.GregorianCalendar;

public class DomobAdManager {
	public static String publisherId, gender, postalCode;
	public static GregorianCalendar birthday;
	public static boolean allowUseOfLocation, testMode;

	public static void setPublisherId(String id) {
		if (TextUtils.isEmpty(id)) {
			throw new IllegalArgumentException("empty publisher id");
		}
		publisherId = id;
	}

	public static void setGender(String value) {
		gender = value;
	}

	public static void setBirthday(GregorianCalendar date) {
		birthday = date;
	}

	public static void setPostalCode(String code) {
		postalCode = code;
	}

	public static void setAllowUseOfLocation(boolean allow) {
		allowUseOfLocation = allow;
	}

	public static void setIsTestMode(boolean test) {
		testMode = test;
	}
}
