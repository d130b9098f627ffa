package com.alnevio.online.global;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.alnevio.interfaces.CallBack;
import com.alnevio.online.broadcast.NetworkChangeReceiver;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.interfaces.OnClearDataListener;
import com.alnevio.online.type.NetworkType;
import com.alnevio.online.utils.GlobalDataUtil;
import com.alnevio.online.utils.GlobalDataUtil.GlobalDataEditor;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.service.FloatService;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Process-wide holder of SDK state. One instance lives until clear() drops it.
 */
public final class Global {
	
	public static final String KEY_SENSITIVE_URL = "sensitive";
	
	private static final String IS_FIRST_RUN = "isFirstRun";

	private static final String KEY_LBS_VISIBLE = "lbs_visible";

	private static final String KEY_MENUORIENTATION = "menuOrientation";

	private boolean isFirstRun = true;
	
	private static Global instance;

	private Context applicationContext;
	
	private BMapManager mBMapManager;
	
	private Activity curActivity;
	
	private LinkedList<Activity> activityList = new LinkedList<Activity>();
	
	private UserInfo userInfo;		//游戏内昵称与用户信息的关联
	private String gameNickName;
	
	private SdkUser sdkUser;		//登录用户的用户信息

	private String projectId = null;
	
	private String productId = null;
	
	private int productPriId = 0;

	private String chatHost;		//聊天服务器

	private int chatPort;
	
	private NetworkType networkType=NetworkType.NETWORK_TYPE_NONE;

	private FloatService floatService;			//悬浮功能的配置
	private NetworkChangeReceiver networkChangeReceiver;
	private  ArrayList<UserInfo>  friendArrayList = new ArrayList<UserInfo>();
	private String mCity;						//用户当前所在城市信息 ，定位信息
	private BDLocation bdLocation;			// 获取地图位置 
	
	private CallBack payCallBack;
	private CallBack exChangeCallBack;
	private GlobalDataUtil globalDataUtil;
	
	@Deprecated
	private int menuOrientation=-1;
	
	private boolean lbsVisible=true;
	
	private String lbsDataId;
	
	private boolean isInitData=false;
	
	private boolean isShowFloat=true;  //是否显示悬浮工具条
	
	private ArrayList<OnClearDataListener> onClearDataListeners = new ArrayList<OnClearDataListener>();
	
	private String sensitiveUrl = "";
	
	/**
	 * Built on first call. After clear() the next call builds a fresh instance with all fields
	 * back at their defaults.
	 */
	public static Global getInstance(){
		if(instance==null){
			instance=new Global();
		}
		return instance;
	}
	
	private Global(){}
	
	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Each setup step is guarded by a null or flag check, so it runs once per instance. Later
	 * calls only replace the context.
	 */
	public void setApplicationContext(Context context) {
		this.applicationContext = context;
		if(projectId==null){
			projectId = SystemUtil.getMetaData(applicationContext, "PROJECT_ID");
		}
		if(productId==null){
			// SOCIAL_PRODUCT_ID must hold a decimal integer, or Integer.parseInt throws
			// NumberFormatException.
			productId = SystemUtil.getMetaData(applicationContext, "SOCIAL_PRODUCT_ID");
			productPriId = Integer.parseInt(productId);
		}
		if(chatHost==null){
			// The chat server: the system properties social.chat.host and social.chat.port, else
			// the meta-data SOCIAL_CHAT_HOST and SOCIAL_CHAT_PORT (an integer).
			chatHost = System.getProperty("social.chat.host", SystemUtil.getMetaData(applicationContext, "SOCIAL_CHAT_HOST"));
			chatPort = Integer.parseInt(System.getProperty("social.chat.port", SystemUtil.getMetaData(applicationContext, "SOCIAL_CHAT_PORT")));
		}
		if(null == mBMapManager)
		{		
			mBMapManager = new BMapManager(applicationContext);
			mBMapManager.init("YOUR_BAIDU_MAP_KEY", mMKGeneralListener);
		}
		// Preferences are read only after the context is set, because GlobalDataUtil is built from
		// it.
		if(!isInitData){
			loadGlobalConfigFromPref();
		}
		
		// Registered once per instance. clear() unregisters it through the same context.
		if(networkChangeReceiver == null){
			networkChangeReceiver =  new NetworkChangeReceiver();
	    	IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	    	applicationContext.registerReceiver(networkChangeReceiver, filter);
		}
    	
	}
		
	public boolean isShowFloat() {
		return isShowFloat;
	}

	public void setShowFloat(boolean isShowFloat) {
		this.isShowFloat = isShowFloat;
	}
	
	public int getProductPriId() {
		return productPriId;
	}

	public void setProductPriId(int productPriId) {
		this.productPriId = productPriId;
	}

	public String getProductId(){
		return productId;
	}
	
	public void setProductId(String productId){
		this.productId = productId;
	}
	
	public String getChatHost() {
		return chatHost;
	}

	public int getChatPort() {
		return chatPort;
	}

	public LinkedList<Activity> getActivityList() {
		return activityList;
	}

	public ArrayList<UserInfo> getFriendArrayList() {
		return friendArrayList;
	}

	public void setFriendArrayList(ArrayList<UserInfo> friendArrayList) {
		this.friendArrayList = friendArrayList;
	}

	public boolean hasActivityRunning() {
		return activityList!=null&& !activityList.isEmpty();
	}
	
	public Activity getCurActivity() {
		return curActivity;
	}

	/**
	 * The first non-null activity supplies the application context when none was set, so setup can
	 * happen lazily here.
	 */
	public void setCurActivity(Activity curActivity) {
		this.curActivity = curActivity;
		if(curActivity!=null&&applicationContext==null){
			setApplicationContext(curActivity.getApplicationContext());
		}
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getGameNickName() {
		return gameNickName;
	}

	public void setGameNickName(String gameNickName) {
		this.gameNickName = gameNickName;
	}
	
	public SdkUser getSdkUser() {
		return sdkUser;
	}

	public void setSdkUser(SdkUser sdkUser) {
		this.sdkUser = sdkUser;
	}
	
	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	
	public NetworkType getNetworkType() {
		return networkType;
	}

	public void setNetworkType(NetworkType networkType) {
		this.networkType = networkType;
	}
	
	/**
	 * Missing keys fall back to orientation 0, LBS visible, first run true and an empty URL.
	 * Setting isInitData stops setApplicationContext from reading them again.
	 */
	public synchronized void loadGlobalConfigFromPref() {
		if(globalDataUtil==null){
			globalDataUtil = GlobalDataUtil.getInstance(getApplicationContext());
		}
		menuOrientation = globalDataUtil.getInt(KEY_MENUORIENTATION, 0);
		lbsVisible = globalDataUtil.getBoolean(KEY_LBS_VISIBLE, true);
		isFirstRun = globalDataUtil.getBoolean(IS_FIRST_RUN, true);
		sensitiveUrl = globalDataUtil.getString(KEY_SENSITIVE_URL, "");
		isInitData=true;
	}
	
	public String getSensitiveUrl() {
		return sensitiveUrl;
	}

	/**
	 * Writes to preferences only when the value changes, so repeated equal calls cost no commit.
	 */
	public void setSensitiveUrl(String sensitiveUrl) {
		if(!this.sensitiveUrl.equals(sensitiveUrl)){
			this.sensitiveUrl = sensitiveUrl;
			if(globalDataUtil==null){
				globalDataUtil = GlobalDataUtil.getInstance(getApplicationContext());
			}
			GlobalDataEditor globalDataEditor = globalDataUtil.getGlobalDataEditor();
			globalDataEditor.putString(KEY_SENSITIVE_URL, sensitiveUrl);
			globalDataEditor.commit();
		}
	}
	
	/**
	 * -1 means preferences were not read yet. After one load the stored value or 0 replaces it, so
	 * no further reload happens.
	 */
	public int getMenuOrientation() {
		if(menuOrientation==-1){
			loadGlobalConfigFromPref();
		}
		return menuOrientation;
	}

	/**
	 * Duplicates are ignored, so each listener is told once per notifyOnClearData.
	 */
	public void registerOnClearDataListener(OnClearDataListener onClearDataListener) {
		if(!onClearDataListeners.contains(onClearDataListener)){
			onClearDataListeners.add(onClearDataListener);
		}
	}
	
	public void unRegisterOnClearDataListener(OnClearDataListener onClearDataListener) {
		onClearDataListeners.remove(onClearDataListener);
	}
	
	/**
	 * Called in registration order. A listener must not register or unregister during this loop,
	 * or the ArrayList iterator throws ConcurrentModificationException.
	 */
	public void notifyOnClearData() {
		for (OnClearDataListener clearDataListener : onClearDataListeners) {
			clearDataListener.onClearData();
		}
	}
	
	public boolean isFirstRun() {
		return isFirstRun;
	}
	
	/**
	 * The value is committed before the in-memory flag flips, so a failed write surfaces before
	 * the state changes.
	 */
	public synchronized void saveFirstRun(){
		if(globalDataUtil==null){
			globalDataUtil = GlobalDataUtil.getInstance(getApplicationContext());
		}
		GlobalDataEditor globalDataEditor = globalDataUtil.getGlobalDataEditor();
		globalDataEditor.putBoolean(IS_FIRST_RUN, false);
		globalDataEditor.commit();
		isFirstRun = false;
	}
	
	public String getLbsDataId() {
		return lbsDataId;
	}

	public void setLbsDataId(String lbsDataId) {
		this.lbsDataId = lbsDataId;
	}

	public boolean isLbsVisible() {
		return lbsVisible;
	}

	public BMapManager getBMapManager()
	{
		return mBMapManager;
	}

	public void setmBMapManager(BMapManager mBMapManager) {
		this.mBMapManager = mBMapManager;
	}

	/**
	 * Same write-on-change rule as setSensitiveUrl.
	 */
	public void setLbsVisible(boolean lbsVisible) {
		if(this.lbsVisible!=lbsVisible){
			this.lbsVisible = lbsVisible;
			if(globalDataUtil==null){
				globalDataUtil = GlobalDataUtil.getInstance(getApplicationContext());
			}
			GlobalDataEditor globalDataEditor = globalDataUtil.getGlobalDataEditor();
			globalDataEditor.putBoolean(KEY_LBS_VISIBLE, lbsVisible);
			globalDataEditor.commit();
		}
	}
	
	/**
	 * 获取城市 
	 * */
	public String getCity() 
	{
		return mCity;
	}

	/**
	 * 设置城市
	 */
	public void setCity(String mCity) {
		this.mCity = mCity;
	}

	public BDLocation getBdLocation() 
	{
		return bdLocation;
	}

	public void setBdLocation(BDLocation bdLocation)
	{
		this.bdLocation = bdLocation;
	}

	public CallBack getPayCallBack() {
		return payCallBack;
	}

	public void setPayCallBack(CallBack payCallBack) {
		this.payCallBack = payCallBack;
	}

	public CallBack getExChangeCallBack() {
		return exChangeCallBack;
	}

	public void setExChangeCallBack(CallBack exChangeCallBack) {
		this.exChangeCallBack = exChangeCallBack;
	}

	/**
	 * The receiver is unregistered and the map manager destroyed before the singleton is dropped.
	 * A new instance would not know about them and would register its own.
	 */
	public void clear() {
		friendArrayList.clear();
		if(networkChangeReceiver!=null){
			applicationContext.unregisterReceiver(networkChangeReceiver);
		}
		
		if (mBMapManager != null){
			mBMapManager.destroy();
		}
		lbsDataId=null;
		curActivity=null;
		globalDataUtil=null;
		userInfo=null;
		sdkUser=null;
		exChangeCallBack=null;
		payCallBack=null;
		instance=null;
	}

    
    /**
     * Both map status callbacks are ignored, so permission and network errors are not reported.
     */
    MKGeneralListener mMKGeneralListener = new MKGeneralListener(){
		@Override
		public void onGetPermissionState(int iError) {
		}
		@Override
		public void onGetNetworkState(int iError) {
		}
	};

	public FloatService getFloatService() {
		return floatService;
	}

	public void setFloatService(FloatService floatService) {
		this.floatService = floatService;
	}
	
}
