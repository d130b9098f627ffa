/*
 * Maps one gift-pack entry from a server JSON object onto a UserGame subclass for display. Apart
 * from the setters, parseJson is the only way the fields get filled. It reads ids, text, image
 * paths and an epoch end time, puts the server resource prefix in front of both image paths, and
 * turns the end time into a date string using a localized pattern. buildJson returns null, so
 * these objects are only read from JSON and never written back.
 */
package com.alnevio.online.domain;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.utils.JSONUtil;
import com.alnevio.online.utils.StringPropertiesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 *<p>Description:天天类型的实体类</p>
 *
 */
public class GragnoInfo extends UserGame {
	private static final long serialVersionUID = 1L;
	/**游戏大标题*/
	private String title;
	/**兑换码*/
	private String exchangeCode;
	/**礼包展示小图*/
	private String icon;
	/**背景大图*/
	private String backgroundIcon;
	/**领取地址*/
	private String interfaceUrl;
	/**礼包截止时间*/
	private String endTime;
	/**状态*/
	private int status = 0;
	/**是否是第一次进入*/
	private boolean isGetIn = false;
	
	/**天天id*/
	private int gragnoId;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getExchangeCode() {
		return exchangeCode;
	}
	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getInterfaceUrl() {
		return interfaceUrl;
	}
	public void setInterfaceUrl(String interfaceUrl) {
		this.interfaceUrl = interfaceUrl;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public boolean isGetIn() {
		return isGetIn;
	}
	public void setGetIn(boolean isGetIn) {
		this.isGetIn = isGetIn;
	}
	public int getGragnoId() {
		return gragnoId;
	}
	public void setGragnoId(int gragnoId) {
		this.gragnoId = gragnoId;
	}
	
	public String getBackgroundIcon() {
		return backgroundIcon;
	}
	public void setBackgroundIcon(String backgroundIcon) {
		this.backgroundIcon = backgroundIcon;
	}
	@Override 
	public JSONObject buildJson() {
		return null;
	}
	@Override
	public void parseJson(JSONObject jObject) throws Exception {
		// -1 marks an entry whose JSON has no "id".
		gragnoId = JSONUtil.getInt(jObject, "id", -1);
		// gameId and name are inherited from UserGame; when the key is missing, the fallback
		// "unknow" is stored and shown as is.
		gameId = JSONUtil.getString(jObject, "productId", null);
		name = JSONUtil.getString(jObject, "productName", "unknow");
		title = JSONUtil.getString(jObject, "title", "unknow");
		// The prefix is added even when "icon" is missing, so an absent icon becomes the bare
		// prefix, not an empty string; backgroundIcon below works the same way.
		icon = HttpConstant.SERVER_RESOURCE_SPREFIX+JSONUtil.getString(jObject, "icon", "");
		backgroundIcon = HttpConstant.SERVER_RESOURCE_SPREFIX+JSONUtil.getString(jObject, "backgroundIcon", "");
		interfaceUrl = JSONUtil.getString(jObject, "interfaceUrl", "");
		long time = JSONUtil.getLong(jObject, "endTime", -1L);
		// Only negative values become "unknow", and that includes the -1 default for a missing
		// key; a time of 0 is not negative and is formatted as the epoch date.
		if(time<0){
			endTime = "unknow";
		}else{
			// The localized "year_month_day" template gets the pattern letters yyyy, MM and dd as
			// format arguments, so date order and separators come from string resources;
			// SimpleDateFormat then renders the millisecond time in the default time zone.
			String timeFormat = String.format(StringPropertiesUtil.getString("year_month_day"), "yyyy","MM","dd");
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
			endTime = simpleDateFormat.format(new Date(time));
		}
		// The redeem code comes from the JSON key "activeCode", not "exchangeCode".
		exchangeCode = JSONUtil.getString(jObject, "activeCode", "");
		status = JSONUtil.getInt(jObject, "status", 0);
	}
}
