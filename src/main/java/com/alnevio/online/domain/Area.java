package com.alnevio.online.domain;

/**
 * A district of the t_area table, under the city fatherId.
 */
public class Area {

	private String areaId;
	private String areaName;
	private String fatherId;

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}
}
