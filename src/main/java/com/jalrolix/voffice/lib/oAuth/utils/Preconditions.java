/*
 * Argument checks that throw IllegalArgumentException on failure. Every public check funnels
 * through checkArgument, which picks the message.
 */
package com.jalrolix.voffice.lib.oAuth.utils;

import java.util.regex.Pattern;

public class Preconditions {

	public static void checkNotNull(Object object, String message) {
		Preconditions.checkArgument(object != null, message);
	}

	/**
	 * Whitespace-only input such as "  " fails, just like null.
	 */
	public static void checkNotEmpty(String string, String message) {
		boolean valid = false;
		if (string != null && (!string.trim().equals(""))) {
			valid = true;
		}
		Preconditions.checkArgument(valid, message);
	}

	/**
	 * A null or blank message falls back to DEFAULT_MESSAGE.
	 */
	private static void checkArgument(boolean condition, String message) {
		String errorMessage = DEFAULT_MESSAGE;
		if (message != null && message.trim().length() > 0) {
			errorMessage = message;
		}

		if (!condition) {
			throw new IllegalArgumentException(errorMessage);
		}

	}

	public static void checkUrl(String url, String message) {
		Preconditions.checkNotEmpty(url, message);
		Preconditions.checkArgument(isUrl(url), message);
	}

	public static void checkCallbackUrl(String url, String message) {
		Preconditions.checkNotEmpty(url, message);
		// "oob" (out-of-band) is accepted as a callback without being a URL
		if (url.toLowerCase().compareToIgnoreCase("oob") != 0) {
			Preconditions.checkArgument(isUrl(url), message);
		}
	}

	private static boolean isUrl(String url) {
		return URL_PATTERN.matcher(url).matches();
	}

	private static final String DEFAULT_MESSAGE = "Received an invalid parameter";
	private static final Pattern URL_PATTERN = Pattern.compile("[a-zA-Z_-]+://\\S+");
	
}
