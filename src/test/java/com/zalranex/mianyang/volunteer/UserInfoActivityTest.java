/*
 * Covers the user page opened from the home screen's left icon. The first test seeds one
 * application and one sign-in through call() for a stored user. It checks the profile texts, the
 * four tabs that drive MyViewPager, the sign-in and project lists, and that a project opened from
 * here hides the join button. The second test feeds scan results back through receiveResult. The
 * third logs out and checks that the home screen shows its login entries again.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;
import com.zalranex.mianyang.volunteer.view.MyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class UserInfoActivityTest extends ServiceTest {

	@Test
	public void showsTheUsersDataProjectsAndSignIns() throws Exception {
		String uid = loggedIn("zhangsan");
		// With one application and one sign-in at project "101", the service reports a service
		// time of 2.
		call("enlist", "uid", uid, "id", "101");
		call("usersign", "uid", uid, "xmid", "101");
		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.iv_home_left).performClick();
		UserInfoActivity info = start(UserInfoActivity.class, next(home));
		View v = info.getWindow().getDecorView();
		// The name is shown at once from the stored login, while the service time comes from an
		// asynchronous request.
		assertEquals("欢迎，张三", text(v, R.id.tv_name));
		waitUntil(() -> text(v, R.id.tv_servertime).equals("公益服务时间：2"));
		assertEquals("挂靠组织：涪城区志愿者协会", text(v, R.id.tv_orgname));
		assertEquals("身份证号：510700199001011234", text(v, R.id.tv_num));
		assertEquals("联系电话：13800000000", text(v, R.id.tv_tel));
		assertEquals("电子邮箱：zhangsan@example.com", text(v, R.id.tv_email));
		MyViewPager pager = (MyViewPager) info.findViewById(R.id.myviewpager);
		int[] tabs = {R.id.tv_info, R.id.tv_photo, R.id.tv_project, R.id.tv_sign};
		// The tabs, in order, select pager pages 0 to 3.
		for (int i = 0; i < 4; i++) {
			info.findViewById(tabs[i]).performClick();
			assertEquals(i, pager.getCurrentItem());
		}
		ListView signs = (ListView) info.findViewById(R.id.listview);
		// getChildCount counts only rows that have been laid out, so the test waits until one
		// sign-in row exists.
		waitUntil(() -> signs.getChildCount() == 1);
		assertEquals("社区敬老院义务服务", text(signs.getChildAt(0), R.id.tv_name));
		info.findViewById(R.id.tv_project).performClick();
		ListView projects = (ListView) info.findViewById(R.id.list);
		waitUntil(() -> projects.getChildCount() == 1);
		projects.getChildAt(0).findViewById(R.id.ll_all).performClick();
		Intent intent = next(info);
		assertEquals("101", intent.getStringExtra("id"));
		// Flag "1" on projects opened from the user page is why the join button is hidden.
		assertEquals("1", intent.getStringExtra("flag"));
		ProjectActivity project = start(ProjectActivity.class, intent);
		assertEquals(View.GONE, project.findViewById(R.id.btn_join).getVisibility());
		waitUntil(() -> text(project.getWindow().getDecorView(), R.id.tv_title).equals("社区敬老院义务服务"));
	}

	@Test
	public void scanWithoutProjectIdOrAtAProjectNotAppliedFor() throws Exception {
		String uid = loggedIn("wangwu");
		UserInfoActivity info = start(UserInfoActivity.class);
		info.findViewById(R.id.iv_qiandao).performClick();
		Intent scan = next(info);
		// A cancelled scan is handed back first, and nothing is asserted for it. Plain text is
		// then toasted as it stands.
		shadowOf(info).receiveResult(scan, Activity.RESULT_CANCELED, null);
		shadowOf(info).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "绵阳志愿者"));
		assertEquals("绵阳志愿者", ShadowToast.getTextOfLatestToast());
		// The id in the scanned link is 102, a project "wangwu" never applied for. The sign-in is
		// refused and the service time stays "0".
		shadowOf(info).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://mianyang/sign?a=1&id=102"));
		waitUntil(() -> "您没有申请该项目".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", call("servicetime", "uid", uid).getJSONObject("data").getString("fwtime"));
	}

	@Test
	public void logOutShowsTheLoginEntriesAgain() throws Exception {
		loggedIn("lisi");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.ll_login_after).getVisibility());
		home.get().findViewById(R.id.iv_home_left).performClick();
		UserInfoActivity info = start(UserInfoActivity.class, next(home.get()));
		info.findViewById(R.id.tv_exit).performClick();
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
		// Logging out changes the stored KEY from "0" to "1".
		assertEquals("1", new SharePreferenceUtil(info).getKEY());
		// The home screen is paused and resumed before its entries are checked, and after that the
		// left icon leads to LoginActivity.
		home.pause().resume();
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, home.get().findViewById(R.id.ll_login_after).getVisibility());
		home.get().findViewById(R.id.iv_home_left).performClick();
		assertEquals(LoginActivity.class.getName(), next(home.get()).getComponent().getClassName());
	}
}
