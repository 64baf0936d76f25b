/*
 * Covers the project list and the project page. The helper project() builds intents for project
 * "101" with a given flag. The tests check that opening a row passes its id, that a logged-in user
 * can apply only once, and that a logged-out click opens the login page. They also check that flag
 * "1" hides the join button.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProjectActivityTest extends ServiceTest {

	private static Intent project(String flag) {
		return new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class)
				.putExtra("id", "101").putExtra("flag", flag);
	}

	/**
	 * Join replies arrive asynchronously. Waiting for the exact text separates the second reply's
	 * toast from the first one's.
	 */
	private static void toast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void projectListOpensTheTappedProject() {
		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.iv_home_right).performClick();
		Intent open = next(home);
		assertEquals(ProjectListActivity.class.getName(), open.getComponent().getClassName());
		ProjectListActivity list = start(ProjectListActivity.class, open);
		ListView rows = list.findViewById(R.id.list_view);
		waitUntil(() -> rows.getAdapter() != null);
		assertEquals(5, rows.getAdapter().getCount());
		// Row index 1 is the second project, whose id must be "102".
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("涪江河岸环保清洁行动", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.findViewById(R.id.ll_all).performClick();
		Intent detail = next(list);
		assertEquals(ProjectActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("id"));
	}

	@Test
	public void joinAppliesOnceWhenLoggedIn() throws Exception {
		// The stored login makes ProjectActivity treat the user as logged in.
		String uid = loggedIn("lisi");
		View p = start(ProjectActivity.class, project("0")).getWindow().getDecorView();
		waitUntil(() -> text(p, R.id.tv_title).length() > 0);
		assertEquals("社区敬老院义务服务", text(p, R.id.tv_title));
		assertEquals("时间：" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date(1717200000000L)),
				text(p, R.id.tv_time));
		assertEquals("陪伴老人，打扫卫生", text(p, R.id.tv_descr));
		p.findViewById(R.id.btn_join).performClick();
		toast("申请成功");
		// The second click is refused, and relist still shows a single application, for xmid
		// "101".
		p.findViewById(R.id.btn_join).performClick();
		toast("您已申请过该项目");
		JSONArray apps = call("relist", "uid", uid).getJSONArray("data");
		assertEquals(1, apps.size());
		assertEquals("101", apps.getJSONObject(0).getString("xmid"));
	}

	@Test
	public void loggedOutJoinOpensLoginAndFlagOneHidesJoin() {
		ProjectActivity p = start(ProjectActivity.class, project("0"));
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_join).getVisibility());
		p.findViewById(R.id.btn_join).performClick();
		// With no stored login, the join click opens LoginActivity at once instead of sending an
		// application.
		assertEquals(LoginActivity.class.getName(), next(p).getComponent().getClassName());
		assertEquals(View.GONE, start(ProjectActivity.class, project("1")).findViewById(R.id.btn_join).getVisibility());
	}
}
