package com.zz.sdk2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zz.sdk2.util.Constants;
import com.zz.sdk2.util.Logger;
import com.zz.sdk2.util.PayGooglePlayUtil;
import com.zz.sdk2.util.Utils;

/**
 * SDK管理类
 */
public class SDKManager {
	
	/**
	 * Process-wide singleton. Only the context passed on the first getInstance call is kept; later
	 * contexts are ignored.
	 */
	private static SDKManager sInstance;
	private Context mContext;
	private SDKConfig config;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized SDKManager getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new SDKManager(ctx);
		}
		
		return sInstance;
	}
	
	private SDKManager(Context ctx) {
		mContext = ctx;
		config = new SDKConfig();
		
		// init logger
		init(ctx);
	}
	
	private void init(Context context) {
		Logger.init(context);
		
	}
	
	/**
	 * 不带参数初始化第三方插件SDK 等同于 {@link #initThirdPlugin(Activity, com.zz.sdk2.ThirdPlugin.CONFIG)}
	 * @see {@link #initThirdPlugin(Activity, com.zz.sdk2.ThirdPlugin.CONFIG)}
	 */
	public static void initThirdPlugin(Activity activity) {
		// With a null config, ThirdPlugin keeps whatever config it already had.
		initThirdPlugin(activity, null);
	}
	
	/**
	 * 初始化第三方插件SDK
	 * @param activity
	 * @param config - 第三方插件配置
	 */
	public static void initThirdPlugin(Activity activity, ThirdPlugin.CONFIG config) {
		// The logger is set up first because the plugin init steps log through it.
		Logger.init(activity);
		
		if (config != null) {
			ThirdPlugin.setConfig(config);
		}
		
		// Init must run before onCreate. Both do nothing while the plugin config is null.
		ThirdPlugin.onInit(activity);
		ThirdPlugin.onCreate(activity);
	}
	
	//--------------------------------------------------------
	
	/**
	 * SDK内部版本号
	 * @return
	 */
	public static int getVersionCode() {
		return ZZSDKConfig.VERSION_CODE;
	}
	
	/**
	 * SDK描述
	 * @return
	 */
	public static String getVersionDesc() {
		// The result has the form "Ver:23-0.2.18-" followed by VERSION_DATE.
		return "Ver:" + ZZSDKConfig.VERSION_CODE + "-" + ZZSDKConfig.VERSION_NAME + "-" + ZZSDKConfig.VERSION_DATE;
	}
	
	//--------------------------------------------------------
	
	/**
	 * game data
	 * @param id
	 */
	public static void setProjectId(String id) {
		Utils.setProjectID(id);
	}
	
	public static String getProjectId(Context ctx) {
		return Utils.getProjectId(ctx);
	}
	
	/**
	 * game data
	 * @param id
	 */
	public static void setProductId(String id) {
		Utils.setProductId(id);
	}
	
	public static String getProductId(Context ctx) {
		return Utils.getProductId(ctx);
	}
	
	/**
	 * game data
	 * @param id 游戏服务器标识
	 */
	public static void setServerId(String id) {
		Utils.setGameServerID(id);
	}
	
	public static String getServerId(Context ctx) {
		return Utils.getGameServerId(ctx);
	}
	
	//--------------------------------------------------------
	
	/**
	 * cp appKey
	 * @param key
	 */
	public static void setAppKey(String key) {
		Utils.setClientId(key);
	}
	
	/**
	 * ctx is not used; the key comes from Utils.getClentId.
	 */
	public static String getAppKey(Context ctx) {
		return Utils.getClentId();
	}
	
	//--------------------------------------------------------
	
	/**
	 * 
	 * @param id
	 */
	public static void setFacebookAppId(String id) {
		Utils.setFacebookId(id);
	}
	
	//--------------------------------------------------------
	
	/**
	 * 设置服务器地址
	 * @param urls
	 * @return
	 */
	public static boolean setServer(String[] urls) {
		return Constants.setUrlServer(urls);
	}
	
	//--------------------------------------------------------
	
	// sdk listener

	/**
	 * 提供给SDK的listener，用于获取SDK各接口的回调结果 ，如IBaseListener.V_STATE_CANCEL,
	 * IBaseListener.V_STATE_FAILED,
	 * IBaseListener.V_STATE_SUCCESS等
	 * 
	 */
	public static interface IBaseListener {
		/* result value */
		/** 结果Key */
		public static final String K_RESULT_CODE = "code";
		/** 取消 */
		public static final int V_STATE_CANCEL = -1;
		/** 接口调用失败 */
		public static final int V_STATE_FAILED = -2;
		/** 接口结果无效 */
		public static final int V_STATE_INVALID = Integer.MIN_VALUE;
		/** 接口调用成功 */
		public static final int V_STATE_SUCCESS = 0;

		/* other value */
		/** 查询Key值，获取对应操作的结果 */
		public static final String K_STATE = "state";

		/**
		 * Intent key for a Facebook id in listener results.
		 */
		public static final String K_FACEBOOK_ID = "fbId";

		/**
		 * 接口返回的结果 通过intent获取相关结果数据<br>
		 * K_STATE-> V_STATE_SUCCESS/V_STATE_CANCEL/V_STATE_FAILED/
		 * V_STATE_INVALID
		 */
		public void onResult(Intent intent);
	}
	
	//--------------------------------------------------------
	
	/**
	 * 登陆认证
	 * @param listener - 返回的intent放了一个key，value为<code>IBaseListener#K_STATE</code>
	 */
	public void startLogin(IBaseListener listener) {
		// Starts from the context stored in the singleton, not from the caller's context.
		LoginActivity.start(mContext, listener, false);
	}
	
	/**
	 * 登录认证
	 * @param listener - 返回的intent放了一个key，value为<code>IBaseListener#K_STATE</code>
	 * @param forceVerify
	 * @see #startLogin(IBaseListener)
	 */
	public void startLogin(IBaseListener listener, boolean forceVerify) {
		LoginActivity.start(mContext, listener, forceVerify);
	}
	
	//--------------------------------------------------------
	
	/**
	 * 充值
	 * @param listener
	 * @param account
	 * @param roleName
	 * @param gameServerName
	 * @param customMsg
	 * @param price
	 * @param isBuyMode - true：购买模式，false：充值模式
	 */
	public void startPay(IBaseListener listener, 
			String account, String roleName, String gameServerName,
			String customMsg, String price, boolean isBuyMode) {
		
		// Also uses the stored context. isBuyMode chooses purchase mode (true) or recharge mode
		// (false).
		RechargeActivity.start(mContext, listener, account, roleName, gameServerName,
				customMsg, price, isBuyMode);
	}
	
	
	/**
	 * 设置Google Play计费的配置
	 */
	public static void setPayConfigGooglePlay(IPayConfGooglePlay config) {
		PayGooglePlayUtil.setConfig(config);
	}
	
	
	//--------------------------------------------------------
	
	/**
	 * 获取配置
	 */
	public SDKConfig getConfig() {
		return config;
	}
	
	/**
	 * Private, so outside code can only implement it through IPayConfGooglePlay.
	 */
	private interface IPayConfig {
		/**
		 * 应用的计费公钥
		 * @return
		 */
		public String getAppKey();
		
		/**
		 * 是否设置有效
		 * @return
		 */
		public boolean isValid();
	}
	
	/**
	 * GooglePlay 特有的配置信息
	 * @see IPayConfig
	 */
	public interface IPayConfGooglePlay extends IPayConfig {
		
	}
	
}
