// Stand-in for the Baidu SDK's Marker: a position with extra data, shown as a child view of the MapView.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng mPosition;
	private Bundle mExtraInfo;
	final View mView;

	Marker(LatLng position, View view) {
		mPosition = position;
		mView = view;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}
}
