/*
 * Base activity that adds each instance to Global's shared activity list, reports sessions to
 * Umeng and listens to ConnectManager for connection events. onReLogin shows one reusable dialog
 * whose confirm button resets and restarts the connection, and onConnecting dismisses that dialog.
 * The static exit helpers walk the shared list, finishing and removing entries; those that work by
 * fragment read PublicActivity.className to choose entries. Only add, remove and clear are
 * synchronized; the exit helpers iterate the same list without that lock.
 */
package com.alnevio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.global.Global;
import com.alnevio.online.interfaces.OnConnectingListener;
import com.alnevio.online.interfaces.OnReLoginListener;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.SystemUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;

public class BaseActivity extends FragmentActivity implements OnReLoginListener, OnConnectingListener {

	/**
	 * Stays null when ConnectManager.getInstance returns null; every use checks for that.
	 */
	private ConnectManager mConnectManager;

	/**
	 * Built on the first onReLogin and reused after that.
	 */
	private AlertDialog reLoginDialog;

	/**
	 * activity是否被销毁
	 */
	private boolean isDestroy = false;

	/**
	 * Listener callbacks post their dialog work here so it runs on the thread that created the
	 * activity.
	 */
	protected Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the context is in place before any fragments restored by
		// super run.
		Global.getInstance().setApplicationContext(getApplicationContext());
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_NoTitleBar);
		// Has to come before any subclass calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Automatic per-activity duration tracking is turned off; sessions are reported by the
		// onResume/onPause calls.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setDebugMode(false);
		addActivity(this);
		mConnectManager = ConnectManager.getInstance();
		// Without a ConnectManager the activity finishes at once and registers no listeners;
		// onDestroy skips unregistering.
		if (mConnectManager == null) {
			finish();
		} else {
			mConnectManager.registerOnReLoginListener(this);
			mConnectManager.registerOnConnectingListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Global.getInstance().setApplicationContext(getApplicationContext());
		Global.getInstance().setCurActivity(this);
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so isDestroy already reads true during teardown.
		isDestroy = true;
		super.onDestroy();
		// Runs on every activity destroy, not only the last one.
		ImageCacheUtil.getInstance().evictAllToSoft();
		removeActivity(this);
		if (mConnectManager != null) {
			mConnectManager.unRegisterOnReLoginListener(this);
			mConnectManager.unRegisterOnConnectingListener(this);
		}

	}

	public boolean isDestroy() {
		return isDestroy;
	}

	@Override
	public void finish() {
		super.finish();
		SystemUtil.hideSoftInputMethod(BaseActivity.this);
	}

	protected static synchronized void addActivity(Activity mActivity) {
		// The contains check keeps the shared list free of duplicates.
		if (mActivity != null && !Global.getInstance().getActivityList().contains(mActivity)) {
			Global.getInstance().getActivityList().add(mActivity);
		}
	}

	protected static synchronized void removeActivity(Activity mActivity) {
		if (mActivity != null && Global.getInstance().getActivityList().contains(mActivity)) {
			Global.getInstance().getActivityList().remove(mActivity);
		}
	}

	protected static synchronized void removeAllAcitivity() {
		Global.getInstance().getActivityList().clear();
	}

	/**
	 * 删除除某个类外的activity
	 */
	public static void exitAllAcitivty(Activity mActivity) {
		// Removal goes through the iterator so the loop does not hit a
		// ConcurrentModificationException.
		Iterator<Activity> iter = Global.getInstance().getActivityList().iterator();
		while (iter.hasNext()) {
			Activity mActivity1 = iter.next();
			// Only the given instance, matched by reference, is kept; every other entry is
			// finished if needed and removed.
			if (mActivity1 != mActivity) {
				if (mActivity1 != null && !mActivity1.isFinishing()) {
					mActivity1.finish();
				}
				iter.remove();
			}
		}
	}

	/**
	 * 退出某个fragment
	 * @param clazz
	 */
	public static void exitBaseFragment(Class<? extends BaseFragment> clazz) {
		Iterator<Activity> iter = Global.getInstance().getActivityList().iterator();
		while (iter.hasNext()) {
			Activity mActivity1 = iter.next();
			// Entries that are already finishing, or that are not PublicActivity, stay in the list
			// here.
			if (mActivity1 != null && !mActivity1.isFinishing()) {
				if (mActivity1 instanceof PublicActivity) {
					PublicActivity pActivity = (PublicActivity) mActivity1;
					// Compares class names as strings; clazz must not be null.
					if (pActivity.className.equals(clazz.getName())) {
						mActivity1.finish();
						iter.remove();
					}
				}
			}
		}
	}

	/**
	 * 退出显示该fragment的activity（mActivity除外）
	 */
	public static void exitAllActivity(Activity mActivity, Class<? extends BaseFragment> clazz) {
		Iterator<Activity> iter = Global.getInstance().getActivityList().iterator();
		while (iter.hasNext()) {
			Activity mActivity1 = iter.next();
			if (mActivity1 != mActivity) {
				if (mActivity1 != null && !mActivity1.isFinishing()) {
					if (mActivity1 instanceof PublicActivity) {
						PublicActivity pActivity = (PublicActivity) mActivity1;
						if (pActivity.className.equals(clazz.getName())) {
							mActivity1.finish();
							iter.remove();
						}
					}
				} else if (mActivity1 != null && mActivity1.isFinishing()) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * 退出显示该fragment的所有activity
	 */
	public static void exitAllActivity(Class<? extends BaseFragment> clazz) {
		Iterator<Activity> iter = Global.getInstance().getActivityList().iterator();
		while (iter.hasNext()) {
			Activity mActivity1 = iter.next();
			if (mActivity1 != null && !mActivity1.isFinishing()) {
				if (mActivity1 instanceof PublicActivity) {
					PublicActivity pActivity = (PublicActivity) mActivity1;
					if (pActivity.className.equals(clazz.getName())) {
						mActivity1.finish();
						iter.remove();
					}
				}
			}
		}
	}

	/**
	 * 退出除了该类外的所有的类
	 */
	public static void exitAllSaveActivity(Class<? extends BaseFragment> clazz) {
		Iterator<Activity> iter = Global.getInstance().getActivityList().iterator();
		while (iter.hasNext()) {
			Activity mActivity1 = iter.next();
			if (mActivity1 != null && !mActivity1.isFinishing()) {
				if (mActivity1 instanceof PublicActivity) {
					PublicActivity pActivity = (PublicActivity) mActivity1;
					// Every PublicActivity showing a different fragment is closed; activities of
					// other types stay open.
					if (!pActivity.className.equals(clazz.getName())) {
						mActivity1.finish();
						iter.remove();
					}
				}
			}
		}
	}

	/**
	 * 删除所有activity
	 */
	public static void exitAllAcitivty() {
		for (Iterator<Activity> iter = Global.getInstance().getActivityList().iterator(); iter.hasNext();) {
			Activity mActivity = iter.next();
			if (mActivity != null && !mActivity.isFinishing()) {
				mActivity.finish();
			}
			// Every entry is removed, finishing or not, so the list ends empty.
			iter.remove();
		}
	}

	@Override
	public void onConnecting() {
		if (!this.isFinishing()) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// A new connection attempt hides the re-login prompt if it is showing.
					if (reLoginDialog != null && reLoginDialog.isShowing()) {
						reLoginDialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onReLogin() {
		if (!this.isFinishing()) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Built once so repeated re-login events show the same dialog instead of
					// stacking new ones.
					if (reLoginDialog == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
						builder.setMessage(StringPropertiesUtil.getString("relogin"));
						builder.setPositiveButton(StringPropertiesUtil.getString("confirm"), new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mConnectManager != null) {
									// Confirm resets the chat manager before starting a new
									// connection.
									mConnectManager.resetChatManager();
									mConnectManager.startConnect();
								}
							}
						});
						reLoginDialog = builder.create();
					}
					reLoginDialog.show();
				}
			});
		}
	}
}
