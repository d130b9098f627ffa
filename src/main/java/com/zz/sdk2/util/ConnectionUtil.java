/*
 * Posts URL-encoded forms to the SDK's server and parses the JSON answer into a result object.
 * doRequest tries each base address from Constants in order and stops at the first HTTP 200 answer
 * whose body is a JSON object; the typed methods build their parameters with pairs, which drops
 * null values, before calling it. Every call blocks on the network.
 */
package com.zz.sdk2.util;

import android.content.Context;

import com.zz.sdk2.IPurchaseFeedback;
import com.zz.sdk2.entity.PayChannel;
import com.zz.sdk2.entity.PayParam;
import com.zz.sdk2.result.BaseResult;
import com.zz.sdk2.result.ResultPayList;
import com.zz.sdk2.result.ResultRequest;
import com.zz.sdk2.util.Constants.URL;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Requests to the SDK's server: a form POST to an action, answered with a JSON object. Blocking;
 * call it off the main thread.
 */
public class ConnectionUtil {

	private static final ConnectionUtil sInstance = new ConnectionUtil();

	/**
	 * The context is not used; every caller shares one instance.
	 */
	public static ConnectionUtil getInstance(Context ctx) {
		return sInstance;
	}

	/**
	 * Posts params to the action on each server in turn until one answers.
	 * @return a new result of the class, filled from the answer; isUsed() is false if no server
	 *         answered with JSON
	 */
	public <T extends BaseResult> T doRequest(Class<T> clazz, URL action, List<BasicNameValuePair> params) {
		T result;
		try {
			// The class needs a public no-argument constructor; otherwise the call fails with
			// IllegalArgumentException naming it.
			result = clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(clazz.getName(), e);
		}
		// No action means nothing is sent and the result stays unused.
		if (action == null) {
			return result;
		}
		String form = URLEncodedUtils.format(params, "UTF-8");
		for (String server : Constants.getUrlServer()) {
			// The path is joined with exactly one slash: bases "a/b" and "a/b/" both give
			// "a/b/pay/list" for GET_PAYMENT_LIST.
			String url = server.endsWith("/") ? server + action.path : server + "/" + action.path;
			try {
				String body = post(url, form);
				Logger.d("request " + url + " -> " + body);
				// A body that is not a JSON object throws JSONException here, so the next server
				// is tried just as after a network error.
				result.parseJson(new JSONObject(body));
				// The first answer that parses ends the loop, even when its status is an error.
				break;
			} catch (IOException e) {
				Logger.e("request " + url + ": " + e);
			} catch (JSONException e) {
				Logger.e("request " + url + ": " + e);
			}
		}
		// With no servers set or none answering, the result comes back unused.
		return result;
	}

	/** The channels of the game server for the account. */
	public ResultPayList getPaymentList(String gameServerId, String loginName) {
		return doRequest(ResultPayList.class, URL.GET_PAYMENT_LIST, pairs("serverId", gameServerId,
				"loginName", loginName));
	}

	/** The channels of the game server for the account, each with its goods for the price point. */
	public ResultPayList getPropPaymentList(String gameServerId, String loginName, String propId) {
		return doRequest(ResultPayList.class, URL.GET_PROP_PAYMENT_LIST, pairs("serverId",
				gameServerId, "loginName", loginName, "propId", propId));
	}

	/** Makes the order of the payment through the channel; its action and answer follow the type. */
	public ResultRequest charge(PayParam payParam, PayChannel payChannel) {
		// way goes as "1" or "0", and null values such as a missing propId are left out of the
		// form.
		List<BasicNameValuePair> params = pairs("loginName", payParam.loginName, "roleName",
				payParam.roleName, "gameServerName", payParam.gameServerName, "selfDefine",
				payParam.selfDefine, "propId", payParam.propId, "way", payParam.way ? "1" : "0",
				"amount", Utils.price2str(payParam.amount), "serverId", Utils.getGameServerId(null),
				"projectId", Utils.getProjectId(null), "productId", Utils.getProductId(null));
		// The result class and action follow the payment type; payChannel.getChargeParameters
		// receives the list and its return is what is posted.
		return doRequest(PayTypeHelper.getChargeResultClass(payParam.mPayType),
				PayTypeHelper.getChargeAction(payParam.mPayType), payChannel.getChargeParameters(params));
	}

	/** Hands the data of a finished payment to the server, which confirms the order with it. */
	public BaseResult feedback(PayParam payParam, String cmgeOrder, IPurchaseFeedback feedback) {
		List<BasicNameValuePair> params = pairs("loginName", payParam.loginName, "cmgeOrderNum", cmgeOrder);
		// The feedback pairs are added after the login name and the order number.
		for (Map.Entry<String, String> e : feedback.genData().entrySet()) {
			params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return doRequest(BaseResult.class, PayTypeHelper.getFeedbackAction(payParam.mPayType), params);
	}

	/** @param kv names and values in turn; null values are left out */
	static List<BasicNameValuePair> pairs(String... kv) {
		List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		// kv must hold an even count; with an odd one the last name reads past the end and throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
			}
		}
		// The list is a mutable ArrayList, so callers such as feedback may add to it.
		return p;
	}

	private static String post(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
		try {
			// 15 s to connect and 30 s per read; past these limits the IOException sends doRequest
			// on to the next server.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes an IOException, which doRequest treats as a failed
			// server.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
