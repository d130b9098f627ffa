/*
 * Static helpers over Android system services and build properties: device identifiers, screen
 * size, locale, network addresses, APK inspection, soft keyboard, clipboard, cookies, screenshots
 * and intent launching. Most methods work from a Context or Activity the caller passes in, while
 * the no-argument screen-size methods read the current activity from Global instead. The one
 * mutable shared field is the cached MAC string that getDeviceMac fills and then reuses.
 * exitSystem is the teardown path: it finishes all activities, can stop two services, then clears
 * audio, user-info, image-cache, properties, sensitive-word and global state.
 */
package com.alnevio.online.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import com.baidu.location.f;
import com.alnevio.activity.BaseActivity;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.Language;
import com.alnevio.service.SocialService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SystemUtil {
	private static final int THREAD_POOL_SIZE = 8;
	/**
	 * Computed once when the class is loaded, from the processor count at that moment.
	 */
	public static final int DEFAULT_THREAD_POOL_SIZE = getDefaultThreadPoolSize();

	//默认的线程数
	public static int getDefaultThreadPoolSize() {
		return getDefaultThreadPoolSize(THREAD_POOL_SIZE);
	}

	public static int getDefaultThreadPoolSize(int maxPoolSize) {
		// Twice the processor count plus one, capped at maxPoolSize: 2 processors give 5, while 4
		// processors give 9, which the default cap of 8 cuts to 8.
		int size = Runtime.getRuntime().availableProcessors() * 2 + 1;
		return size <= maxPoolSize ? size : maxPoolSize;
	}

	/**
	 * 回到系统主页
	 *
	 * @param context
	 */
	public static void toSysHome(Context context) {
		Intent intent = new Intent();
		// ACTION_MAIN with CATEGORY_HOME resolves to the home screen app, so the caller's app
		// moves to the background without being finished.
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(intent);
	}

	/**
	 * 获取设备唯一id(IMEI)
	 *
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String uid = "";
		if (context == null) {
			uid = "";
		} else {
			TelephonyManager manger = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (manger != null) {
				// The telephony value is passed through as returned, so the result can still be
				// blank; an empty string is returned only when the context or the service is
				// missing.
				uid = manger.getDeviceId();
			} else {
				uid = "";
			}
		}
		return uid;
	}

	/**
	 * 获取设备型号
	 *
	 * @return
	 */
	public static String getModels() {
		return Build.MODEL;
	}

	public static String getManuFactor() {
		return Build.MANUFACTURER;//手机制造厂商
	}

	public static int getScreenWidth(Activity activity) {
		int width = 0;
		// Returns 0 when there is no activity, so callers must treat 0 as an unknown size rather
		// than a real width.
		if (activity != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			width = display.getWidth();
		}
		return width;
	}

	public static int getScreenHeight(Activity activity) {
		int height = 0;
		if (activity != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			height = display.getHeight();
		}
		return height;
	}

	public static int getScreenWidth() {
		// Uses whatever activity Global holds as current; when none is set, the result is 0.
		Activity baseActivity = Global.getInstance().getCurActivity();
		return getScreenWidth(baseActivity);
	}

	public static int getScreenHeight() {
		Activity baseActivity = Global.getInstance().getCurActivity();
		return getScreenHeight(baseActivity);
	}

	public static void exitSystem(Context context) {
		exitSystem(context, false);
	}

	/**
	 * 退出系统
	 *
	 * @param context
	 * @param thorough 是否同时停止后台服务
	 */
	public static void exitSystem(Context context, boolean thorough) {
		// Activities are finished first, and the cleanup below runs whether or not thorough is
		// set.
		BaseActivity.exitAllAcitivty();

		//停止后台服务
		if (thorough && context != null) {
			context.stopService(new Intent(context, SocialService.class));//注销通讯服务
			context.stopService(new Intent(context, f.class));//注销定位服务
		}

		//清空全局数据
		AudioPlayUtil.getInstance().clear();//释放音频播放器
		// Clears the user cache and shuts its executor; UserInfoUtil.loadUserInfo recreates the
		// executor, so loading after an exit still works.
		UserInfoUtil.recycle();//释放内存
		ImageCacheUtil.getInstance().stopExecutorService();
		ImageCacheUtil.getInstance().evictAllToSoft();
		StringPropertiesUtil.closeStream();
		SensitiveWordUtil.getInstance().clearKeywords();//清空敏感词汇列表
		Global.getInstance().clear();//全局数据
	}

	/**
	 * 获取系统默认语言配置
	 *
	 * @param defaultLanguage 当前系统语言不支持时,使用此默认语言
	 * @return
	 */
	public static Language getSystemLanguage(Language defaultLanguage) {
		Locale locale = Locale.getDefault();
		Language resultLanguage = Language.getLanguageByLocal(locale);
		// getLanguageByLocal yields null for an unsupported locale, which selects the caller's
		// fallback.
		return resultLanguage != null ? resultLanguage : defaultLanguage;
	}

	/**
	 * Process-wide cache of the formatted MAC; once it is non-blank, later calls return it as
	 * stored, with the separator of the call that filled it.
	 */
	private static String mac = "";

	/**
	 * 获取设备mac地址，使用默认的"-"分隔
	 *
	 * @param context
	 * @return
	 */
	public static String getDeviceMac(Context context) {
		return getDeviceMac("-", context);
	}

	/**
	 * 获取设备mac地址
	 *
	 * @param spaceMark
	 * @param context
	 * @return
	 */
	public static String getDeviceMac(String spaceMark, Context context) {
		if (!StringUtil.isBlank(mac)) {
			return mac;
		}

		if (context != null) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				mac = wifiInfo.getMacAddress();
				if (!StringUtil.isBlank(mac)) {
					// Swaps the colon separators, so "aa:bb:cc" with "-" becomes "aa-bb-cc".
					mac = mac.replaceAll(":", spaceMark);
				}
			}
		}
		return mac;
	}

	public static String getDeviceSerNum(Context context) {
		// Falls back in order: telephony device id, then Build.ID, then a random UUID.
		String deviceMSN = "";

		//读取设备id
		if (context != null) {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelephonyManager != null) {
				deviceMSN = mTelephonyManager.getDeviceId();
			}
		}

		//读取系统构建id
		if (StringUtil.isBlank(deviceMSN)) {
			deviceMSN = Build.ID;
		}

		//如果设备id和构建id都为空，则生成一个uuid
		if (StringUtil.isBlank(deviceMSN)) {
			// A canonical UUID string is 36 characters, so this keeps the first 30; it is not
			// stored, so each call that reaches this step returns a different value.
			deviceMSN = UUID.randomUUID().toString().substring(0, 30);
		}

		return deviceMSN;
	}

	public static String getSystemVersionName() {
		String sysVersion = Build.VERSION.RELEASE;
		// Also turns a null release string into an empty one.
		if (StringUtil.isBlank(sysVersion)) {
			sysVersion = "";
		}
		return sysVersion;
	}

	public static int getSystemVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取当前设备上的Google账号名称
	 *
	 * @param context
	 * @return 没有账号时返回null
	 */
	public static String getGooglePlayAccount(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account[] = accountManager.getAccountsByType("com.google");
		// When several accounts of this type exist, the first one the AccountManager lists is
		// used.
		return (account.length > 0) ? account[0].name : null;
	}

	/**
	 * 判断当前app是否在前台运行
	 *
	 * @param context
	 * @return
	 */
	public static final boolean isLauncherRunnig(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		if (packageName == null) {
			return false;
		}
		List<RunningAppProcessInfo> appList = mActivityManager.getRunningAppProcesses();
		boolean result = false;
		// Matches only a process that has foreground importance and is named exactly as the
		// package, so processes with a suffix after the package name are not counted.
		for (RunningAppProcessInfo running : appList) {
			if (running.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				if (packageName.equals(running.processName)) {
					result = true;
					break;
				}
			}
		}
		Log.d("SocialSdk-Online", "程序是否正在运行：" + result);
		return result;
	}

	public static boolean isTopActivity(Context context) {
		if (context == null) {
			return false;
		} else {
			String packageName = context.getPackageName();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for just one task, the top one, and compares the package of its top activity.
			List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
			return (tasksInfo.size() > 0 && packageName.equals(tasksInfo.get(0).topActivity.getPackageName()));
		}
	}

	/**
	 * 获取Uri资源在手机上的真实路径
	 *
	 * @param uri
	 * @param context
	 * @return
	 */
	public static final String getRealPathFromURI(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}

		String realPath;
		String uriString = uri.toString();
		// File URIs need no lookup; when getPath is blank, the prefix is stripped by hand and only
		// "%20" is decoded, so other escapes stay as they are.
		if (uriString.startsWith("file://")) {
			realPath = uri.getPath();
			if (StringUtil.isBlank(realPath)) {
				realPath = uriString.replaceFirst("file://", "").replaceAll("%20", " ");
			}
			return realPath;
		}

		Cursor cursor = null;
		try {
			// Images.Media.DATA and Audio.Media.DATA name the same MediaStore "_data" column, so
			// the projection and the index lookup agree.
			String[] proj = {MediaStore.Images.Media.DATA};
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(uri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				cursor.moveToFirst();
				realPath = cursor.getString(column_index);
				return realPath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on the return path above as well, so the cursor is closed on success, on an
			// exception, and when the query returned null.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * 获取android 上的ip地址<br>
	 *
	 * @return String
	 */
	public static final String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback address in enumeration order, which may be
					// IPv4 or IPv6; an empty string means none was found or listing failed.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			Log.e("WifiPreference IpAddress", e.toString());
		}
		return "";
	}

	/**
	 * 获取wifi网卡的mac地址
	 *
	 * @return 获取失败时返回空字符串
	 */
	public static final String getLocalMacAddress(Context cxt) {
		String macAddress = "";
		// Any exception, such as a null context or missing connection info, leaves the empty
		// default; unlike getDeviceMac, nothing is cached and the separators are kept.
		try {
			WifiManager wifi = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	public static final String getPhoneName() {
		String phoneName = Build.BRAND + " " + Build.MODEL;
		if (StringUtil.isBlank(phoneName)) {
			phoneName = "unknow";
		}

		return phoneName;
	}

	//SD卡是否存在
	public static boolean isAvaiableSDCard() {
		// Only a fully mounted state counts, so a read-only card returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取未安装的应用图标
	 *
	 * @param ctx
	 * @param archiveFilePath
	 * @return
	 */
	public static Drawable getUninstallAPKIcon(Context ctx, String archiveFilePath) {
		Drawable icon = null;
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pakinfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
			if (pakinfo != null) {
				ApplicationInfo appinfo = pakinfo.applicationInfo;
				// Points the package info at the archive so getApplicationIcon reads the icon from
				// the uninstalled file.
				appinfo.publicSourceDir = archiveFilePath;
				icon = pm.getApplicationIcon(appinfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return icon;
	}

	/**
	 * 获取APK文件的包信息
	 *
	 * @param ctx
	 * @param apkPath
	 * @return
	 */
	public static PackageInfo getAPKPackageInfo(Context ctx, String apkPath) {
		PackageInfo pakinfo = null;
		try {
			PackageManager pm = ctx.getPackageManager();
			pakinfo = pm.getPackageArchiveInfo(apkPath , PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pakinfo;
	}

	/**
	 * 判断APK文件信息是否可用
	 * @param ctx
	 * @param apkPath
	 * @return
	 */
	public static boolean isAvailablyAPK(Context ctx, String apkPath) {
		boolean available = false;
		try {
			PackageManager pm = ctx.getPackageManager();
			// An archive counts as usable only when the platform can parse package info from it;
			// unreadable paths and exceptions give false.
			PackageInfo pakinfo = pm.getPackageArchiveInfo(apkPath , PackageManager.GET_ACTIVITIES);
			if (pakinfo != null) {
				available = true;
			}else {
				available = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			available = false;
		}
		return available;
	}
	
	//隐藏软键盘
	public static void hideSoftInputMethod(Activity context) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = context.getCurrentFocus();
			// The keyboard is hidden through the focused view's window token; with nothing
			// focused, no call is made.
			if (view != null) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearCookie(Context context) {
		// The sync manager is created before CookieManager is used, which older platform releases
		// require.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}
	
	//显示软键盘
	public static void showSoftInputMethod(Activity context, EditText view) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	public static void copyTextToSystem(Context context, String text) {
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(text);
	}

	/**
	 * 读取app参数
	 *
	 * @param ctx      上下文环境
	 * @param metaName meta参数的名字
	 * @return 返回meta参数的值，读取失败时返回"unknow"
	 */
	public static synchronized String getMetaData(Context ctx, String metaName) {
		String metaValue = "unknow";
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				if (appInfo.metaData != null) {
					// Concatenation turns any stored value into text, so an integer 123 becomes
					// "123" and a missing key becomes "null"; "unknow" remains only when there is
					// no metadata bundle or the lookup throws.
					metaValue = appInfo.metaData.get(metaName) + "";
				}
			}
		} catch (Exception e) {
			Log.d("SocialSdk-Online", "read PROJECT_ID error!");
			e.printStackTrace();
		}
		return metaValue;
	}

	/**
	 * 使用系统安装下载文件
	 * @param context
	 * @param url
	 * @throws Exception
	 */
	public static void systemDownload(Context context, String url) throws Exception {
		String protocol = (url.startsWith("http://") || url.startsWith("https://"))?"":"http://";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(protocol + url));
		// Hands the URL to whichever app handles ACTION_VIEW; when none does, startActivity
		// throws, which this method passes on to the caller.
		context.startActivity(i);
	}

	/**
	 * 截取当前屏幕截图，不包括状态栏
	 *
	 * @param activity
	 * @return
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The drawing cache must be enabled and built before getDrawingCache returns a bitmap of
		// the whole window.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();

		//获取屏幕完整截图
		Bitmap fullScreen = view.getDrawingCache();

		//获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is taken as the status bar height.
		int statusBarHeight = frame.top;

		//获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		//去掉状态栏
		Bitmap screenshot = Bitmap.createBitmap(fullScreen, 0, statusBarHeight, width, height
				- statusBarHeight);
		// Freed only after the crop has been taken from the cached bitmap.
		view.destroyDrawingCache();
		return screenshot;
	}
	
	/**
	 * 产生一个区间的随机数,包含最大和最小
	 *
	 * @param minNum
	 * @param maxNum
	 * @return
	 */
	public static int random(int minNum, int maxNum) {
		// Flooring over a range one wider makes both bounds reachable with equal odds. For example, random(1, 3) yields 1, 2 or 3.
		return (int) Math.floor(Math.random() * ((double) maxNum - minNum + 1) + minNum);
	}
}
