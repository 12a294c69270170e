// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation).
package com.amap.api.location;

import android.location.Location;

/**
 * A position fix with the place it is at: city code and address. An error code other than 0 means
 * there is no fix.
 */
public class AMapLocation extends Location {
	/** No position could be had. */
	public static final int ERROR_CODE_FAILURE_LOCATION = 12;

	private String cityCode = "";
	private String address = "";
	private int errorCode = 0;

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
