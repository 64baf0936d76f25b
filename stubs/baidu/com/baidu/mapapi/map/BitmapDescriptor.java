// Stand-in for the Baidu SDK's BitmapDescriptor: holds a drawable resource id or a view.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	int mResource;
	View mView;

	BitmapDescriptor(int resource, View view) {
		mResource = resource;
		mView = view;
	}

	public void recycle() {
		mResource = 0;
		mView = null;
	}
}
