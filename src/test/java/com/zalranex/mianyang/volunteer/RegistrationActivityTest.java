/*
 * Tests the registration form and its three-level organisation picker. The helper openOrgs() opens
 * the popup and waits until the service has filled it with three top-level groups. One test
 * expands a group and a child down to a third-level entry, registers, and checks what was saved to
 * SharePreferenceUtil and that the new account can log in. The other test sends an empty form
 * repeatedly to check the fixed order of the validation messages. It ends on a name the service
 * already holds.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class RegistrationActivityTest extends ServiceTest {

	/**
	 * The popup is a private field read by reflection, so renaming mPopupWindow breaks this
	 * helper.
	 */
	private static LinearLayout openOrgs(RegistrationActivity r) {
		r.findViewById(R.id.bt_org).performClick();
		PopupWindow popup = ReflectionHelpers.getField(r, "mPopupWindow");
		LinearLayout groups = popup.getContentView().findViewById(R.id.ll_one);
		waitUntil(() -> groups.getChildCount() == 3);
		return groups;
	}

	@Test
	public void registersWithAThirdLevelOrganisation() throws Exception {
		RegistrationActivity r = start(RegistrationActivity.class);
		View group = openOrgs(r).getChildAt(0);
		// The iv_xiala arrow expands the group, iv_two expands its first child, and clicking a
		// third-level row selects it.
		group.findViewById(R.id.iv_xiala).performClick();
		View child = ((LinearLayout) group.findViewById(R.id.ll_three)).getChildAt(0);
		child.findViewById(R.id.iv_two).performClick();
		((LinearLayout) child.findViewById(R.id.ll_three)).getChildAt(0).performClick();
		// Picking an entry closes the popup and writes the organisation's name onto bt_org.
		assertFalse(((PopupWindow) ReflectionHelpers.getField(r, "mPopupWindow")).isShowing());
		assertEquals("城厢街道志愿服务队", ((TextView) r.findViewById(R.id.bt_org)).getText().toString());
		set(r, R.id.et_name, "zhangsan");
		set(r, R.id.et_pwd, "123456");
		set(r, R.id.et_ok, "123456");
		set(r, R.id.et_username, "张三");
		set(r, R.id.et_idcard, "510700199001011234");
		set(r, R.id.et_tel, "13800000000");
		set(r, R.id.et_mail, "zs@example.com");
		click(r, R.id.btn_ok);
		// Success finishes the activity after an asynchronous reply, so the test waits for
		// isFinishing.
		waitUntil(r::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		SharePreferenceUtil sp = new SharePreferenceUtil(r);
		// KEY "0" marks a stored login and uid "1" is the first registered user. The member id
		// "3111" is the chosen organisation's code, while ORGNAME holds its name.
		assertEquals("0", sp.getKEY());
		assertEquals("1", sp.getUId());
		assertEquals("张三", sp.getNickName());
		assertEquals("城厢街道志愿服务队", sp.getORGNAME());
		assertEquals("3111", sp.getMemberId());
		assertEquals(1, call("login", "username", "zhangsan", "pwd", "123456").getIntValue("status"));
	}

	@Test
	public void formChecksRunInOrderAndATakenNameIsRefused() throws Exception {
		// The name "wangwu" is registered first, so the form's final submit is refused. The form's
		// rules do not apply to this direct call.
		call("register", "username", "wangwu", "password", "1", "confirmPassword", "1", "orgName", "33");
		RegistrationActivity r = start(RegistrationActivity.class);
		// Each click returns the toast of the first rule that fails. Filling one field at a time
		// walks through the rules in order: username, password, confirmation, match, organisation,
		// real name, ID length, phone, email.
		assertEquals("用户名不能为空", click(r, R.id.btn_ok));
		set(r, R.id.et_name, "wangwu");
		assertEquals("密码不能为空", click(r, R.id.btn_ok));
		set(r, R.id.et_pwd, "123456");
		assertEquals("请确认密码", click(r, R.id.btn_ok));
		set(r, R.id.et_ok, "123457");
		assertEquals("两次密码不一样", click(r, R.id.btn_ok));
		set(r, R.id.et_ok, "123456");
		assertEquals("选择挂靠志愿组织", click(r, R.id.btn_ok));
		LinearLayout groups = openOrgs(r);
		View arrow = groups.getChildAt(0).findViewById(R.id.iv_xiala);
		// A second click on the same arrow collapses the group it expanded.
		arrow.performClick();
		arrow.performClick();
		assertEquals(View.GONE, groups.getChildAt(0).findViewById(R.id.ll_three).getVisibility());
		// The third group has no arrow, and clicking its name selects it directly.
		assertEquals(View.GONE, groups.getChildAt(2).findViewById(R.id.iv_xiala).getVisibility());
		groups.getChildAt(2).findViewById(R.id.tv_two).performClick();
		assertEquals("绵阳市红十字会", ((TextView) r.findViewById(R.id.bt_org)).getText().toString());
		assertEquals("真实姓名不能为空", click(r, R.id.btn_ok));
		set(r, R.id.et_username, "王五");
		set(r, R.id.et_idcard, "51070019900101123");
		// Both 17 digits and 19 digits are rejected here; the 18-digit value passes.
		assertEquals("身份证位数不正确", click(r, R.id.btn_ok));
		set(r, R.id.et_idcard, "5107001990010112345");
		assertEquals("身份证位数不正确", click(r, R.id.btn_ok));
		set(r, R.id.et_idcard, "510700199001011234");
		assertEquals("联系电话不能为空", click(r, R.id.btn_ok));
		set(r, R.id.et_tel, "13800000000");
		assertEquals("邮箱地址不能为空", click(r, R.id.btn_ok));
		set(r, R.id.et_mail, "ww@example.com");
		click(r, R.id.btn_ok);
		waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		// A taken name leaves the activity open.
		assertFalse(r.isFinishing());
	}
}
