/*
 * Resolves user info by id through an in-memory cache, with each lookup running as a task on a
 * single background thread. A cached entry is returned at once; otherwise onLoading fires,
 * ConnectionUtil fetches the data, and a successful result is stored. Callbacks run on that worker
 * thread. recycle clears the cache and shuts the executor, which the next loadUserInfo replaces.
 */
package com.alnevio.online.utils;

import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserInfoUtil {
	
	/**
	 * 陌友信息回调处理类
	 */
	public static interface UserInfoCallback{

		public void onLoading();
		
		public void onSuccssed(UserInfo userInfo);
		
		public void onFailed();
	}
	
	private static Map<String, UserInfo> userInfoHashMap = new HashMap<String,UserInfo>();
	
	//定义异步线程池
	private static ExecutorService executorService = Executors.newSingleThreadExecutor();
	
	public synchronized static void loadUserInfo(final String sdkUserId, final UserInfoCallback callback){
		if(executorService.isShutdown() || executorService.isTerminated()){
			executorService = Executors.newSingleThreadExecutor();
		}
		executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				//检验数据合法性
				if(StringUtil.isBlank(sdkUserId)){
					callback.onFailed();
				}else{
					//判断map中是否存在
					if(userInfoHashMap.containsKey(sdkUserId)){
						callback.onSuccssed(userInfoHashMap.get(sdkUserId));
					}else{
						//回调等待
						callback.onLoading();
						
						//网络查找
						RequestResult<UserInfo> requestResult = ConnectionUtil.getUserInfoDetail(sdkUserId);
						// Request code 0 is treated as failure and any other code as success; the
						// result is cached under the id carried by the returned object, not under
						// the id that was requested.
						if(requestResult.getRequestCode() == 0){
							//请求异常
							callback.onFailed();
						}else{
							//数据加载成功，添加内存
							UserInfo userInfo = requestResult.getResultObject();
							callback.onSuccssed(requestResult.getResultObject());
							userInfoHashMap.put(userInfo.getSdkUserID(), userInfo);
						}
					}
				}
			}
		});
	}
	
	public static void recycle(){
		//清空内存数据
		userInfoHashMap.clear();
		//销毁线程池
		executorService.shutdown();
	}
}
