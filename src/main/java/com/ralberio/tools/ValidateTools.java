package com.ralberio.tools;

public class ValidateTools {
	private static final String SITE_HOST = "http://www.appsite.example";

	/** A mainland China mobile number: 11 digits starting with 13-19. */
	public static boolean isMobile(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}

	/** True for a non-null, non-blank image path. */
	public static boolean isValidUri(String uri) {
		return uri != null && uri.trim().length() > 0;
	}

	/** Makes an image path taken from the site's HTML absolute. */
	public static String getHttpUrl(String url) {
		url = url.trim();
		// For example, "/img/a.jpg" becomes SITE_HOST + "/img/a.jpg". A leading backslash is kept
		// as it is.
		if (url.startsWith("/") || url.startsWith("\\"))
			return SITE_HOST + url;
		// A bare relative path gets a slash: "img/a.jpg" becomes SITE_HOST + "/img/a.jpg".
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			return SITE_HOST + "/" + url;
		return url;
	}
}
