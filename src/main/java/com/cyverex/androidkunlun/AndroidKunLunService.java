/*
 * Connects the Kunlun SDK to the PlatformService contract that GameAPI drives. setup stores the
 * activity and listener, reads location, server id and product id from the app's manifest
 * meta-data, initialises the SDK, and then reports status 0 to the init listener. login and
 * purchase post their SDK calls to the UI thread and return at once, so results come back later
 * through the stored listeners. setup has to run first, because initServer and the SDK calls use
 * the parent activity and the ids it fills in.
 */
package com.cyverex.androidkunlun;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.kunlun.platform.android.Kunlun;
import com.kunlun.platform.android.KunlunEntity;
import com.kunlun.platform.android.KunlunToastUtil;
import com.kunlun.platform.android.KunlunUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

public class AndroidKunLunService extends PlatformService {
    /**
     * These three stay null until initKunLunSDK fills them from meta-data during setup.
     */
    private String location;
    private String productId;
    private String serverId;

    /**
     * On a successful login, this prefix goes into formatDataLoginData.
     */
    public String getPlatformPrefix() {
        return "KL_";
    }

    public void setup(Activity _parent, ActionListener listener) {
        this.parent = _parent;
        this.initListener = listener;
        initKunLunSDK();
		// Status 0 with no payload is sent as soon as Kunlun.init returns, without waiting for any
		// SDK callback.
		JSONObject initResult = formatCppData(0, null);
		GameAPI.outputResponse(19, initResult, this.initListener);
    }

    public String login(JSONObject data, ActionListener listener) {
        this.loginListener = listener;
        // Login is posted to the UI thread, so this method returns before the user finishes, and
        // the result arrives through loginListener.
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                AndroidKunLunService.this.loginKunLunSDK();
            }
        });
        // initServer runs on the calling thread right after the post, so it can run before the
        // posted login starts.
        initServer();
        return super.login(data, listener);
    }

    public String logout(JSONObject data, ActionListener listener) {
        Kunlun.logout(getCurrentActivity());
        return super.logout(data, listener);
    }

    public String purchase(final StoreItem item, ActionListener listener) {
        this.purchaseListener = listener;
        // Payment is posted to the UI thread, and the method returns an empty string before any
        // payment step happens.
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                AndroidKunLunService.this.payKunLunSDK(item);
            }
        });
        return "";
    }

    public void destroy() {
        Kunlun.exit(getCurrentActivity(), new Kunlun.OnExitCompleteListener() {
            public void onComplete() {
            }
        });
    }

    /**
     * The location is read as a string, while the server and product ids are read as ints and
     * turned into strings. For example, SERVERID meta-data of 5 gives serverId "5", and a missing
     * id reads as 0 and gives "0".
     */
    public void initKunLunSDK() {
        ApplicationInfo appInfo = null;
        try {
            // Without this flag the metaData bundle read below is not filled in.
            appInfo = this.parent.getPackageManager().getApplicationInfo(this.parent.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.location = appInfo.metaData.getString("KUNLUNOPENSDK_LOCATION");
        this.serverId = String.valueOf(appInfo.metaData.getInt("KUNLUNOPENSDK_SERVERID"));
        this.productId = String.valueOf(appInfo.metaData.getInt("KUNLUNOPENSDK_PRODUCTID"));
        Kunlun.init(this.parent, this.location, this.productId, "", "", "", false);
    }

    public void initServer() {
        Kunlun.initServer(this.serverId);
        KunlunToastUtil.showMessage(this.parent, "Init Server：" + this.serverId);
    }

    public void loginKunLunSDK() {
        Kunlun.doLogin(getCurrentActivity(), new Kunlun.LoginListener() {
            public void onComplete(int retCode, String retMsg, KunlunEntity kunlunEntity) {
                // retCode 0 is the only success path. Any other code shows retMsg as a toast and
                // goes to GameAPI.errorHandler, and loginListener gets no response.
                if (retCode == 0) {
                    String userid = kunlunEntity.getUserId();
                    String uname = kunlunEntity.getUname();
                    String klsso = kunlunEntity.getKLSSO();
                    boolean isNewUser = kunlunEntity.getIsNewUser();
                    // Kunlun.initAd runs only for accounts the SDK reports as new, and it is given
                    // the current activity's package name.
                    if (isNewUser) {
                        Kunlun.initAd(AndroidKunLunService.this.getCurrentActivity(), AndroidKunLunService.this.getCurrentActivity().getPackageName());
                    }
                    KunlunToastUtil.showMessage(AndroidKunLunService.this.getCurrentActivity(), "Login success：" + uname);
                    // The KLSSO token, user id and name, plus the current time in milliseconds,
                    // fill the login data; the remaining arguments are fixed values and this
                    // service's prefix.
                    JSONObject outputData = AndroidKunLunService.this.formatDataLoginData(klsso, userid, uname, String.valueOf(System.currentTimeMillis()), "", "4", 1, AndroidKunLunService.this.getPlatformPrefix(), "", "", "");
                    JSONObject resultLogin = AndroidKunLunService.this.formatCppData(0, outputData);
                    GameAPI.outputResponse(13, resultLogin, AndroidKunLunService.this.loginListener);
                    return;
                }
                KunlunToastUtil.showMessage(AndroidKunLunService.this.getCurrentActivity(), retMsg);
                GameAPI.errorHandler(7, retMsg);
            }
        });
    }

    public void payKunLunSDK(StoreItem item) {
        String appOrderId = formatDataCustomInfo(item);
        // Before the dialog opens, a purchase-success listener with an empty body is set, and the
        // dialog listener only logs when the view closes.
        Kunlun.setPurchaseSuccessListener(new Kunlun.PurchaseListener() {
            public void onComplete(int retCode, String retMsg) {
            }
        });
        Kunlun.purchase(getCurrentActivity(), appOrderId, new Kunlun.PurchaseDialogListener() {
            public void onComplete(int retCode, String retMsg) {
                KunlunUtil.logd("PurchaseDialogListener:", "Kunlun Pay View Close");
            }
        });
    }
}
