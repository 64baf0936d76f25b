/*
 * Tests the nearby-projects map. Location comes from LocationClient, which reads Android's last
 * known location, so the test grants the permission and seeds a GPS fix before HomeActivity is
 * built. Three markers appear, clicking one adds an info window as a fourth child, and clicking
 * the window opens project "101" with flag "0". A tap elsewhere removes the window. Pausing and
 * resuming the activity controller then shows whether new fixes reach RoundFrament.latitude.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zalranex.mianyang.volunteer.frament.RoundFrament;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class RoundFramentTest extends ServiceTest {

	/**
	 * The tap goes through dispatchTouchEvent, so the map's own touch handling sees a down and an
	 * up 50 ms apart at one point.
	 */
	private static void tap(MapView map, float x, float y) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void showsNearbyProjectsOnTheMap() {
		// Without this grant, getLastKnownLocation throws a SecurityException, LocationClient gets
		// null and no fix is ever reported.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.4676);
		here.setLongitude(104.6795);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The controller is kept so that the activity can be paused and resumed later.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		home.findViewById(R.id.ll_near).performClick();
		assertEquals("周边项目", ((TextView) home.findViewById(R.id.tv_home_title)).getText().toString());
		MapView map = (MapView) home.findViewById(R.id.bmapView);
		waitUntil(() -> map.getChildCount() == 3);
		map.getChildAt(0).performClick();
		assertEquals(4, map.getChildCount());
		TextView window = (TextView) map.getChildAt(3);
		assertEquals("社区敬老院义务服务", window.getText().toString());
		window.performClick();
		Intent project = next(home);
		assertEquals(ProjectActivity.class.getName(), project.getComponent().getClassName());
		assertEquals("101", project.getStringExtra("id"));
		assertEquals("0", project.getStringExtra("flag"));
		// The point (1, 1) lies away from the markers, so this tap closes the info window.
		tap(map, 1, 1);
		assertEquals(3, map.getChildCount());
		// paused, the page takes no fixes; resumed, it takes them again
		c.pause();
		here.setLatitude(31.5);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Three seconds of main-looper time pass, so any repeating report due in that time would
		// run. The latitude stays at the first fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(31.4676, RoundFrament.latitude, 0);
		c.resume();
		// Resuming starts the client again, which posts an immediate report, and idle() runs it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.5, RoundFrament.latitude, 0);
	}
}
