/*
 * Holds one payment channel offered for a charge. parseJson fills the fields from a server JSON
 * object, buildJson writes them back out, and getChargeParameters turns the chosen channel into
 * request parameters. The channel's PayType is looked up from an integer code and drives validity,
 * the fallback display name and the grouping done by PayChannelTree. The fields are public or
 * protected and set directly, so a subclass can replace type and override getType and
 * getPayChannel.
 */
package com.zz.sdk2.entity;

import com.zz.sdk2.util.JsonParseInterface;
import com.zz.sdk2.util.PayTypeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付渠道对象。
 */
public class PayChannel implements JsonParseInterface {

	static final String K_ID = "id";

	static final String K_NAME = "name";

	static final String K_DESC = "desc";

	static final String K_TYPE = "type";

	static final String K_PAYTYPENAME = "payTypeName";

	static final String K_PAYID = "payId";

	/**
	 * The four goods keys below are read and written together; buildJson emits them only when
	 * goodsId is set.
	 */
	static final String K_GOODSID = "goodsId";
	static final String K_AMOUNT = "amount";
	static final String K_PROPID = "propId";
	static final String K_CURRENCY = "currency";
	static final String K_SERVER_ID = "serverId";

	/**
	 * 渠道ID
	 */
	public String channelId;

	/**
	 * 渠道名称
	 */
	protected String channelName;

	/**
	 * 服务器ID
	 */
	public String serverId;

	/**
	 * 渠道描述
	 */
	public String desc;

	/**
	 * 渠道支付类型
	 */
	protected PayType type;

	/**
	 * 货品ID
	 */
	public String goodsId;

	/**
	 * 货品金额
	 */
	public Double amount;

	/**
	 * 道具ID
	 */
	public String propId;

	/**
	 * 货品货币符号
	 */
	public String currency;

	/**
	 * 解析 /(字母)_(字符串)/
	 */
	private final Pattern PATTERN = Pattern.compile("[a-zA-Z]+_(.*)");

	public PayChannel() {
		super();
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put(K_ID, this.channelId);
		obj.put(K_NAME, this.channelName);

		obj.put(K_DESC, this.desc);
		// -1 stands for "no type" when the channel was never parsed and type is still null.
		obj.put(K_TYPE, this.type == null ? -1 : this.type.getType());
		obj.put(K_SERVER_ID, this.serverId);

		if (this.goodsId != null) {
			obj.put(K_GOODSID, this.goodsId);
			obj.put(K_AMOUNT, this.amount);
			obj.put(K_PROPID, this.propId);
			obj.put(K_CURRENCY, this.currency);
		}
		return obj;
	}

	public boolean isValid() {
		return PayTypeHelper.isValid(this.type);

	}

	/**
	 * 从 JSON 中解析渠道信息
	 */
	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {

			int t;

			this.channelId = json.optString(K_ID, "-1");
			this.channelName = json.optString(K_NAME, null);
			if (this.channelName == null) {
				this.channelName = json.optString(K_PAYTYPENAME, null);
			}
			this.serverId = json.optString(K_SERVER_ID, null);
			this.desc = json.optString(K_DESC, null);

			// K_TYPE int 类型
			t = json.optInt(K_TYPE, -1);
			// The numeric code may come under either "type" or "payId". optInt gives -1 when
			// "type" is absent or not an int, and only then is "payId" tried.
			if (t == -1) {
				// K_PAYID int 类型
				t = json.optInt(K_PAYID, -1);
			}

			/**
			 * 取渠道编码
			 */
			this.type = PayType.fromType(t);

			this.goodsId = json.optString(K_GOODSID, null);
			// Double.MIN_VALUE is used as a marker for a missing "amount", which is then stored as
			// null rather than as a number.
			this.amount = json.optDouble(K_AMOUNT, Double.MIN_VALUE);
			if (Double.MIN_VALUE == this.amount) {
				this.amount = null;
			}
			this.currency = json.optString(K_CURRENCY, null);
			this.propId = json.optString(K_PROPID, null);

			if (this.channelName == null) {
				// 无名称，取 payTypeName
				this.channelName = json.optString(K_PAYTYPENAME, null);
			}
			// type cannot be null here because fromType returns __MAX__ for unknown codes. __MAX__
			// is invalid, so an unknown code with no name in the JSON leaves the name null.
			if (this.channelName == null && this.type.isValid()) {
				// 无名称，从配置中查
				this.channelName = this.type.getDefName();
			}
			if (this.channelName != null) {
				// 名称的解析(过滤)
				Matcher m = PATTERN.matcher(channelName);
				// find() is unanchored, so a run of letters followed by an underscore is cut off
				// together with everything before it: "gashPlus_PAYEASY" becomes "PAYEASY", while
				// a name with no such underscore is kept as is.
				if (m.find()) {
					this.channelName = m.group(1);
				}
			}

		}
	}

	public List<BasicNameValuePair> getChargeParameters(List<BasicNameValuePair> param) {
		if (param == null) {
			param = new ArrayList<BasicNameValuePair>();
		}
		param.add(new BasicNameValuePair(K_CURRENCY, this.currency));
		param.add(new BasicNameValuePair(K_GOODSID, this.goodsId));
		// Needs type to be set, as it is after parseJson; a channel that was built but never
		// parsed still has a null type here.
		param.add(new BasicNameValuePair(K_PAYID, String.valueOf(this.type.getType())));

		return param;
	}

	@Override
	public String toString() {
		try {
			return getShortName() + ":\n" + this.buildJson().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		// Reached when building the JSON fails, so toString falls back to the short name alone.
		return getShortName();
	}

	@Override
	public String getShortName() {
		return "paies";
	}

	public PayType getType() {
		return this.type;
	}

	/**
	 * Unlike getType, which PayChannelTree overrides to report the selected child, this always
	 * returns the channel's own type, which is the group type for a tree.
	 */
	public PayType getTypeOwner() {
		return this.type;
	}

	/**
	 * @return the name
	 */
	public String getChannelName() {
		return channelName;
	}

	/**
	 * Returns the channel that is actually charged. PayChannelTree overrides it to return the
	 * selected child, or null when nothing is selected.
	 */
	public PayChannel getPayChannel() {
		return this;
	}

}
