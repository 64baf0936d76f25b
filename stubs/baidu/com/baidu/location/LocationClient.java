// Stand-in for the Baidu SDK's LocationClient: reports Android's last known location on the main thread, again every scan span.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager mManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<>();
	private int mScanSpan;
	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			Location l = lastKnown();
			// With no last known fix, this stub calls no listener at all. The Baidu SDK instead
			// reports a BDLocation whose location type carries an error code.
			if (l != null)
				for (BDLocationListener listener : new ArrayList<>(mListeners))
					listener.onReceiveLocation(new BDLocation(l));
			if (mScanSpan >= 1000)
				mHandler.postDelayed(this, mScanSpan);
		}
	};

	public LocationClient(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mScanSpan = option.mScanSpan;
	}

	public void start() {
		mHandler.removeCallbacks(mReport);
		mHandler.post(mReport);
	}

	public void stop() {
		mHandler.removeCallbacks(mReport);
	}

	private Location lastKnown() {
		try {
			Location l = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return l != null ? l : mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}
}
