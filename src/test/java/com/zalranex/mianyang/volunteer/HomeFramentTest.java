/*
 * Tests the home carousel's arrows and detail link. With five projects, tapping left on the first
 * page or right on the last page only shows a toast, and the detail arrow opens ProjectActivity
 * for the project shown. With the service stopped, the arrows stay on page 0 and the detail arrow
 * only shows a toast.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalranex.mianyang.volunteer.view.MyViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeFramentTest extends ServiceTest {

	@Test
	public void carouselPagesToItsEndsAndOpensTheShownProject() {
		HomeActivity home = start(HomeActivity.class);
		MyViewPager carousel = home.findViewById(R.id.viewpager);
		ImageView advert = home.findViewById(R.id.iv_home);
		// advert.png is 64x32, the placeholder icon 48x48
		waitUntil(() -> carousel.getAdapter() != null && advert.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) advert.getDrawable()).getBitmap().getWidth() == 64);
		// On page 0, left cannot move and shows the start-of-list toast.
		home.findViewById(R.id.iv_left).performClick();
		assertEquals("回到开头了", ShadowToast.getTextOfLatestToast());
		// Four right taps move from page 0 to page 4. The latest toast is still the earlier one,
		// which shows these taps raised no toast.
		for (int k = 0; k < 4; k++) {
			home.findViewById(R.id.iv_right).performClick();
		}
		assertEquals("回到开头了", ShadowToast.getTextOfLatestToast());
		// A fifth tap on the last page only warns, so the current item stays at 4.
		home.findViewById(R.id.iv_right).performClick();
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		assertEquals(4, carousel.getCurrentItem());
		// Going back to page 3 opens the project with id 103, and the intent carries flag "0".
		home.findViewById(R.id.iv_left).performClick();
		home.findViewById(R.id.iv_xiangxi).performClick();
		Intent detail = next(home);
		assertEquals(ProjectActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("id"));
		assertEquals("0", detail.getStringExtra("flag"));
	}

	@Test
	public void withoutProjectsTheDetailArrowOnlyWarns() {
		// With the service stopped no projects arrive, so the carousel gets no pages.
		service.stop();
		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.iv_right).performClick();
		home.findViewById(R.id.iv_left).performClick();
		assertEquals(0, ((MyViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
		home.findViewById(R.id.iv_xiangxi).performClick();
		assertEquals("项目不存在", ShadowToast.getTextOfLatestToast());
		assertNull(next(home));
	}
}
