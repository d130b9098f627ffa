/*
 * Parses one reply entry from a single JSON object into two parts, the reply itself and the
 * replying user's profile, both read from the same object. setServerTime must be called before
 * parseJson, because the reply's show time is computed from serverTime and the reply's
 * commentTime. The reply's icon path is completed here, not in ReplyMessageInfo.
 */
package com.alnevio.online.domain;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.TimeUtil;

import org.json.JSONObject;

/**
 * <p>Description:接收返回的回复以及用户信息</p>
 *
 */
public class ReplyMessageResult extends Domain{
	private static final long serialVersionUID = 1L;
	
	/**回复信息*/
	private ReplyMessageInfo replyMessageInfo;
	/**用户信息*/
	private UserInfo userInfo;
	/**服务器时间*/
	private long serverTime;
	

	public ReplyMessageInfo getReplyMessageInfo() {
		return replyMessageInfo;
	}
	public void setReplyMessageInfo(ReplyMessageInfo replyMessageInfo) {
		this.replyMessageInfo = replyMessageInfo;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
	
	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject jObject) throws Exception {
		replyMessageInfo = new ReplyMessageInfo();
		// Must run first, because the show time and the icon handling below read the pushTime and
		// imageUrl this call sets.
		replyMessageInfo.parseJson(jObject);
		replyMessageInfo.setShowTime(TimeUtil.convertTime(serverTime, replyMessageInfo.pushTime));
		// A blank path or the literal text "null" becomes null; any other path gets the server
		// resource prefix, so "a.png" becomes the prefix followed by "a.png".
		if(StringUtil.isBlank(replyMessageInfo.imageUrl)||replyMessageInfo.imageUrl.equals("null")){
			replyMessageInfo.imageUrl = null;
		}else{
			replyMessageInfo.setImageUrl(HttpConstant.SERVER_RESOURCE_SPREFIX
					+replyMessageInfo.imageUrl);
		}
		userInfo = new UserInfo();
		// UserInfo reads its own keys from the same JSON object as the reply.
		userInfo.parseJson(jObject);
	}
	
}
