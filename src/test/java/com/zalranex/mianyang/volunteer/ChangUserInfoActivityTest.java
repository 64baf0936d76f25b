/*
 * Robolectric tests for editing a logged-in user's profile. The first goes from the info page to
 * the edit screen and drills through the organisation popup's three-level tree. It then saves a
 * new phone and email and checks the server's login data, the stored MemberId and the refreshed
 * info page. The second checks that an empty email or phone is refused by toast before any request
 * is queued, and that the name and ID number refuse edits.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

public class ChangUserInfoActivityTest extends ServiceTest {

	@Test
	public void changesOrganisationPhoneAndEmail() throws Exception {
		loggedIn("zhouba");
		ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
		View page = info.get().getWindow().getDecorView();
		page.findViewById(R.id.btn_change).performClick();
		// The edit screen is built from the intent that the change button started, just as a
		// user's tap would open it.
		ChangUserInfoActivity change = start(ChangUserInfoActivity.class, next(info.get()));
		change.findViewById(R.id.rl_orgname).performClick();
		PopupWindow popup = ReflectionHelpers.getField(change, "mPopupWindow");
		LinearLayout groups = (LinearLayout) popup.getContentView().findViewById(R.id.ll_one);
		// The organisation groups load asynchronously, so the test waits until all three top-level
		// rows exist before tapping.
		waitUntil(() -> groups.getChildCount() == 3);
		View group = groups.getChildAt(0);
		// Expanding the first group fills its ll_three container with second-level rows.
		group.findViewById(R.id.iv_xiala).performClick();
		View child = ((LinearLayout) group.findViewById(R.id.ll_three)).getChildAt(0);
		assertEquals("涪城区志愿者协会", text(child, R.id.tv_title));
		child.findViewById(R.id.iv_two).performClick();
		TextView third = (TextView) ((LinearLayout) child.findViewById(R.id.ll_three)).getChildAt(1);
		assertEquals("工区街道志愿服务队", third.getText().toString());
		// Choosing a third-level unit closes the popup and writes that unit's title into the form.
		third.performClick();
		assertFalse(popup.isShowing());
		assertEquals("工区街道志愿服务队", text(change.getWindow().getDecorView(), R.id.tv_orgname));
		((TextView) change.findViewById(R.id.tv_tel)).setText("13911112222");
		((TextView) change.findViewById(R.id.tv_emails)).setText("new@example.com");
		change.findViewById(R.id.tv_save).performClick();
		// Saving is asynchronous, and the edit screen finishing is the sign that the save
		// completed.
		waitUntil(change::isFinishing);
		// A fresh login reads the profile back from the server, where orgname holds the unit's
		// code 3112 rather than its title.
		JSONObject user = call("login", "username", "zhouba", "pwd", "123456").getJSONObject("data");
		assertEquals("3112", user.getString("orgname"));
		assertEquals("13911112222", user.getString("mobile"));
		assertEquals("new@example.com", user.getString("email"));
		// The MemberId preference is updated to the same code.
		assertEquals("3112", new SharePreferenceUtil(change).getMemberId());
		// Pausing and then resuming makes the info page reload and show the new values with their
		// labels.
		info.pause().resume();
		assertEquals("挂靠组织：工区街道志愿服务队", text(page, R.id.tv_orgname));
		assertEquals("联系电话：13911112222", text(page, R.id.tv_tel));
		assertEquals("电子邮箱：new@example.com", text(page, R.id.tv_email));
	}

	@Test
	public void refusesEmptyFieldsAndFixedOnes() throws Exception {
		loggedIn("wujiu");
		ChangUserInfoActivity change = start(ChangUserInfoActivity.class);
		// The pool's task count covers every request ever queued on the shared client, so an
		// unchanged count proves no request was sent.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ReflectionHelpers.<AsyncHttpClient>getStaticField(MyHttpClient.class, "mClient").getThreadPool();
		long sent = pool.getTaskCount();
		TextView email = (TextView) change.findViewById(R.id.tv_emails), tel = (TextView) change.findViewById(R.id.tv_tel);
		// The email is emptied first and then restored while the phone is emptied, so each
		// refusal's toast is seen on its own.
		email.setText("");
		change.findViewById(R.id.tv_save).performClick();
		assertEquals("电子邮箱为空", ShadowToast.getTextOfLatestToast());
		email.setText("a@example.com");
		tel.setText("");
		change.findViewById(R.id.tv_save).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, pool.getTaskCount());
		assertFalse(change.isFinishing());
		// Tapping the name or the ID number only raises a toast saying the field cannot be
		// changed.
		change.findViewById(R.id.tv_name).performClick();
		assertEquals("姓名不能修改", ShadowToast.getTextOfLatestToast());
		change.findViewById(R.id.tv_num).performClick();
		assertEquals("身份证号不能修改", ShadowToast.getTextOfLatestToast());
	}
}
