/*
 * Connects the Efun platform to the PlatformService contract. setup only stores the activity and
 * listener and reports status 0 right away. login posts the Efun login to the UI thread and
 * returns the superclass result. The login callback stores userId, which purchase later hands to
 * payStore together with the custom info and zone id, so until a login callback has run, purchase
 * passes null.
 */
package com.cyverex.androidlongzhong;

import android.app.Activity;

import com.efun.login.thirdplat.bean.LoginParameters;
import com.efun.login.thirdplat.callback.OnEfunLoginListener;
import com.efun.platform.protocol.EfunPlatform;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

public class AndroidLongzhongService extends PlatformService{
	
	/**
	 * Set in the login callback for every result code, not only on success, and read by purchase.
	 */
	private String userId = null;
	@Override
	public String getPlatformPrefix() {
		return "LZ_";
	}

	@Override
	public void setup(Activity _parent, ActionListener _initListener) {
		parent = _parent;
		initListener = _initListener;
		JSONObject initResult = formatCppData(0, null);
		GameAPI.outputResponse(19, initResult, initListener);
	}


	@Override
	public String login(final JSONObject params,ActionListener listerner) {
		loginListener = listerner;
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				loginLongZhongSDK();
			}
		});
		
		return super.login(params,listerner);
	}

	
	@Override
	public String purchase(final StoreItem item,ActionListener listerner) {
		purchaseListener = listerner;
		getCurrentActivity().runOnUiThread(new Runnable(){
			public void run() {
				String buyCustomerInfo = formatDataCustomInfo(item);	
				EfunPlatform.getInstance().payStore(getCurrentActivity(), userId, buyCustomerInfo, item.getZoneID());
			}
		});
		
		// Returns null at once; the payment itself runs later on the UI thread.
		return null;		

	}

	@Override
	public void destroy() {
		
		
	}
	
	public void loginLongZhongSDK(){
		EfunPlatform.getInstance().egEfunLogin(getCurrentActivity(), new OnEfunLoginListener() {

			@Override
			public void onFinishLoginProcess(LoginParameters params) {
				String errorCode = params.getCode();
				userId = String.valueOf(params.getUserId());
				String timeStamp = String.valueOf(params.getTimestamp());
				
							
				// Codes 1000 and 1006 both count as success, and 1101 sends status 1 to
				// loginListener. Any other code sends no response at all.
				if("1000".equals(errorCode) || "1006".equals(errorCode)){				
					JSONObject outputData = null;
					outputData = formatDataLoginData("", userId, "", timeStamp, params.getSign(), "1",0, getPlatformPrefix(), "", "", "");

					// If the login data comes back null, it is routed to errorHandler instead of
					// producing a login response.
					if(outputData == null){
						GameAPI.errorHandler(7, "formatDataLoginData Login Result Json Error!");
						return;						
					}

					JSONObject resultLogin = formatCppData(0, outputData);
					GameAPI.outputResponse(13, resultLogin, loginListener);			
					}
				else if("1101".equals(errorCode)){
					JSONObject result = formatCppData(1, null);
					GameAPI.outputResponse(13, result, loginListener);			
				}
			}
	});
	}
	
	
}
