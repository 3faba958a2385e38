/*
 * Static targeting values shared by every layout in the process and kept until set again; adapters
 * read them when they handle a ration.
 */
package com.alvelin;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * What the host tells about its user; the adapters pass it on to their networks.
 */
public class AlveLinTargeting {
	public enum Gender {
		UNKNOWN, MALE, FEMALE
	}

	private static String appName;
	private static String keywords;
	private static GregorianCalendar birthDate;
	private static String postalCode;
	private static Gender gender = Gender.UNKNOWN;

	public static String getAppName() {
		return appName;
	}

	public static void setAppName(String appName) {
		AlveLinTargeting.appName = appName;
	}

	public static String getKeywords() {
		return keywords;
	}

	public static void setKeywords(String keywords) {
		AlveLinTargeting.keywords = keywords;
	}

	public static GregorianCalendar getBirthDate() {
		return birthDate;
	}

	public static void setBirthDate(GregorianCalendar birthDate) {
		AlveLinTargeting.birthDate = birthDate;
	}

	/** The birth date as yyyyMMdd, or null when none is set. */
	public static String getBirthday() {
		if (birthDate == null) {
			return null;
		}
		// A new formatter for each call; 2 January 1990 gives "19900102", as AdaptersTest expects.
		return new SimpleDateFormat("yyyyMMdd").format(birthDate.getTime());
	}

	public static String getPostalCode() {
		return postalCode;
	}

	public static void setPostalCode(String postalCode) {
		AlveLinTargeting.postalCode = postalCode;
	}

	public static Gender getGender() {
		return gender;
	}

	public static void setGender(Gender gender) {
		AlveLinTargeting.gender = gender;
	}
}
