// Stand-in for the Baidu SDK's BaiduMap: keeps centre and zoom, and shows markers and the info window as child views of its MapView at their projected points.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	final MapView mView;
	LatLng mCentre = new LatLng(31.4675, 104.6796);
	float mZoom = 15;
	boolean mMyLocationEnabled;
	MyLocationData mMyLocationData;
	OnMapClickListener mMapClick;
	private OnMarkerClickListener mMarkerClick;
	private final List<Marker> mMarkers = new ArrayList<>();
	private InfoWindow mInfoWindow;
	private final Projection mProjection = new Projection(this);

	BaiduMap(MapView view) {
		mView = view;
	}

	public Projection getProjection() {
		return mProjection;
	}

	/**
	 * Only stored here; nothing is drawn, whereas the Baidu SDK shows the user's position on the
	 * map once this is enabled.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClick = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClick = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.mZoom != null)
			mZoom = update.mZoom;
		if (update.mCentre != null)
			mCentre = update.mCentre;
		place();
	}

	/**
	 * Applies the new status at once, with no animation, unlike the Baidu SDK.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		// Only marker options are handled; other overlay options fail this cast, while the Baidu
		// SDK also draws lines, polygons and other overlays.
		MarkerOptions o = (MarkerOptions) options;
		ImageView v = new ImageView(mView.getContext());
		if (o.mIcon != null)
			v.setImageResource(o.mIcon.mResource);
		Marker m = new Marker(o.mPosition, v);
		v.setOnClickListener(x -> {
			if (mMarkerClick != null)
				mMarkerClick.onMarkerClick(m);
		});
		mMarkers.add(m);
		show(v);
		return m;
	}

	public void showInfoWindow(InfoWindow w) {
		hideInfoWindow();
		mInfoWindow = w;
		w.mView.setOnClickListener(x -> {
			if (w.mListener != null)
				w.mListener.onInfoWindowClick();
		});
		show(w.mView);
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null)
			mView.removeView(mInfoWindow.mView);
		mInfoWindow = null;
	}

	public void clear() {
		hideInfoWindow();
		for (Marker m : mMarkers)
			mView.removeView(m.mView);
		mMarkers.clear();
	}

	private void show(View v) {
		mView.addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		place();
	}

	/** Puts each shown view's bottom centre on its projected point. */
	void place() {
		for (Marker m : mMarkers)
			put(m.mView, m.getPosition(), 0);
		if (mInfoWindow != null)
			put(mInfoWindow.mView, mInfoWindow.mPosition, mInfoWindow.mYOffset);
	}

	private void put(View v, LatLng ll, int yOffset) {
		Point p = mProjection.toScreenLocation(ll);
		v.setTranslationX(p.x - v.getWidth() / 2f);
		v.setTranslationY(p.y + yOffset - v.getHeight());
	}
}
