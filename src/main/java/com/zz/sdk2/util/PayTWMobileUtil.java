/*
 * Runs a carrier-billing purchase as a three-step state machine: single sign-on login through
 * TWMAuth, an AA call through inAppPurchase.getIAPInfo, then billing through getBillingInfo. A
 * caller alternates waitNext(), which blocks on the previous step and moves to the next READY
 * state, with next(), which starts that step's asynchronous call. Each callback records the
 * outcome, sets the completed state or an error, and calls set_finish to release the waiting
 * caller. The steps share state through fields: login stores the LoginData and uid, and the AA
 * step stores the transaction id that billing then sends. The singleton holds one TWMAuth that it
 * hands to every process it creates.
 */
package com.zz.sdk2.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.taiwanmobile.pt.iap.inAppPurchase;
import com.twm.android.ssoutil.LoginData;
import com.twm.android.ssoutil.TWMAuth;
import com.twm.android.ssoutil.TWMAuthListener;
import com.zz.sdk2.IPurchaseFeedback;
import com.zz.sdk2.IPurchaseProcess;
import com.zz.sdk2.R;

import java.util.HashMap;

public class PayTWMobileUtil {
	
	private boolean flag =false;
	
	/**
	 * One auth object per singleton, passed to each process that tryPay builds.
	 */
	private TWMAuth twmsso = new TWMAuth(600);
	
	private static PayTWMobileUtil sInstance;
	/**
	 * Only the first call's context matters; later calls return the same instance until clean()
	 * clears it, after which a new instance with a new TWMAuth is built.
	 */
	public synchronized static PayTWMobileUtil getInstance(Context context) {
		if ( sInstance == null ) {
			sInstance = new PayTWMobileUtil(context);
		}
		return sInstance;
	}
	
	public synchronized static void clean() {
		sInstance = null;
	}

	private PayTWMobileUtil(Context context) {
		
	}
	
	enum STATE {
		INVALID,
		LOGIN_READY,
		LOGIN_ING,
		LOGIN,
		AA_READY,
		AA_ING,
		AA,
		BILL_READY,
		BILL_ING,
		BILL,
		SUCCESS,
		__MAX__;
	}
	
	static final String K_UID = "uid";
	static final String K_TID = "tid";
	static final String K_STATUS = "status";
	static final String DEF_STATUS = "0";
	static final String DEF_AA_CHANNELID = "0";
	static final String DEF_AA_PAYSTATUS = "";
	public static String getSkuID(double amt) {
		return null;
	}
	
	/**
	 * 尝试订购测试
	 */
	public IPurchaseProcess tryPay(Activity activity, String id) {
		// Returns null when id is null or the process constructor throws; otherwise returns a
		// process in the INVALID state, which the caller drives with waitNext and next.
		IPurchaseProcess process = null;
		try {
			if ( id != null ) {
				process = new MyPurchaseProcess(twmsso,activity, id);
			}
		} catch (Exception e) {
		}
		return process;
	}

	/**
	 * The result is passed as the network type to TWMAuth.getLoginData: "0" only for a cellular
	 * connection on one of the listed SIM operators, "1" for any other active connection, and "3"
	 * when there is no active network or a lookup throws.
	 */
	private static String chkNetwork(Context context) {
		try {
			TelephonyManager telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			ConnectivityManager mgrConnectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = mgrConnectivity.getActiveNetworkInfo();

			if (activeNetwork != null) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					// Cellular network: "0" for these SIM operators, otherwise "1".
					String sim = telMgr.getSimOperator();
					if ("46697".equals(sim)) {
						return "0";
					}

					if ("46699".equals(sim)) {
						return "0";
					}

					if ("46693".equals(sim)) {
						return "0";
					}

					return "1";
				}

				// Non-cellular network.
				return "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No active network, or the lookup failed.
		return "3";
	}
	
	static class MyPurchaseProcess extends IPurchaseProcess {

		
		enum PayDesc implements IPayDesc {
			AA_FAILED {
				@Override
				public String desc(Context context) {
					return context.getString(R.string.com_zzsdk2_recharge_twmobile_err_aa);
				}
			},
			BILL_FAILED {
				@Override
				public String desc(Context context) {
					return context.getString(R.string.com_zzsdk2_recharge_twmobile_err_bill);
				}
			},
			LOGIN_FAILED {
				@Override
				public String desc(Context context) {
					return context.getString(R.string.com_zzsdk2_recharge_twmobile_err_login);
				}
			},
			;
			
			public String desc(Context context) {
				return toString();
			}
		}

		/**
		 * Filled from the latest inAppPurchase result by updatePurchaseResult; the tid saved by
		 * the AA step is the id that billing later sends.
		 */
		private String rcode = "";
		private String desc = "";
		private String tid = "";
		private String uid = "";
		private String status = "";
		private String iaptype = "";

		private final TWMAuth twmsso;
		MyPurchaseProcess(TWMAuth sso, Activity activity, String cId) {
			twmsso = sso;
			mHost = activity;
			mCID = cId;
			networktype = chkNetwork(activity);
			mCur = STATE.INVALID;
		}
		
		final Activity mHost;
		final String mCID;
		final String networktype;
		STATE mCur;

		@Override
		public String getDesc(Context context) {
			// desc starts empty and is replaced by each purchase result's description, so the base
			// description is used only if a result set it to null.
			return desc != null ? desc :  super.getDesc(context);
		}

		@Override
		public boolean waitNext() {
			// Blocks until the running step calls set_finish. A failed step leaves mCur at its
			// _ING state, which lands in default and returns false, ending the flow.
			wait_finish();
			switch (mCur) {
			case INVALID:
				mCur = STATE.LOGIN_READY;
				break;
			case LOGIN:
				mCur = STATE.AA_READY;
				break;
			case AA:
				mCur = STATE.BILL_READY;
				break;
			// BILL moves to SUCCESS and, having no break, falls into default, so this last call
			// returns false without set_ready while isFinished() turns true.
			case BILL:
				mCur = STATE.SUCCESS;
			default:
				return false;
			}
			set_ready();
			return true; 
		}

		@Override
		public boolean next() {
			// Each READY state moves to its _ING state before the asynchronous call, so the
			// callback can overwrite it with the completed state; any other state finishes at once
			// and returns false.
			set_run();
			switch (mCur) {
			case LOGIN_READY:
				mCur = STATE.LOGIN_ING;
				tryLogin(mHost);
				break;
			case AA_READY:
				mCur = STATE.AA_ING;
				callAA(mCID);
				break;
			case BILL_READY:
				mCur = STATE.BILL_ING;
				callBilling();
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
			// __MAX__ has ordinal 11, so total is 10, which equals the ordinal of SUCCESS;
			// cur()/total() reaches 10/10 only on success.
			return STATE.__MAX__.ordinal()-1;
		}

		@Override
		public boolean isFinished() {
			return mCur == STATE.SUCCESS;
		}

		@Override
		public void done() {
			
		}

		@Override
		public IPurchaseFeedback feedback() {
			// Gives data only after SUCCESS. The anonymous object copies the fields at this
			// moment, and genData emits tid, uid and a fixed status of "0".
			return isValid() && isFinished() ? 
			new IPurchaseFeedback() {
				
				String mRcode = rcode;
				String mDesc = desc;
				String mTid = tid;
				String mUid = uid;
				String mStatus = "0";
				
				@Override
				public HashMap<String, String> genData() {
					HashMap<String,String> data = new HashMap<String,String>();
					data.put(K_TID,mTid);
					data.put(K_UID,mUid);
					data.put(K_STATUS,mStatus);
					return data;
				}
			} : null;
		}

		private void updatePurchaseResult(inAppPurchase purchase) {
					
			iaptype = purchase.getIAPType();
			rcode = purchase.getRCode();
			desc = purchase.getRDesc();
			tid = purchase.getTransId();

			String pos_uid = purchase.getUid();

			// A purchase result with a null or empty uid keeps the uid obtained at login.
			if(pos_uid!=null&&pos_uid.length()>0){
				uid = pos_uid;
			}

			status = purchase.getStatus();
		}
		      
		protected boolean isPurchaseSuccess(String query) {
			// Because the literal query is the receiver, a null iaptype gives false instead of
			// throwing; success needs both the expected IAP type and result code "0".
			return query.equals(iaptype) && "0".equals(rcode);
		}
	
	    private LoginData mLoginData;
	    private void setLoginStatus(LoginData logindata, boolean isLoggedIn, String token)
	    {		
	    	// Stored even on failure; callAA and callBilling pass this LoginData, so they rely on
	    	// login having succeeded first.
	    	mLoginData = logindata;

			if (logindata != null && isLoggedIn)
			{
				mCur = STATE.LOGIN;
				uid = logindata.getUid();
			}else{
				set_error(PayDesc.LOGIN_FAILED);
			}
			// Called on both outcomes, so the thread blocked in waitNext resumes; on failure mCur
			// stays LOGIN_ING.
			set_finish();
	    }

	    private void tryLogin(Activity con){
	    	 twmsso.getLoginData(con, new TWMAuthListener() {
	                
	    		/**是否已登入*/
	    		public void onComplete(LoginData logindata)
	             {
	                 //INFO: logindata retcode == "0" 登入成功
	    			if(logindata.getRetCode().equals("0")){
	    				setLoginStatus(logindata, true, "sso");
	    			}else{
	    				setLoginStatus(logindata, false, "sso");
	    			}
	             }

	             public void onError(int errorType, String errorDescription, Throwable error)
	             {
	             }

	             /**登出*/
	             public void onLogout(int errorType)
	             {
	            	 // A logout is reported as a failed login, so waitNext sees LOGIN_ING and
	            	 // stops the flow.
	            	 setLoginStatus(null, false, "sso");
	             }

	         }, networktype);
	    }
	    

		public void callAA(final String pn) {

			// Subclassed so onReturnResult copies the result into this process before judging it;
			// mCur becomes AA only when the result type reads "aa" with code "0".
			inAppPurchase iap = new inAppPurchase() {
			
				@Override
				public void onReturnResult() {
					super.onReturnResult();
					updatePurchaseResult(this);
					if (isPurchaseSuccess("aa")) {
						mCur = STATE.AA;
					} else {
						set_error(PayDesc.AA_FAILED);
					}
					set_finish();
				}

			};
			// The id given to tryPay is sent here as pn.
			iap.getIAPInfo(mHost, mLoginData, pn, "0","");
		}

		public void callBilling() {

			inAppPurchase iap = new inAppPurchase() {
			
				@Override
				public void onReturnResult() {
					super.onReturnResult();
					updatePurchaseResult(this);
					if (isPurchaseSuccess("billing")) {
						mCur = STATE.BILL;
					} else {
						set_error(PayDesc.BILL_FAILED);
					}
					set_finish();
				}

			};
			// Sends the tid saved from the AA result, so this step depends on AA having succeeded.
			iap.getBillingInfo(mHost, mLoginData,tid);
		}
		
		public void callCheck(String tid) {

			inAppPurchase iap = new inAppPurchase() {
			
				@Override
				public void onReturnResult() {
					super.onReturnResult();
					updatePurchaseResult(this);
					if (isPurchaseSuccess("check")) {
					}
				}

			};
			// Copies the queried transaction's result into the fields but changes neither mCur nor
			// the finish signal.
			iap.getCheckInfo(mHost, tid);
		}
		
	}

}
