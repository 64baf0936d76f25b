// Stand-in for the Baidu SDK's MapStatus: a zoom level to apply.
package com.baidu.mapapi.map;

public class MapStatus {
	final Float mZoom;

	MapStatus(Float zoom) {
		mZoom = zoom;
	}

	public static class Builder {
		private Float mZoom;

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(mZoom);
		}
	}
}
