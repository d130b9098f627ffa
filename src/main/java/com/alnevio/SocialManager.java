/*
 * Static entry points that let a host app pass its current activity, user id, project id and
 * result callbacks to the shared Global singleton, start SocialService and open the SDK's screens.
 * Most screens open by starting PublicActivity with an intent that carries the fragment class
 * name, an argument Bundle and a theme. startSocialService checks the user id against the stored
 * SdkUser and, when it differs, resets user state and restarts the service.
 * TimeUtil.isFastDoubleClick guards both launchers that start PublicActivity, so rapid repeat
 * calls are dropped without notice.
 */
package com.alnevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.alnevio.activity.PublicActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.interfaces.CallBack;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.fragment.ApplicationCastFragment;
import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.BroadDetailFragment;
import com.alnevio.online.fragment.GameInfoFragment;
import com.alnevio.online.fragment.GragnoFragment;
import com.alnevio.online.fragment.InitFragment;
import com.alnevio.online.fragment.WebViewFragment;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.ActionType;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.utils.TimeUtil;
import com.alnevio.service.SocialService;

public class SocialManager {

	public static void setGameNickName(String nickName){
		Global.getInstance().setGameNickName(nickName);
	}
	/**
	 * 商品是否屏蔽
	 * @return
	 */
	public static boolean	isEnabled() {
		return ConnectionUtil.isProductShield();
	}

	public static void onPause(Activity mActivity) {


	}


	public static void onResume(Activity mActivity, Bundle data) {
		// Both onResume overloads do only this; the Bundle is ignored.
		Global.getInstance().setCurActivity(mActivity);
	}

	public static void onResume(Activity mActivity) {
		Global.getInstance().setCurActivity(mActivity);

	}

	public static void onPause(Activity mActivity, Bundle data) {

	}

	/**
	 * 销毁服务
	 * @param mActivity
	 */
	public static void destroy(Context mActivity) {
		// Same exit call that MainActivity makes on back press, with the flag set to true.
		SystemUtil.exitSystem(mActivity, true);
	}

	/**
	 * baseFragment有返回值的跳转
	 * @param fragment
	 * @param requestCode
	 * @param clazz
	 * @param data
	 */
	public static void startActivityForResult(Fragment fragment, int requestCode, Class<? extends BaseFragment> clazz, Bundle data){
		// A fast repeat call, a null fragment or a null class returns silently, so no result ever
		// arrives for requestCode.
		if(!TimeUtil.isFastDoubleClick() && fragment != null && clazz != null){
			Intent intent = new Intent(fragment.getActivity(), PublicActivity.class);
			// The fragment travels by class name as a String; data is put even when null.
			intent.putExtra(PublicActivity.FRAGMENT_KEY, clazz.getName());
			intent.putExtra(PublicActivity.BUNDLE_KEY, data);
			// Started from the fragment rather than its activity, so the result is delivered to
			// the fragment's onActivityResult.
			fragment.startActivityForResult(intent, requestCode);
		}

	}

	public static void startSocialService(Context context,String userId,String projectId){
		// A null projectId keeps the project id already stored; an empty string still replaces it.
		if(projectId != null)
			Global.getInstance().setProjectId(projectId);

		startSocialService(context,userId);
	}

	public static void startSocialService(Context context,String userId){
		Global global = Global.getInstance();
		// The application context is stored, not the caller's, so Global does not keep the calling
		// activity alive.
		global.setApplicationContext(context.getApplicationContext());
		SdkUser sdkUser = global.getSdkUser();
		// Defaults to an empty string when no SdkUser has been stored yet.
		String sdkUserId = "";
		if(sdkUser != null){
			sdkUserId = sdkUser.getSdkUserId();
		}
		// With no id passed and none stored, only a toast is shown and the service is not started.
		if(StringUtil.isEmpty(userId) && StringUtil.isEmpty(sdkUserId)){

			Toast.makeText(context, StringPropertiesUtil.getString("into_socia_data_err"), Toast.LENGTH_SHORT).show();
			return;
		}

		// Example: stored user "7", passed "12": user info is cleared, the service stopped, a new
		// SdkUser "12" stored and its info loaded, then the service is started again below. An
		// empty userId or the same id skips this reset.
		if(!StringUtil.isEmpty(userId) && !sdkUserId.equals(userId)){
			global.setUserInfo(null);
			context.stopService(new Intent(context,SocialService.class));
			sdkUserId = userId;
			sdkUser = new SdkUser();
			sdkUser.setSdkUserId(sdkUserId);
			global.setSdkUser(sdkUser);
			InitFragment.loadUserInfo(sdkUserId);
		}
		// Reached both after a user switch and when the stored user is kept.
		context.startService(new Intent(context,SocialService.class));

	}
	
	public static void startSocial(Context context){
		startSocial(context,null);
	}
	
	public static void startSocial(Context context,Bundle data){
		// Opens InitFragment with a translucent, fullscreen, no-title theme.
		startPublicActivity(context, InitFragment.class, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, data);
	}


	public static void startSocialHome(Context context,Bundle data){
		Intent intent = new Intent();
		// Extras are copied flat into the intent, unlike startPublicActivity, which nests the
		// Bundle under BUNDLE_KEY.
		if(data != null){
			intent.putExtras(data);
		}
		intent.setClass(context, SocialActivity.class);
		// A non-activity context such as the application context needs NEW_TASK to start an
		// activity.
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	
	public static void startSocialHome(Context context){
		startSocialHome(context,null);
	}
	
	/**
	 * @param context
	 * @param clazz
	 * @param theme
	 * @param data
	 */
	public static void startPublicActivity(Context context, Class<? extends BaseFragment> clazz, int theme, Bundle data){
		if(!TimeUtil.isFastDoubleClick() && context != null && clazz != null){
			Intent intent = new Intent(context, PublicActivity.class);
			if(!(context instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// A "clearTop" flag in data adds CLEAR_TOP; a missing key reads as false.
			if(data != null && data.getBoolean("clearTop")){
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			intent.putExtra(PublicActivity.FRAGMENT_KEY, clazz.getName());
			intent.putExtra(PublicActivity.BUNDLE_KEY, data);
			// The overload without a theme passes -1 here.
			intent.putExtra(PublicActivity.KEY_THEME, theme);
			context.startActivity(intent);
		}
	}
	
	public static void startPublicActivity(Context context, Class<? extends BaseFragment> clazz, Bundle data){
		startPublicActivity(context,  clazz, -1, data);
	}
	
	
	public static void startPublicActivity(Context context, Class<? extends BaseFragment> clazz){
		startPublicActivity(context, clazz,null);
	}
	
	@Deprecated
	public static void startFloatActivity(Context context, Class<? extends BaseFragment> clazz, Bundle data){

	}
	
	public static void startFloatActivity(Context context, Class<? extends BaseFragment> clazz){
		startFloatActivity(context, clazz,null);
	}
	
	/**
	 * 跳转指令
	 * @param mActivity
	 * @param type
	 * @param id
	 */
	public static void startPublicActivity(Activity mActivity, ActionType type, String id) {

		// A null activity or type does nothing.
		if (mActivity != null && type != null) {
			Class<? extends BaseFragment> clazz = null;
			// Created for every type, so the target fragment receives a Bundle even when no id is
			// added.
			Bundle data = new Bundle();
			switch (type) {
			case GRAB_NO:
				clazz = GragnoFragment.class;
				break;
			case GAME:
				clazz = GameInfoFragment.class;
				data.putString(GameInfoFragment.GAME_ID, id);
				break;
			case RECHARGE:
				// RECHARGE opens nothing.
				return;
			case BROADCAST:
				// BROADCAST finishes the calling activity before the detail screen is launched
				// from it.
				mActivity.finish();
				clazz = BroadDetailFragment.class;
				data.putString("broadcast_id",id);
				break;
			case WEB:
				clazz = WebViewFragment.class;
				data.putString("url", id);
				break;
			case APPSTORE:
				clazz = ApplicationCastFragment.class;
				break;
			// Unlisted types leave clazz null, so the null check in startPublicActivity drops the
			// launch.
			default:
				break;
			}

			startPublicActivity(mActivity, clazz, data);
		}
	
	}
	
	/**
	 * 充值结果回调
	 * @param callBack
	 */
	public static void setOnPayCallBack(CallBack callBack){
		Global.getInstance().setPayCallBack(callBack);
	}
	
	/**
	 * 兑换结果回调
	 * @param callBack
	 */
	public static void setOnExChangeCallBackCallBack(CallBack callBack){
		Global.getInstance().setExChangeCallBack(callBack);
	}
	
	public static String getVersionCode() {
		// A fixed string, not read from the package manifest.
		return "1.1.0";
	}

}
