package com.cx.ongo.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input checks used by the forms (login, sign-up, checkout, enquiry, service form) and the
 * YouTube id extraction used by the gallery.
 */
public class Validator {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/** Optional leading "+", then 7 to 15 digits once spaces, dashes, dots and brackets are removed. */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+?[0-9]{7,15}$");

	/** youtu.be/ID, watch?v=ID, /embed/ID, /v/ID and /shorts/ID links. */
	private static final Pattern YOUTUBE_PATTERN = Pattern
			.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/|/shorts/)([A-Za-z0-9_-]{11})");

	private static final Pattern YOUTUBE_ID_PATTERN = Pattern.compile("^[A-Za-z0-9_-]{11}$");

	public static boolean emailValidate(String email) {
		if (email == null)
			return false;
		return EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	public static boolean phoneValidate(String phone) {
		if (phone == null)
			return false;
		String digits = phone.trim().replaceAll("[\\s\\-().]", "");
		return PHONE_PATTERN.matcher(digits).matches();
	}

	/**
	 * Returns the 11-character video id of a YouTube link (or of a bare id), or "" when there is
	 * none.
	 */
	public static String youtubeIdValidate(String url) {
		if (url == null)
			return "";
		String value = url.trim();
		Matcher matcher = YOUTUBE_PATTERN.matcher(value);
		if (matcher.find())
			return matcher.group(1);
		if (YOUTUBE_ID_PATTERN.matcher(value).matches())
			return value;
		return "";
	}
}
