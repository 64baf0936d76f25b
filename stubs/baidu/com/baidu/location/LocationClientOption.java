// Stand-in for the Baidu SDK's LocationClientOption: only the scan span matters here.
package com.baidu.location;

public class LocationClientOption {
	int mScanSpan;

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int ms) {
		mScanSpan = ms;
	}
}
