package com.alnevio.online.constant;

/**
 * The social HTTP server. Its base URL is the system property "social.http" (runs and tests set
 * it, e.g. -Dsocial.http=http://127.0.0.1:8090/socialservice/); without it the placeholder host.
 * Global.setApplicationContext sets both from the manifest's meta-data unless the property is set.
 */
public class HttpConstant {

	/** Base of the server's *.do calls, ending in "/". */
	public static String SERVER_URL = System.getProperty("social.http",
			"http://socsrv.example/socialservice/");

	/** Prefix of the relative resource paths (heads, icons, pictures) that the server returns. */
	public static String SERVER_RESOURCE_SPREFIX = SERVER_URL;
}
