/*
 * Maps each PayType to what the payment screens and server calls need: an icon drawable, the URL
 * action that creates an order, the URL action that reports a result, and the class used to parse
 * the order reply. Sub-types not handled by name are resolved one level through getParent(), so a
 * channel whose parent is GASH_PLUS, MOL, MOL_TH or MY_CARD shares its parent's action and result
 * class. isValid filters which types are offered. setGoogleIsOn sets a process-wide flag that,
 * when on, leaves Google Play as the only valid type.
 */
package com.zz.sdk2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zz.sdk2.R;
import com.zz.sdk2.entity.PayType;
import com.zz.sdk2.result.ResultRequest;
import com.zz.sdk2.result.ResultRequestGoogleOrder;
import com.zz.sdk2.result.ResultRequestURL;
import com.zz.sdk2.result.ResultRequestURLMycard;
import com.zz.sdk2.util.Constants.URL;

public class PayTypeHelper {
	/**
	 * Static, so one setting applies to every caller of isValid; it is true only when
	 * setGoogleIsOn asked for it while on Wi-Fi.
	 */
	private static boolean googleIsOn = false;

	public static int getPayTypeIcon(PayType payType) {
		// 0 is returned for null, invalid or unmapped types, so callers should treat 0 as no icon.
		int idRes = 0;
		if (payType != null && payType.isValid()) {
			switch (payType) {
			case GASH_PLUS:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash;
				break;
			case GASH_PLUS_BNK80801:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_bnk80801;
				break;
			case GASH_PLUS_BNK80802:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_bnk80802;
				break;
			case GASH_PLUS_BNK80803:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_bnk80803;
				break;
			case GASH_PLUS_BNK82201:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_bnk82201;
				break;
			case GASH_PLUS_COPPEZ01:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_coppez01;
				break;
			case GASH_PLUS_TELFET01:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_telfet01;
				break;
			case GASH_PLUS_TELTCC01:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_teltcc01;
				break;
			case GASH_PLUS_TELSON04:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_elson04;
				break;
			case GASH_PLUS_TELCHT05:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_telcht05;
				break;
			case GASH_PLUS_TELCHT07:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_telcht07;
				break;
			case GASH_PLUS_TELCHT06:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_telcht06;
				break;
			case GASH_PLUS_HK:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_hk;
				break;
			case GASH_PLUS_TW:
				idRes = R.drawable.com_zz_sdk_pay_icon_gash_tw;
				break;
			case GOOGLE_PLAY:
				idRes = R.drawable.com_zz_sdk_pay_icon_googleplay;
				break;
			case TW_MOBILE:
				idRes = R.drawable.com_zz_sdk_pay_icon_twdgd;
				break;
			case YUAN_CHUAN:
				idRes = R.drawable.com_zz_sdk_pay_icon_yuanchuan;
				break;
			case MY_CARD:
				idRes = R.drawable.com_zz_sdk_pay_icon_mycard;
				break;
			case MY_CARD_BILLING:
				idRes = R.drawable.com_zz_sdk_pay_icon_mycard_billing;
				break;
			case MY_CARD_BILLING_21:
				idRes = R.drawable.com_zz_sdk_pay_icon_mycard_billing_21;
				break;
			case MY_CARD_BILLING_22:
				idRes = R.drawable.com_zz_sdk_pay_icon_mycard_billing_22;
				break;
			case MY_CARD_BILLING_23:
				idRes = R.drawable.com_zz_sdk_pay_icon_mycard_billing_23;
				break;
			case MY_CARD_BILLING_24:
				idRes = R.drawable.com_zz_sdk_pay_icon_mycard_billing_24;
				break;
			case MY_CARD_BILLING_25:
				idRes = R.drawable.com_zz_sdk_pay_icon_mycard_billing_25;
				break;
			case MY_CARD_INGAME:
				idRes = R.drawable.com_zz_sdk_pay_icon_mycard_ingame;
				break;
			case MOL_TH:
			case MOL:
				idRes = R.drawable.com_zz_sdk_pay_icon_mol;
				break;
			default:
				break;
			}
		}

		return idRes;
	}

	public static URL getChargeAction(PayType payType) {
		URL action = null;
		// payType must not be null, since a switch on a null enum throws NullPointerException.
		switch (payType) {
		case GOOGLE_PLAY:
			action = URL.GET_GL_ORDER;
			break;
		case TW_MOBILE:
			action = URL.GET_TW_ORDER;
			break;
		case YUAN_CHUAN:
			action = URL.GET_FAREASTONE_RECORD;
			break;
		case MOL_TH:
		case MOL:
		case MY_CARD:
		case GASH_PLUS:
		// Java still matches the explicit ZY_COIN and OBBELIA labels below even though default
		// comes first, so only unlisted types take this branch. For example, a sub-type whose
		// parent is GASH_PLUS resolves to GET_GASH_ORDER, while one whose parent has no mapping
		// yields null.
		default:
			payType = payType.getParent() != null ? payType.getParent()
					: payType;
			switch (payType) {
			case GASH_PLUS:
				action = URL.GET_GASH_ORDER;
				break;
			case MOL:
				action = URL.GET_MOL_ORDER;
				break;
			case MOL_TH:
				action = URL.GET_MOL2_ORDER;
				break;
			case MY_CARD:
				action = URL.GET_MYCARD_ORDER;
				break;
			default:
				break;
			}
			break;
		// Logged and left null, so callers must handle a missing action.
		case ZY_COIN:
			Logger.d("unsupport paytype:" + payType);
			break;
		case OBBELIA:
			action = URL.GET_OBBELIA_RECORD;
			break;
		}

		return action;
	}

	public static URL getFeedbackAction(PayType payType) {
		URL action = null;
		// Only these three types report back through a feedback action; every other type returns
		// null.
		switch (payType) {
		case GOOGLE_PLAY:
			action = URL.FEEDBACK_GL_RECORD;
			break;
		case TW_MOBILE:
			action = URL.FEEDBACK_TW_RECORD;
			break;
		case YUAN_CHUAN:
			action = URL.FEEDBACK_FAREASTONE_RECORD;
			break;
		default:
			break;
		}

		return action;
	}

	public static Class<? extends ResultRequest> getChargeResultClass(
			PayType payType) {
		Class<? extends ResultRequest> response = null;
		switch (payType) {
		case GOOGLE_PLAY:
			response = ResultRequestGoogleOrder.class;
			break;
		case TW_MOBILE:
			response = ResultRequest.class;
			break;
		case YUAN_CHUAN:
			response = ResultRequestURL.class;
			break;
		// Matched by name before the parent lookup in default, so this type gets
		// ResultRequestURLMycard whatever its parent is.
		case MY_CARD_INGAME:
			response = ResultRequestURLMycard.class;
			break;

		case MOL_TH:
		case MOL:
		case MY_CARD:
		case GASH_PLUS:
		default:
			payType = payType.getParent() != null ? payType.getParent()
					: payType;
			switch (payType) {
			case GASH_PLUS:
			case MOL:
			case MOL_TH:
			case MY_CARD:
				response = ResultRequestURL.class;
				break;

			default:
				// Every branch assigns a class, with the base ResultRequest as the fallback, so a
				// non-null payType never yields null.
				response = ResultRequest.class;
				break;
			}
			break;
		case ZY_COIN:
			response = ResultRequest.class;
			break;
		}

		return response;
	}

	public static boolean isValid(PayType payType) {
		boolean isValid = false;
		// do/while(false) lets each rejection break to the single return with isValid still false.
		do {
			if (payType == null || !payType.isValid()) {
				break;
			}

			// With googleIsOn set, every other type is rejected before the switch.
			if (payType != PayType.GOOGLE_PLAY && googleIsOn) {
				break;
			}

			switch (payType) {
			case GOOGLE_PLAY:
				isValid = PayGooglePlayUtil.isValid();
				break;
			case ZY_COIN:
				Logger.d("Un-support paytype=" + payType);
				break;
			case MOL_TH:
			case MOL:
			case MY_CARD:
			case GASH_PLUS:
			default:
				// Both inner branches accept, so any valid type other than GOOGLE_PLAY and ZY_COIN
				// is valid here.
				payType = payType.getParent() != null ? payType.getParent()
						: payType;
				switch (payType) {
				case MOL:
				case MOL_TH:
				case GASH_PLUS:
				case MY_CARD:
				case OBBELIA:
					isValid = true;
					break;
				default:
					isValid = true;
					break;
				}

				break;
			}

		} while (false);

		return isValid;
	}

	/**
	 * googleIsOn becomes true only when is_on is true and the active network is Wi-Fi; a missing
	 * network, a non-Wi-Fi connection, an exception or is_on false all reset it to false.
	 */
	public static void setGoogleIsOn(Context context, boolean is_on) {
		if (is_on) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo net = cm.getActiveNetworkInfo();
				if (net != null
						&& net.getType() == ConnectivityManager.TYPE_WIFI) {
					googleIsOn = true;
					return;
				}
			} catch (Exception e) {
				Logger.d("unknow networkinfo");
			}
		}
		googleIsOn = false;

	}

}
