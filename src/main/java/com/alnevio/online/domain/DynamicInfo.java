/*
 * Extends the headline item for feed entries. It reuses BroadCastInfo parsing, then replaces the
 * id, formats the publish date and maps a numeric type to an ActionType.
 */
package com.alnevio.online.domain;

import com.alnevio.online.type.ActionType;
import com.alnevio.online.utils.JSONUtil;
import com.alnevio.online.utils.StringPropertiesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 动态信息
 */
public class DynamicInfo extends BroadCastInfo {

	private static final long serialVersionUID = 1L;
	private String actionId = null;
	private ActionType actionType = ActionType.BROADCAST;

	@Override
	public JSONObject buildJson() {
		return null;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	@Override
	public void parseJson(JSONObject json) throws Exception {
		super.parseJson(json);
		// Feed entries carry their id under id rather than broadMsgid, so the id set by the parent
		// parse is replaced.
		this.msgId = JSONUtil.getString(json, "id", "");
		pushTime = JSONUtil.getLong(json, "publishTime", 0);
		imageUrl = JSONUtil.getString(json, "icon", null);// 原始尺寸图
		imageThumbUrl = JSONUtil.getString(json, "breIcon", null);// 缩略图
		Date date = new Date(pushTime);
		// showTime uses a pattern built from ddMM and the localized month string. A missing
		// publishTime gives the epoch date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMM" + StringPropertiesUtil.getString("month"));
		showTime = dateFormat.format(date);
		int type = JSONUtil.getInt(json, "type", -1);
		// type 2 maps to GAME and 3 to UNKNOW; a missing type (-1) or any other value gives
		// BROADCAST.
		if (type == 2) {
			actionType = ActionType.GAME;
		} else if (type == 3) {
			actionType = ActionType.UNKNOW;
		} else {
			actionType = ActionType.BROADCAST;
		}
		actionId = msgId;
	}

}
