/*
 * Tests the home screen. It opens on tab 0 with its title, shows the login panel, and fills a
 * five-page project carousel once the data arrives. Pressing back once only warns; pressing it
 * again finishes the other open activity and kills the process.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zalranex.mianyang.volunteer.view.MyViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends ServiceTest {

	@Test
	public void startsOnTheHomeTabWithLatestProjects() {
		HomeActivity home = start(HomeActivity.class);
		assertEquals("绵阳志愿者", ((TextView) home.findViewById(R.id.tv_home_title)).getText().toString());
		assertEquals(0, ((MyViewPager) home.findViewById(R.id.myview)).getCurrentItem());
		MyViewPager carousel = (MyViewPager) home.findViewById(R.id.viewpager);
		// The carousel gets its adapter only after the project data has returned.
		waitUntil(() -> carousel.getAdapter() != null);
		assertEquals(5, carousel.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_login).getVisibility());
		assertTrue(home.findViewById(R.id.iv_home).isShown());
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() {
		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.rl_login).performClick();
		// A second activity is opened so the test can see that exiting finishes more than the home
		// screen.
		LoginActivity login = start(LoginActivity.class, next(home));
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After the first press, nothing is finished and the process is still alive.
		assertFalse(home.isFinishing() || login.isFinishing() || ShadowProcess.wasKilled(android.os.Process.myPid()));
		home.onBackPressed();
		assertTrue(login.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
