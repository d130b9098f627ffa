package com.alnevio.online.domain;

/**
 * A city of the t_city table, under the province fatherId. Shown by its name.
 */
public class City {

	private String cityId;
	private String cityName;
	private String fatherId;

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	@Override
	public String toString() {
		return cityName;
	}
}
