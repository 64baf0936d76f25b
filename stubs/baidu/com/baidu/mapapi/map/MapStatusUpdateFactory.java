// Stand-in for the Baidu SDK's MapStatusUpdateFactory: builds zoom or centre updates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status.mZoom, null);
	}

	public static MapStatusUpdate newLatLng(LatLng centre) {
		return new MapStatusUpdate(null, centre);
	}
}
