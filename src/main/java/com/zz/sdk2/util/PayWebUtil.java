/*
 * Runs a web-page payment as a one-step state machine. waitNext moves INVALID to BILL_READY, next
 * opens a WebDialog on the URLs from ResultRequestURL, and the dialog's completion callback sets
 * SUCCESS or records an error before set_finish releases the waiting caller. No feedback data is
 * produced.
 */
package com.zz.sdk2.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zz.sdk2.IPurchaseFeedback;
import com.zz.sdk2.IPurchaseProcess;
import com.zz.sdk2.R;
import com.zz.sdk2.result.ResultRequestURL;
import com.zz.sdk2.widget.WebDialog;

public class PayWebUtil {

	/**
	 * 尝试订购测试
	 */
	public static IPurchaseProcess tryPay(Activity activity, ResultRequestURL url) {
		// Returns null only if constructing the process throws; the constructor only stores its
		// arguments.
		IPurchaseProcess process = null;
		try {
			process = new MyPurchaseProcess(activity, url);
		} catch (Exception e) {
		}
		return process;
	}
	
	enum STATE {
		INVALID,
		BILL_READY,
		BILL_ING,
		BILL,
		SUCCESS,
		__MAX__;
	}
	
	static class MyPurchaseProcess extends IPurchaseProcess {

		enum PayDesc implements IPayDesc {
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
		
		final Activity mHost;
		STATE mCur;
		
		final ResultRequestURL url;

		MyPurchaseProcess(Activity host, ResultRequestURL url) {
			mHost = host;
			this.url = url;
			mCur = STATE.INVALID;
		}

		@Override
		public String getDesc(Context context) {
			return super.getDesc(context);
		}

		@Override
		public boolean waitNext() {
			// After the dialog finishes, mCur is either SUCCESS or still BILL_ING, so both reach
			// the default branch and the flow ends with false.
			wait_finish();
			boolean ret = false;
			switch (mCur) {
			case INVALID:
				mCur = STATE.BILL_READY;
				ret = true;
				set_ready();
				break;
			case BILL:
				mCur = STATE.SUCCESS;
				break;
			default:
				break;
			}
			return ret;
		}

		@Override
		public boolean next() {
			boolean ret = true;
			set_run();
			switch (mCur) {
			case BILL_READY:
				mCur = STATE.BILL_ING;
				callBilling();
				break;
			default:
				set_finish();
				ret = false;
				break;
			}
			return ret;
		}

		@Override
		public int cur() {
			return mCur.ordinal();
		}

		@Override
		public int total() {
			// __MAX__ has ordinal 4, giving a total of 3, which is the ordinal of SUCCESS.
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
			return null;
		}

		
		public void callBilling() {
			int code = url.getCodeNumber();
			if(code == 3){
			}
			final WebDialog dialog =new WebDialog(mHost, url.mUrl, url.mUrlGuard, url.mUrlGuardFailed);
			dialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {
				
				@Override
				public void onComplete(Bundle values, Throwable error) {
					// The dialog is closed first; the result comes only from the bundle's "code"
					// entry, and only "success" counts.
					dialog.dismiss();
					String errcode = values==null ? null: values.getString("code");
					
					if ("success".equals(errcode)) {
						mCur = STATE.SUCCESS;
					} else {
						// With a null bundle errMsg is null, and the "" prefix turns it into the
						// text null for set_error.
						String errMsg = values==null ? errcode: values.getString("error");
						set_error("" + errMsg);
					}
					set_finish();
				}
			});
			dialog.show();
		}
		
	}

}
