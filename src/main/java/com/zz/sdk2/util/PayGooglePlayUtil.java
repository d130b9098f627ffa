/*
 * Runs a Google Play in-app purchase as a step-by-step state machine, and can limit how often and
 * how much a user pays by keeping a saved pay history. A static config gives the fallback public
 * key and the validity that every purchase callback checks. tryPay builds a MyPurchaseProcess, and
 * the caller then alternates two calls. next() starts the ready step. waitNext() waits for the
 * step's async callback to call set_finish, then moves on to the next ready step. The steps are
 * setup, inventory query, purchase and consume. Activity results must reach getActivityHandle so
 * the helper can finish the purchase flow. Apart from the purchase, updateConfig loads the
 * history, checkRecord decides whether a payment may go ahead, recordPay adds one, and
 * updateRecord saves the history.
 */
package com.zz.sdk2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Pair;

import com.zz.lib.iab.trivialdrivesample.util.IabHelper;
import com.zz.lib.iab.trivialdrivesample.util.IabResult;
import com.zz.lib.iab.trivialdrivesample.util.Inventory;
import com.zz.lib.iab.trivialdrivesample.util.Purchase;
import com.zz.lib.iab.trivialdrivesample.util.SkuDetails;
import com.zz.sdk2.IActivityHandle;
import com.zz.sdk2.IPurchaseFeedback;
import com.zz.sdk2.IPurchaseProcess;
import com.zz.sdk2.R;
import com.zz.sdk2.SDKManager;
import com.zz.sdk2.entity.PayParam;
import com.zz.sdk2.result.ResultPayList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PayGooglePlayUtil {
	private static SDKManager.IPayConfGooglePlay sConfig;
	private static PayGooglePlayUtil sInstance;

	/**
	 * Creates one shared instance on first use; synchronized so two first calls cannot build two
	 * instances, while clean() drops it so the next call starts again with no loaded pay history.
	 */
	public synchronized static PayGooglePlayUtil getInstance(Context context){
		if(null == sInstance){
			sInstance = new PayGooglePlayUtil(context);
		}
		return sInstance;
	}
	public synchronized static void clean() {
		sInstance = null;
	}
	public static void setConfig(SDKManager.IPayConfGooglePlay config){
		sConfig = config;
	}
	public static SDKManager.IPayConfGooglePlay getConfig(){
		return sConfig;
	}
	public static String getSkuID(double rmb){
				return null;		
	}
	/**
	 * True only when a config is set and reports itself valid; the login, pay and consume
	 * callbacks turn a result into an error when this is false.
	 */
	public static boolean isValid(){
		return null!=sConfig && sConfig.isValid();
	}
	public static String getKey(){
		return isValid() ? sConfig.getAppKey() : null;
	}
	
	public PayGooglePlayUtil(Context context){
	}
	
	/**
	 * One purchase of one SKU. Each step goes from X_READY to X_ING in next(), and its callback
	 * moves X_ING to X on success or calls set_error and leaves it in X_ING. Every callback path
	 * ends with set_finish.
	 */
	static class MyPurchaseProcess extends IPurchaseProcess{
		final Activity mHost;
		final String mExtraData;
		final int mRequestCode;
		final String mPublicKey;
		final String mSkuID;
		IabHelper mHelper;
		STATE mCur ;
		private String mOrderId;
		private String mPrice;
		private Purchase mPurchase;
		private String status = DEF_STATUS;
		
		MyPurchaseProcess(Activity activity,final String skuID, int requestCode, String extraData, String publicKey){
			
			this.mHost = activity;
			this.mSkuID = skuID;
			this.mRequestCode = requestCode;
			this.mExtraData = extraData;
			this.mPublicKey = publicKey;
			this.mHelper = null;
			
			this.mCur = STATE.INVALID;
		}
		
		// moves a completed step on to the next ready step
		@Override
		public boolean waitNext() {
			wait_finish();
			// Only INVALID or a completed step (LOGIN, QUERY, BILL, CONSUME) advances; a step left
			// in its _ING state by an error falls to default and returns false, which ends the
			// process.
			switch (mCur) {
			case INVALID:
				mCur = STATE.LOGIN_READY;
				break;
				
			case LOGIN:
				mCur = STATE.QUERY_READY;
				break;
				
			case QUERY:
				mCur = STATE.BILL_READY;
				break;
				
			case BILL:
				mCur = STATE.CONSUME_READY;
				break;
				
			case CONSUME:
				mCur = STATE.SUCCESS;
				// falls through: the process ends here
			default:
				return false;
			}
			set_ready();
			return true;
		}

		// starts the step that is ready to run
		@Override
		public boolean next() {
			set_run();
			// Example: after waitNext turns INVALID into LOGIN_READY, this sets LOGIN_ING before
			// calling tryLogin so the callback's state check passes; any state that is not ready
			// calls set_finish and returns false.
			switch (mCur) {
			case LOGIN_READY:
				mCur = STATE.LOGIN_ING;
				tryLogin();
				break;
				
			case QUERY_READY:
				mCur = STATE.QUERY_ING;
				query();
				break;
				
			case BILL_READY:
				mCur = STATE.BILL_ING;
				tryPay();
				break;
				
			case CONSUME_READY:
				mCur = STATE.CONSUME_ING;
				tryConsume();
				break;
				
			default:
				set_finish();
				return false;
			}
			return true;
		}

		@Override
		public int cur() {
			return mCur.ordinal();
		}

		@Override
		public int total() {
			// __MAX__ has ordinal 14, so total is 13, the ordinal of SUCCESS, and cur() equals
			// total() only when the purchase is complete.
			return STATE.__MAX__.ordinal()-1;
		}

		@Override
		public boolean isFinished() {
			return mCur==STATE.SUCCESS;
		}

		@Override
		public void done() {
			// Sets mCur to __MAX__, which neither next nor waitNext can advance and isFinished
			// reports as not finished; it clears mPurchase, so take feedback() first.
			try {
				if(null!=mHelper){
					mHelper.dispose();
				}
				mHelper = null;
			    mCur =STATE.__MAX__;
			    mOrderId = null;
			    mPrice = null;
			    mPurchase = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		@Override
		public IPurchaseFeedback feedback() {
			// Copies order id, SKU and purchase when called, so it must be called after the BILL
			// step stored mPurchase and before done(); genData reads the purchase's signature and
			// JSON.
			return new IPurchaseFeedback() {
				String orderId = mOrderId;
				String sku = mSkuID;
				Purchase purchase = mPurchase;
				
				@Override
				public HashMap<String, String> genData() {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(K_ORDER_ID, orderId);
					map.put(K_SKU, sku);
					map.put(K_STATUS, "0");
					map.put(K_GOOGLE_SIGN, purchase.getSignature());
					map.put(K_GOOGLE_DATA, purchase.getOriginalJson());
					return map;
				}
			};
		}
		
		
		
		
		private void tryLogin(){
			try {
				// A non-empty key passed to tryPay wins; otherwise the configured app key is used,
				// which is null when the config is not valid.
				mHelper = new IabHelper(mHost, null != mPublicKey && mPublicKey.length() != 0 ? mPublicKey : getKey());
		        mHelper.enableDebugLogging(false);
		        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		            public void onIabSetupFinished(IabResult result) {
		            	onLoginResult(result);
		            }
		        });
			} catch (Exception e) {
				e.printStackTrace();
				// A constructor or setup exception is passed on as a null result, so the login
				// fails with LOGIN_FAILED and set_finish still releases the waiter.
				onLoginResult(null);
			}
		}
		private void onLoginResult(IabResult result){
	        // The checks run in this order, and every failure leaves mCur at LOGIN_ING so waitNext
	        // stops.
	        if (!isValid()) {
	        	Logger.d("invalid");
	        	set_error(PayDesc.LOGIN_FAILED);	        	
	        }else if(mCur != STATE.LOGIN_ING){
	        	Logger.d("bad status="+ mCur);
	        	set_error(PayDesc.LOGIN_FAILED);
	        }else if(null == result){
	        	Logger.d("result null");
	        	set_error(PayDesc.LOGIN_FAILED);
	        }else if(!result.isSuccess()){
	        	Logger.d("Problem setting up In-app Billing: " + result);
	        	set_error(PayDesc.LOGIN_FAILED);
	        }else{
	        	Logger.d("Hooray, IAB is fully set up!");
	        	mCur = STATE.LOGIN;
	        }
	        set_finish();
		}
		
		
		private void query(){
			// Asks about just this one SKU; true also requests its SKU details, which the callback
			// needs for the price.
			List<String> moreSkus = Arrays.asList(mSkuID);
			mHelper.queryInventoryAsync(true, moreSkus, new IabHelper.QueryInventoryFinishedListener() {
			   public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				   onQueryResult(mSkuID, result, inv);
			   }
		   });
		}

		
		private void onQueryResult(String sku, IabResult result, Inventory inv){		
			// Unlike the other callbacks, an invalid config here is only logged and the query
			// result is still used.
			if (!isValid()) {
				Logger.d("invalid");
			}
	        if (mCur != STATE.QUERY_ING){
	        	Logger.d("bad status:"+mCur);
	        	set_error(PayDesc.QUERY_FAIELD);
	        }else if (result.isSuccess()) {  
	            SkuDetails sd = inv.getSkuDetails(sku);	          
	            
	            
	            Purchase purchase =  inv.getPurchase(sku);
	            // Success depends only on SkuDetails being present; an owned purchase found for
	            // the SKU is logged but not used, and mPrice keeps the store's formatted price
	            // string.
	            if(null != sd){
		            Logger.d("---" + sku + "---\n" + sd);
		            Logger.d("---" + sku + "---\n" + purchase);	            
		            mPrice = sd.getPrice();
		            mCur = STATE.QUERY;
	            }else{
	            	Logger.d("结果无效：sku="+sku+", sd="+sd+" purchase="+purchase);
	            	set_error(PayDesc.QUERY_FAIELD);
	            }
	        }else{
	        	set_error(PayDesc.QUERY_FAIELD);
	        }
	        set_finish();
		}
		


		
		
		
		@Override
		public IActivityHandle getActivityHandle() {
			return new IActivityHandle() {				
				
				@Override
				public boolean onActivityResultControl(int requestCode, int resultCode, Intent data) {
					// Passes the result to the helper and returns whether it handled it; it
					// returns false without asking the helper when the validity check fails.
					return MyPurchaseProcess.this.isValid() ? mHelper.handleActivityResult(requestCode, resultCode, data) : false;
		        }
			};
		}
		
		private void tryPay(){
			try {
				IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
				   public void onIabPurchaseFinished(IabResult result, Purchase info){
					   onPayResult(mSkuID, result, info);
				   }
			   };

		   // mExtraData is sent as the developer payload and compared again in onPayResult;
		   // mRequestCode must be the code the host passes on to getActivityHandle.
		   mHelper.launchPurchaseFlow(mHost, mSkuID, mRequestCode, mPurchaseFinishedListener, mExtraData);
			} catch (Exception e) {
				e.printStackTrace();
				set_error(PayDesc.PAY_START_FAILED);		   
				set_finish();
			}
		}
		
		private void onPayResult(String sku,IabResult result, Purchase info){	
			if (!isValid()) {
				Logger.d("invalid");
				set_error(PayDesc.PAY_FAILED);
	        }else if (mCur != STATE.BILL_ING){
	        	Logger.d("bad status2:"+mCur);
	        	set_error(PayDesc.PAY_FAILED);
	        }else if (null == result || result.isFailure()) {
				Logger.d("Error purchasing: " + result);
				set_error(PayDesc.PAY_FAILED);
			}else if(!info.getSku().equals(sku) || !mExtraData.equals(info.getDeveloperPayload())){
				Logger.d("未知商品！详情：\n"+info);
				set_error(PayDesc.PAY_UNKNOW_FAILED);
			}else {
				Logger.d("支付成功!详情：\n"+info);
				// The order id and the whole purchase are kept for feedback() and for the consume
				// step.
				mOrderId = info.getOrderId();
				mPurchase = info;
				mCur = STATE.BILL;				
	        }
	        set_finish();

		}
		
		private void tryConsume(){
	    	try {
		    	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		            public void onConsumeFinished(Purchase purchase, IabResult result) {
		            	onPayConsumeResult(mSkuID, purchase, result);
		   }};
		    // Consumes the stored purchase so the same SKU can be bought again; the result arrives
		    // in onPayConsumeResult.
		    mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
		    
		    Logger.d("try consumption id="+mOrderId);
	    	} catch (Exception e) {
	    		e.printStackTrace();
				set_error(PayDesc.PAY_START_FAILED);		   
				set_finish();
	    	}

		}
		
		private void onPayConsumeResult(String sku, Purchase purchase, IabResult result){
			Logger.d("Consumption finished. Purchase: " + purchase + ", result: " + result);
			
			if (!isValid()) {
				Logger.d("invalid");
				set_error(PayDesc.PAY_UNKNOW_FAILED);
			}else if(mCur != STATE.CONSUME_ING){
				Logger.d("bad state4:"+mCur);
				set_error(PayDesc.PAY_UNKNOW_FAILED);
	        }else if (!result.isSuccess()) {
	        	Logger.e("消耗失败！");
	    		set_error(PayDesc.PAY_UNKNOW_FAILED);
	        }else if(purchase.getSku().equals(sku)){
				mCur = STATE.CONSUME;
	        }else{
        		Logger.e("消耗未知！");
        		status = "2";
	        	set_error(PayDesc.PAY_UNKNOW_FAILED);
	        }
	        set_finish();

		}
		
		 /**
		  * Error kinds passed to set_error, each turning into a localized message;
		  * PAY_UNKNOW_FAILED shares PAY_FAILED's string, and every constant overrides the base
		  * desc.
		  */
		 enum PayDesc implements IPayDesc{
			LOGIN_FAILED{
				public String desc(Context context){
					return context.getString(R.string.com_zzsdk2_recharge_gg_err_login);
				}
			},
			QUERY_FAIELD{
				public String desc(Context context){
					return context.getString(R.string.com_zzsdk2_recharge_gg_err_query);
				}
			},
			PAY_START_FAILED{
				public String desc(Context context){
					return context.getString(R.string.com_zzsdk2_recharge_gg_err_pay_start);
				}
			},
			PAY_FAILED{
				public String desc(Context context){
					return context.getString(R.string.com_zzsdk2_recharge_gg_err_pay);
				}
			},
			PAY_UNKNOW_FAILED{
				public String desc(Context context){
					return context.getString(R.string.com_zzsdk2_recharge_gg_err_pay);
				}
			},
			;
			
			public String desc(Context context){
				return toString();
			}
		}
	}


	
	
		  
	
	
	private static final String DEF_STATUS = "0";	

	
	static final String K_ORDER_ID = "orderId";
	static final String K_SKU = "sku";
	static final String K_STATUS = "status";
	static final String K_GOOGLE_SIGN = "p_sign";
	static final String K_GOOGLE_DATA = "p_data";
	
	
	/**
	 * The order of the states matters: cur() uses the ordinal as progress and total() counts up to
	 * SUCCESS, so adding a state shifts both.
	 */
	static enum STATE{
		INVALID,
		LOGIN_READY,	
		LOGIN_ING,	
		LOGIN,	
		QUERY_READY, 
		QUERY_ING, 
		QUERY, 
		BILL_READY,
		BILL_ING,
		BILL,
		CONSUME_READY,
		CONSUME_ING,
		CONSUME,
		SUCCESS,		
		__MAX__,
	};
	
	
	
	/**
	 * Cap on the day's total that checkRecord uses; it is set only when the check is on.
	 */
	private double mCostTop;
	private boolean mIsCheckBlackCardOn;
	
	private PayRecordUtil mPayRecordUtil;
	private String K_PAYRECORD = "PGP-2014v1";
	private String K_PAYRECORD_FILE = "IvP2ZBcH.bin";
	
	/**
	 * Sets the cap and loads the history only when the result turns the check on; the record and
	 * check methods then use them only while mIsCheckBlackCardOn is true.
	 */
	public void updateConfig(Context context, PayParam payParam, ResultPayList result){
    	mIsCheckBlackCardOn = result.checkGoogleBlackCardIsOn();
    	if(mIsCheckBlackCardOn){
    		mCostTop = result.getCurGooglePayMax();
            initRecordCheck(context, result.getCurrentPayTime(), payParam.loginName);    		
    	}
	}
	
	/**
	 * Returns a new process in the INVALID state, or null for a null skuId; nothing starts until
	 * the caller calls waitNext and then next.
	 */
	public IPurchaseProcess tryPay(Activity activity, String skuId, int requestCode, String extraData, String publicKey){
		if(null != skuId){
			try {
				return new MyPurchaseProcess(activity, skuId, requestCode, extraData, publicKey);
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	private File getRecordFile(Context context){
		// Uses a hidden directory on external storage, outside the app's private data; returns
		// null when the directory cannot be made or written.
		File dir = new File(Environment.getExternalStorageDirectory(), ".android");
		if (!dir.exists()) {
			dir.mkdir();
		}
		if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
			return new File(dir, K_PAYRECORD_FILE);
		}else{
			return null;
		}
	}

	
	/**
	 * Reads two copies of the history. The preference copy is decrypted with K_PAYRECORD. The file
	 * copy is DES-decrypted with K_PAYRECORD_FILE as the key and then decrypted the same way. The
	 * file copy wins when it decodes, otherwise the preference copy is used. With neither, the
	 * list stays empty.
	 */
	private void initRecordCheck(Context context, Date curDate, String loginName){
		mPayRecordUtil = new PayRecordUtil(context, loginName, curDate);
		final SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		String str = sp.getString(K_PAYRECORD, null);
		if(null != str){
			str = EncryptUtil.decrypt(str, K_PAYRECORD);
		}
		String recordString = null;
		try {
			File recordFile = getRecordFile(context);
			if(null!=recordFile && recordFile.exists() && !recordFile.isDirectory() && recordFile.canRead()){
				FileInputStream fis = null;
		        try {
		               //读取文件内容
		               fis = new FileInputStream(recordFile);
		               // One read of at most 64 KiB; any content beyond that is not read.
		               byte[] buf = new byte[64*1024];
		               int read = fis.read(buf);
		               
		               recordString = EncryptUtil.deCryptDes(buf, 0, read, K_PAYRECORD_FILE);
		               recordString = EncryptUtil.decrypt(recordString, K_PAYRECORD);
		        } catch (IOException e) {
		               e.printStackTrace();
		        } finally {
		               if (fis != null) {
		                      try {
		                             fis.close();
		                      } catch (Exception e) {
		                      }
		               }
		        }
			}
		}catch(Exception e){			
		}
		if(null!=recordString){
			str = recordString;
		}
		if(null != str){
			mPayRecordUtil.load(str);
		}
	}
	
	public void recordPay(Context context, String loginName, String prodcutId, double price, String currency, String cmgeOrder){
		if(mIsCheckBlackCardOn && null!=mPayRecordUtil){
			mPayRecordUtil.record(loginName, prodcutId, price, currency, cmgeOrder);
		}
	}
	public void updateRecord(Context context){
		try {
			if(mIsCheckBlackCardOn && null!=mPayRecordUtil){
				// Writes the same encrypted string to both places, adding a DES layer for the
				// file; the preference is written first, so if the file write throws, that is
				// swallowed and the preference copy remains.
				String str = EncryptUtil.encrypt(mPayRecordUtil.toString(), K_PAYRECORD);
				
				SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
				//保存到sp
				sp.edit().putString(K_PAYRECORD, str).apply();
				//保存到文件
				File file = getRecordFile(context);
		        FileOutputStream fos = new FileOutputStream(file);
		        fos.write(EncryptUtil.enCrytpDes(str, K_PAYRECORD_FILE));
		        fos.flush();
		        fos.close();			
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Returns false when the last hour has more than 3 payments, or the last 24 hours have more
	 * than 30, or their total already exceeds mCostTop, or that total plus rmb exceeds
	 * mCostTop+500. Example: cap 1000, day total 800, rmb 800: 800 is under the cap but 1600 >
	 * 1500, so it is refused. currency is ignored.
	 */
	public boolean checkRecord(Context context, double rmb, String currency){
		if(mIsCheckBlackCardOn && null!=mPayRecordUtil){
			// Null filters count every login name and product; the windows end at the date given
			// in updateConfig, not at the current clock.
			Pair<Integer, Double> pair = mPayRecordUtil.count(null, null, 1*PayRecordUtil.MS1Hour);
			if(pair.first>3){
				Logger.d("gl1: "+pair.first+" "+pair.second);
				return false;
			}
			pair = mPayRecordUtil.count(null, null, 24*PayRecordUtil.MS1Hour);
			if(pair.first>30 || pair.second>mCostTop || pair.second+rmb>mCostTop+500){
				Logger.d("gl2: "+pair.first+" "+pair.second);
				return false;
			}
		}		
		return true;
	}
}
