/*
 * Connects the Sevenga SDK to the PlatformService contract and adds friend invites through
 * FBHelper. setup starts SDK init and reports to the init listener right away with a null payload,
 * so a failed init is only logged. Login, logout and payment go through the SDK's user and payment
 * managers using handler callbacks, and of these only login reports back to the game: status 0
 * with user data, or status 1 on cancel or failure. Start, stop, activity results and destroy are
 * forwarded to the SDK, and forceUpdateApp opens an update URL or this package's store page.
 */
package com.cyverex.androidsevenga;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cyverex.facebook.FBHelper;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.sevenga.engine.SevengaPlatform;
import com.sevenga.entity.User;
import com.sevenga.event.PaymentEvent;
import com.sevenga.event.handler.PaymentHandler;
import com.sevenga.event.handler.SwitchUserHandler;
import com.sevenga.event.handler.UserLoginHandler;
import com.sevenga.event.handler.UserLogoutHandler;
import com.sevenga.manager.PaymentManager;

import org.json.JSONObject;

public class AndroidSevengaService extends PlatformService {

	@Override
	public String getPlatformPrefix() {
		return "SVG_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		
		// The init result is only looked at for logging. The response below is sent right after
		// init returns, whatever resultCode later turns out to be.
		SevengaPlatform.init(parent, new SevengaPlatform.PlatformInitCompleteCallback() {
			public void onPlatformInitComplete(int resultCode) {
				switch (resultCode) {
				case 0:
					break;
				default:
					Log.e("Sevenga", "SevengaSDK Init Failed.");
					break;
				}
			}
		});
		GameAPI.outputResponse(19, null, initListener);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		// Login is requested on the calling thread, not posted to the UI thread, and the method
		// returns an empty string at once.
		sevengaSDKLogin();
		return "";
	}

	public void sevengaSDKLogin() {
		SevengaPlatform.getInstance().getUserManager().requestLogin(getCurrentActivity(), new UserLoginHandler() {
			protected void onLoginSuccess(User user) {
				String user_id = user.getUserId();
				String nickname = user.getDisplayName();
				String login_token = user.getToken();
				String fbid = user.getThirdPlatfromUserId();
				JSONObject outputData = null;
				// The third-platform user id goes into formatDataLoginData along with the token,
				// user id and display name.
				outputData = formatDataLoginData(login_token, user_id, nickname, "", "", "4",1, getPlatformPrefix(), fbid, "", "");
				JSONObject result = formatCppData(0,outputData);
				GameAPI.outputResponse(13, result, loginListener);			
			}

			protected void onUserCancel() {
				Log.e("Sevenga", "User Canceled Login.");
				// Cancel and failure both send status 1 to loginListener; failure also calls
				// errorHandler before sending it.
				JSONObject result = formatCppData(1,null);
				GameAPI.outputResponse(13, result, loginListener);			
			}
			protected void onLoginFailed() {
				GameAPI.errorHandler(7,"Login failed!");
				JSONObject result = formatCppData(1,null);
				GameAPI.outputResponse(13, result, loginListener);			
			}
		});
	}
	
	public String logout(JSONObject data,ActionListener listener)
	{
		// The logout handlers have empty bodies, and the superclass logout is never called, so the
		// caller only gets the empty string.
		SevengaPlatform.getInstance().getUserManager().requestLogout(new UserLogoutHandler() {
			protected void onUserNotLogin() {
				
			}
			protected void onLogoutSuccess(User user) {
				
			}
		});
		return "";
	}
	
	
	
	private void switchUser(){
		SevengaPlatform.getInstance().getUserManager().requestSwitchUser(getCurrentActivity(), new SwitchUserHandler(){
			protected void onNewUserLogin(User user) {
				
			}
			//new user cancel login
			protected void onUserCancel() {
				
			}		
			//new user login failed
			protected void onLoginFailed() {
				GameAPI.errorHandler(7,"Login failed!");
			}
			//old user log out, logout successfully
			protected void onOldUserLogout(User user) {
			
			}
		});
		
	}
	
		
	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		sevangaSDKPay(item);
		return null;
	}
	
	public void sevangaSDKPay(StoreItem item){
		
		PaymentManager.PaymentRequest request = new PaymentManager.PaymentRequest();
		// The user part is whatever follows the first underscore of the platform UID. If there is
		// no underscore, indexOf gives -1 and the whole UID is used. The item id must split into
		// at least three parts.
		int indexPlatformUID = item.getPlatformUID().indexOf("_");
		String[] itemStrings = item.getID().split("_");
		StringBuilder appOrderId = new StringBuilder();
		//gameid_zoneid_ostype_userLv_usrVipLv_timestamp_userid_item id
		appOrderId.append(item.getGameID()).append("_").append(item.getZoneID()).append("_").append("android").append("_").
		append(item.getUserLv()).append("_").append(item.getUserVIPLv()).append("_").append(System.currentTimeMillis()).
		append("_").append(item.getPlatformUID().substring(indexPlatformUID+1)).append("_").append(itemStrings[2]);
		request.setGameExtra(appOrderId.toString());
		request.setProductId(item.getID());
		request.setProductName(item.getName());
		// The total price is narrowed to float, the currency is fixed to usd, and the zone id
		// doubles as the server id.
		request.setAmount((float) getTotalPrice(item));
		request.setServerId(item.getZoneID());
		request.setCurrency("usd");
		
		SevengaPlatform.getInstance().getPaymentManager().requestPay(getCurrentActivity(), request, new PaymentHandler() {
			protected void onPaymentSuccess(PaymentEvent event) {				
			}
			protected void onPaymentFailed() {
				
			}
			protected void onUserCancel() {
				
			}
			protected void onServerError() {
				
			}
			protected void onUserTokenUnavailable() {
				
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The SDK gets the activity result before the superclass handling runs.
		SevengaPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void destroy() {
		SevengaPlatform.release();
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener callback) {
		String updateUrl = data.optString("updateUrl");
		if (updateUrl.equals("")) {
			String packageName = parent.getPackageName();
			updateUrl = "market://details?id=" + packageName;
		}
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}
	
	@Override
	public String onGameStart() {
		SevengaPlatform.getInstance().onActivityStart();
		return "";
	}

	@Override
	public String onGameStop() {
		SevengaPlatform.getInstance().onActivityStop();
		return "";
	}
	
	@Override
	public String onGameResume() {
		return super.onGameResume();
	}

	@Override
	public void inviteFriend(String zoneid, String gameid, String pid, String userLv,final JSONObject params) {		
		FBHelper.getInstance().showSocialView(params, new ActionListener() {
			public void callback(int actionType, JSONObject data) {
				// Only action types 9015 and 9016 are passed on, each with status 0. 9016 carries
				// the helper's data, and both are sent with a null listener.
				if (actionType == 9015) {
					JSONObject result = formatCppData(0, null);
					GameAPI.outputResponse(9015, result, null);
				} else if (actionType == 9016) {
					JSONObject result = formatCppData(0, data);
					GameAPI.outputResponse(9016, result, null);
				}				
			}
		});
	}
	
	@Override
	public void removeWebView() {
		FBHelper.getInstance().removeWebView();
	}

}
