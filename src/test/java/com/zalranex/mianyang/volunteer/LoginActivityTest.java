/*
 * Tests login against the service, after zhaoliu is registered before each test. A successful
 * login stores KEY "0" and uid "1" and finishes the screen. Once the home screen resumes, it swaps
 * the login panel for a greeting and the service time. An empty username and then an empty
 * password are each refused by toast, and a wrong password leaves the screen open with KEY still
 * empty.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServiceTest {

	@Before
	public void register() throws Exception {
		call("register", "username", "zhaoliu", "password", "123456", "confirmPassword", "123456",
				"nickname", "赵六", "orgName", "311");
	}

	@Test
	public void loginStoresTheUserAndTheHomeTabGreetsIt() throws Exception {
		// Enlisting in project 101 and signing in there give the user service time, which the home
		// screen later shows as 2.
		call("enlist", "uid", "1", "id", "101");
		call("usersign", "uid", "1", "xmid", "101");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		home.findViewById(R.id.rl_login).performClick();
		Intent open = next(home);
		assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
		LoginActivity l = start(LoginActivity.class, open);
		set(l, R.id.et_username, "zhaoliu");
		set(l, R.id.et_psd, "123456");
		click(l, R.id.btn_login);
		waitUntil(l::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		SharePreferenceUtil sp = new SharePreferenceUtil(l);
		assertEquals("0", sp.getKEY());
		assertEquals("1", sp.getUId());
		// Pausing and resuming the home screen makes it read the stored login state again, which
		// swaps the panels.
		controller.pause().resume();
		assertEquals(View.GONE, home.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_login_after).getVisibility());
		assertEquals("您好！\n赵六", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("公益服务时间:2", ((TextView) home.findViewById(R.id.tv_servertime)).getText().toString());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		LoginActivity l = start(LoginActivity.class);
		assertEquals("用户名不能为空", click(l, R.id.btn_login));
		set(l, R.id.et_username, "zhaoliu");
		assertEquals("密码不能为空", click(l, R.id.btn_login));
		set(l, R.id.et_psd, "654321");
		click(l, R.id.btn_login);
		// The wrong-password answer arrives asynchronously, so the test waits for its toast.
		waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(l.isFinishing());
		// A failed login stores nothing, so KEY keeps its empty default.
		assertEquals("", new SharePreferenceUtil(l).getKEY());
	}
}
