/*
 * Exercises password recovery by email against the local service. The @Before method registers
 * "sunqi" through call(), so each test starts from that account. The flow runs EmailActivity, then
 * ForgetPwdActivity, then LoginActivity, and code() reads the six-digit code out of the last mail
 * the service kept. Tool.flag is static: a successful reset sets it and the next login clears it,
 * as asserted. The @After method resets it so that a failing test cannot carry it into another
 * test.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalranex.mianyang.volunteer.uitl.Tool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PasswordRecoveryTest extends ServiceTest {

	@Before
	public void register() throws Exception {
		call("register", "username", "sunqi", "password", "123456", "confirmPassword", "123456",
				"email", "sq@example.com", "orgName", "311");
	}

	@After
	public void resetFlag() {
		Tool.flag = false;
	}

	/**
	 * Activity starts here follow an asynchronous reply. The peek waits without consuming the
	 * intent, and next() then takes it and checks its target class.
	 */
	private static Intent opened(Activity a, Class<?> type) {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = next(a);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private String code() {
		// The (?s) flag lets "." cross newlines, and the greedy prefix picks the last six-digit
		// run that has a non-digit on both sides. For example, "验证码：123456，" gives "123456". If no
		// such run exists, the whole mail is returned unchanged.
		return service.lastMail().replaceAll("(?s).*\\D(\\d{6})\\D.*", "$1");
	}

	@Test
	public void theMailedCodeSetsANewPasswordThatLogsIn() throws Exception {
		EmailActivity e = start(EmailActivity.class);
		set(e, R.id.et_username, "sq@example.com");
		click(e, R.id.btn_next);
		Intent reset = opened(e, ForgetPwdActivity.class);
		assertEquals("验证码已发送到您的邮箱", ShadowToast.getTextOfLatestToast());
		// The id "1" is the id of the user registered in @Before.
		assertEquals("1", reset.getStringExtra("uid"));
		ForgetPwdActivity f = start(ForgetPwdActivity.class, reset);
		set(f, R.id.et_username, code());
		set(f, R.id.et_psd, "654321");
		set(f, R.id.et_psd1, "654321");
		click(f, R.id.btn_ok);
		LoginActivity l = start(LoginActivity.class, opened(f, LoginActivity.class));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Tool.flag);
		set(l, R.id.et_username, "sunqi");
		set(l, R.id.et_psd, "654321");
		click(l, R.id.btn_login);
		opened(l, HomeActivity.class);
		assertFalse(Tool.flag);
		// Status 0 for the old password shows that the reset replaced it.
		assertEquals(0, call("login", "username", "sunqi", "pwd", "123456").getIntValue("status"));
	}

	@Test
	public void resetChecksItsFieldsAndRefusesAWrongCode() throws Exception {
		String uid = call("fasong_email", "email", "sq@example.com").getString("data");
		ForgetPwdActivity f = start(ForgetPwdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class).putExtra("uid", uid));
		// Validation toasts appear synchronously, so the value click() returns is this click's
		// toast.
		assertEquals("请输入您的验证码", click(f, R.id.btn_ok));
		set(f, R.id.et_username, code().equals("000000") ? "111111" : "000000");
		set(f, R.id.et_psd, "65432");
		assertEquals("密码至少六位", click(f, R.id.btn_ok));
		set(f, R.id.et_psd, "654321");
		set(f, R.id.et_psd1, "654320");
		assertEquals("两次密码不一样", click(f, R.id.btn_ok));
		set(f, R.id.et_psd1, "654321");
		click(f, R.id.btn_ok);
		// The wrong-code answer arrives from the service asynchronously, so the test waits for its
		// toast.
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(f));
		assertFalse(Tool.flag);
		// Status 1 for the old password shows that the refused reset left it unchanged.
		assertEquals(1, call("login", "username", "sunqi", "pwd", "123456").getIntValue("status"));
	}

	@Test
	public void anEmptyOrUnknownEmailIsRefused() {
		EmailActivity e = start(EmailActivity.class);
		assertEquals("您还没有输入邮箱地址呢", click(e, R.id.btn_next));
		set(e, R.id.et_username, "nobody@example.com");
		click(e, R.id.btn_next);
		waitUntil(() -> "该邮箱未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(e));
	}

	@Test
	public void aStoppedServiceIsReported() {
		// The service is stopped before any request, so the connection fails and the app reports a
		// network error.
		service.stop();
		EmailActivity e = start(EmailActivity.class);
		set(e, R.id.et_username, "sq@example.com");
		click(e, R.id.btn_next);
		waitUntil(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(e));
	}
}
