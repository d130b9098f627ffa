/*
 * Reports an application as installed when the PackageManager finds package info under its name,
 * and as not installed when it throws NameNotFoundException.
 */
package com.alnevio.online.utils;

import android.content.pm.PackageManager;

/**
 * Installed applications.
 */
public class PackageUtil {

	public static boolean isInstallByPackageName(PackageManager pm, String packageName) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
