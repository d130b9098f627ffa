/*
 * Makes SocialExceptionHandler the default handler for uncaught exceptions when the app starts.
 */
package com.alnevio.activity;

public class Application extends android.app.Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new SocialExceptionHandler(this));
	}
	
}
