// Stand-in for the Baidu SDK's MapStatusUpdate: an optional new zoom and an optional new centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final Float mZoom;
	final LatLng mCentre;

	MapStatusUpdate(Float zoom, LatLng centre) {
		mZoom = zoom;
		mCentre = centre;
	}
}
