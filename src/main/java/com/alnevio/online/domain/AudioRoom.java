/*
 * Holds one lobby room parsed from server JSON: id, name, password state, occupancy, conference id
 * and the room master's profile. parseJson fills each field from its key, with a default when the
 * key is missing. buildJson returns null.
 */
package com.alnevio.online.domain;

import com.alnevio.online.utils.JSONUtil;

import org.json.JSONObject;

/**
 * 大厅房间
 */
public class AudioRoom extends Domain {

	private static final long serialVersionUID = 7960914137979838196L;
	/** 房间ID */
	private int id;
	/** 房间是否有密码 */
	private boolean hasPassword;
	/** 房间名称 */
	private String name;
	/** 房间密码 */
	private String password;
	/** 当前在线人数 */
	private int onlineCount;
	/** 房间最大容量 */
	private int capacity;
	/** 房间内房主信息 */
	private UserInfo roomMaster = new UserInfo();
	/** conference id */
	private String conferenceId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean hasPassword() {
		return hasPassword;
	}

	public void setHasPassword(boolean hasPassword) {
		this.hasPassword = hasPassword;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getOnlineCount() {
		return onlineCount;
	}

	public void setOnlineCount(int onlineCount) {
		this.onlineCount = onlineCount;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public UserInfo getRoomMaster() {
		return roomMaster;
	}

	public void setRoomMaster(UserInfo roomMaster) {
		this.roomMaster = roomMaster;
	}

	public String getConferenceId() {
		return conferenceId;
	}

	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) throws Exception {
		id = JSONUtil.getInt(json, "id", 0);
		// Only a passwordStatus of exactly 1 marks the room as protected; 0, a missing key or any
		// other value means open.
		int status = JSONUtil.getInt(json, "passwordStatus", 0);	
		if (status == 1) {
			hasPassword = true;
		} else {
			hasPassword = false;
		}
		// Missing keys fall back to defaults: name to unknow, capacity and onlineCount to 0,
		// conferenceId to an empty string.
		name = JSONUtil.getString(json, "name", "unknow");
		capacity = JSONUtil.getInt(json, "capacity", 0);
		onlineCount = JSONUtil.getInt(json, "onlineCount", 0);
		conferenceId = JSONUtil.getString(json, "conferenceId", "");
		try {
			// The master is parsed from the nested user object into the preset UserInfo. If that
			// object is missing or fails to parse, the exception is swallowed and the room keeps
			// whatever master it already held.
			roomMaster.parseJson(json.getJSONObject("user"));
		} catch (Exception e) {

		}

	}

}
