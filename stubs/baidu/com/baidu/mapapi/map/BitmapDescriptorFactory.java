// Stand-in for the Baidu SDK's BitmapDescriptorFactory: wraps a drawable resource or a view.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resource) {
		return new BitmapDescriptor(resource, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
