// Stand-in for the Baidu SDK's BDLocation: one fix, read from an Android Location.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location mLocation;

	BDLocation(Location location) {
		mLocation = location;
	}

	public double getLatitude() {
		return mLocation.getLatitude();
	}

	public double getLongitude() {
		return mLocation.getLongitude();
	}

	public float getRadius() {
		return mLocation.getAccuracy();
	}
}
