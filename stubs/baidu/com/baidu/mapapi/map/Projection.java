// Stand-in for the Baidu SDK's Projection: linear map between LatLng and MapView pixels (256 * 2^zoom px per 360 degrees, y southwards).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap mMap;

	Projection(BaiduMap map) {
		mMap = map;
	}

	private double scale() {
		return 256 * Math.pow(2, mMap.mZoom) / 360;
	}

	public Point toScreenLocation(LatLng ll) {
		double s = scale();
		return new Point((int) Math.round(mMap.mView.getWidth() / 2.0 + (ll.longitude - mMap.mCentre.longitude) * s),
				(int) Math.round(mMap.mView.getHeight() / 2.0 - (ll.latitude - mMap.mCentre.latitude) * s));
	}

	public LatLng fromScreenLocation(Point p) {
		double s = scale();
		return new LatLng(mMap.mCentre.latitude - (p.y - mMap.mView.getHeight() / 2.0) / s,
				mMap.mCentre.longitude + (p.x - mMap.mView.getWidth() / 2.0) / s);
	}
}
