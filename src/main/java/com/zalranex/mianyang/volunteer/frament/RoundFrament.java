/*
 * Shows a Baidu map centred on the device and marks nearby projects fetched from the server.
 * initView sets up the map and starts a LocationClient that reports a fix every 1000 ms. The
 * static listener updates the my-location layer and the static latitude and longitude on each fix;
 * on the first fix after isFirstLoc is reset, it calls getData and moves the camera to that point.
 * getData posts the coordinate to the selmaplist endpoint, and initOverlay redraws one marker per
 * Project, with that Project stored in the marker's bundle. Tapping a marker shows an info window
 * that opens ProjectActivity; tapping the map hides it. Most fields are static, so every instance
 * shares them.
 */
package com.zalranex.mianyang.volunteer.frament;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.zalranex.mianyang.volunteer.ProjectActivity;
import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.entry.Project;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边项目
 */
public class RoundFrament extends Fragment {
	private static Activity activity;
	private static MapView mMapView = null;
	private static BaiduMap mBaiduMap;
	// 定位相关
	private static LocationClient mLocClient;
	/**
	 * The single static listener is registered in initView and reads the other static fields, so
	 * it works without a fragment reference.
	 */
	private static MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * While true, the next location fix triggers getData and recentres the map; onPause, onResume
	 * and onDestroy set it back to true.
	 */
	private static boolean isFirstLoc = true;
	private static BitmapDescriptor bd;
	private static List<Project> projects;
	private static Marker mMarker;
	private  InfoWindow mInfoWindow;
	private static String url = "selmaplist";
	/**
	 * Holds the last fix and stays 0 until one arrives, so an earlier getData sends the coordinate
	 * "0.0,0.0".
	 */
	public static double latitude=0;
	public static double longitude=0;
	private Intent mIntent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view01 = inflater.inflate(R.layout.round_view, null);
		// Arms getDataOnce() so the next visibility change fetches once for this view.
		init = true;
		initView(view01);
		initLinster();
		return view01;
	}

	private void initView(View view) {
		projects = new ArrayList<Project>();
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatus bMapStatus = new MapStatus.Builder().zoom(15).build();// 放大倍数
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(bMapStatus));// 将地图显示在该放大状态
        
		mLocClient = new LocationClient(activity);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix arrives about every second, but only the first one after a reset of isFirstLoc
		// fetches projects.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		initMapClickEvent();
		
	}
	private void initLinster() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					
					@Override
					public boolean onMarkerClick(Marker marker) {
						// Reads the Project that initOverlay stored under the key "info" when it
						// created the marker.
						final Project project=(Project) marker.getExtraInfo().get("info");
						InfoWindow.OnInfoWindowClickListener listener=new InfoWindow.OnInfoWindowClickListener() {
							
							@Override
							public void onInfoWindowClick() {
				                mIntent = new Intent(activity, ProjectActivity.class);
								mIntent.putExtra("id", project.getId());
								mIntent.putExtra("flag", "0");
								startActivity(mIntent);	
							}
						};
						TextView location=new TextView(activity);
						location.setBackgroundResource(R.drawable.location_tips);
						location.setPadding(30, 20, 30, 50);
						location.setText(project.getTitle());
						location.setTextColor(getResources().getColor(R.color.wight));
						LatLng ll=marker.getPosition();
						// The anchor is lifted 47 screen pixels and converted back to a LatLng;
						// for example, a marker at screen y=500 anchors the window at y=453, and
						// the yOffset of -47 raises it further.
						Point p=mBaiduMap.getProjection().toScreenLocation(ll);
						p.y -=47;
						LatLng llInfo=mBaiduMap.getProjection().fromScreenLocation(p);
						InfoWindow mInfoWindow=new InfoWindow(BitmapDescriptorFactory.fromView(location), llInfo, -47,listener);
						mBaiduMap.showInfoWindow(mInfoWindow);
						// Returning true marks the marker click as handled.
						return true;
					}
				});
				
			}
	/**
	 * 对地图事件的消息响应
	 */
	private void initMapClickEvent() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 单击地图
			 */
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}
			/**
			 * 单击地图中的POI点
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
	}

	/**
	 * 显示覆盖物
	 * 
	 * @param projects
	 */
	private static void initOverlay(List<Project> projects) {
		// Removes the earlier overlays, so each successful response replaces the whole set of
		// markers.
		mBaiduMap.clear();
		for (Project project : projects) {
			LatLng latLng=new LatLng(project.getLatitude(), project.getLongitude());
			// bd is the icon created in onResume, so markers drawn before the first onResume have
			// no icon.
			OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(bd).zIndex(5);
			Marker marker=(Marker) mBaiduMap.addOverlay(overlayOptions);
			Bundle bundle=new Bundle();
			bundle.putSerializable("info", project);
			marker.setExtraInfo(bundle);
			
		}

	}

	

    /**
     * Set in onCreateView and cleared by getDataOnce, so each created view fetches at most once
     * through visibility changes.
     */
    private boolean init;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			getDataOnce();
		} 
	}

	/**
	 * Fetches only on the first visible hint after onCreateView; later hints do nothing until a
	 * new view is created.
	 */
	private void getDataOnce() {
		if (init) {
			init =false;
			getData();
		}
	}

	@Override
	public void onPause() {
        // With isFirstLoc reset, the first fix after the next onResume fetches projects again and
        // recentres the map.
        isFirstLoc=true;
		mLocClient.stop();
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		isFirstLoc=true;
		mLocClient.start();
		// The marker icon is rebuilt on every resume and recycled in onDestroy.
		mMapView.onResume();
		//标注图标
		bd=  BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		isFirstLoc=true;
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// With mMapView null, the static listener ignores any fix that still arrives.
		mMapView = null;
		bd.recycle();
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public static class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 如果bdlocation为空或mapview销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 设置定位数据的精度信息，单位：米
					.direction(100)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			// These are refreshed on every fix, so a later getData call sends the newest position.
			latitude=location.getLatitude();
			longitude=location.getLongitude();
			if (isFirstLoc) {
				// 第一次定位
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				latitude=ll.latitude;
				longitude=ll.longitude;
				// Runs after latitude and longitude are stored, so the request carries this fix.
				getData();
				System.out.println("经纬度"+ll.latitude+","+ll.longitude);
				// Moves the camera to the fix while keeping the zoom of 15 set in initView.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
    
	/**
	 * Posts "latitude,longitude" as the coordinate parameter to Ip.ip plus "selmaplist"; the
	 * callbacks run on the response.
	 */
	private static void getData() {
		RequestParams params=new RequestParams();
		params.put("coordinate",latitude+","+longitude);
		MyHttpClient.getInstance(activity).post(Ip.ip+url, params,	new MyAsyncHttpResponseHandler(new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				System.out.println("周边的项目"+data);
				
				Base base=JSON.parseObject(data, Base.class);
				// Only status 1 replaces projects and redraws the markers; any other status leaves
				// the current markers as they are.
				if (base.getStatus()==1) {
					projects=JSON.parseArray(base.getData(), Project.class);
					initOverlay(projects);
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				// On failure, the server or client message is shown as a long toast.
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
			
		}));
	}
}
