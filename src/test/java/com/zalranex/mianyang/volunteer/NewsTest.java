/*
 * Checks the home screen's news tab against the local service. The test waits for the carousel so
 * the first load has finished, then switches tabs and expects three news rows. It taps the first
 * row and follows the NewsActivity intent, carrying id "202", into that activity. It then checks
 * the title, the formatted date and the HTML handed to the WebView.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.view.MyViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsTest extends ServiceTest {

	@Test
	public void newsTabListsNewsAndOpensOne() {
		HomeActivity home = start(HomeActivity.class);
		MyViewPager carousel = home.findViewById(R.id.viewpager);
		// The list must still have no adapter after the first load, which shows that only the tab
		// click fills it.
		waitUntil(() -> carousel.getAdapter() != null);
		ListView list = home.findViewById(R.id.list_view);
		assertNull(list.getAdapter());
		home.findViewById(R.id.ll_dongtai).performClick();
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row, so the row's click listeners
		// can be fired without the ListView ever being laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("优秀志愿者表彰大会召开", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.findViewById(R.id.rl_all).performClick();
		Intent open = next(home);
		assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("202", open.getStringExtra("id"));
		NewsActivity news = start(NewsActivity.class, open);
		TextView title = news.findViewById(R.id.tv_title);
		waitUntil(() -> title.getText().length() > 0);
		assertEquals("优秀志愿者表彰大会召开", title.getText().toString());
		// The expected text is formatted from the same epoch milliseconds in the JVM's default
		// time zone, so it matches only while the app also formats in that zone.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(1718064000000L)),
				((TextView) news.findViewById(R.id.tv_time)).getText().toString());
		// The base URL must be Ip.imgurl so that relative image paths in the article resolve
		// against the local service.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) news.findViewById(R.id.my_web)).getLastLoadDataWithBaseURL();
		assertEquals("<p>市里表彰了一批优秀志愿者。</p>", page.data);
		assertEquals(Ip.imgurl, page.baseUrl);
	}
}
