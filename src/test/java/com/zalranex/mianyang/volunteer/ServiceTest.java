/*
 * Base class for the activity tests. Before each test it starts a new VolunteerService on a free
 * port and points the static Ip.imgurl and Ip.ip at it. The app therefore talks to that service,
 * and call() reaches the same endpoints directly. waitUntil() bridges the app's asynchronous
 * replies by running the Robolectric main looper while real network threads finish. The remaining
 * helpers start activities, read the intents they start, and read or set text and toasts.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stub.service.VolunteerService;

/** Starts the service stand-in on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
	/**
	 * This is a new instance for each test. The tests expect the first user registered in a test
	 * to get id "1".
	 */
	protected VolunteerService service;

	@Before
	public void startService() throws Exception {
		service = new VolunteerService(0);
		service.start();
		// The app reads these static fields, so they must be set before any activity is built.
		Ip.imgurl = "http://127.0.0.1:" + service.getPort() + "/";
		Ip.ip = Ip.imgurl + "app/";
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Runs the main looper until the condition holds, as answers arrive from the service. */
	protected static void waitUntil(BooleanSupplier condition) {
		// There is a ten-second deadline. fail() throws an AssertionError, which ends the loop.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs the callbacks that replies posted to the main thread, and only then is
			// the condition checked. A condition already true therefore returns after one pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Calls the service directly, to set up state a test starts from. */
	protected JSONObject call(String name, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// The fields alternate name and value, and only values are URL-encoded. For example,
		// ("login", "username", "sunqi", "pwd", "123456") posts "username=sunqi&pwd=123456". An
		// odd count throws on fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Ip.ip + name).openConnection();
		// Writing to the output stream turns the request into a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// On an HTTP error status, getInputStream throws an IOException instead of returning a
		// body.
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers a user with the service and stores it as LoginActivity does; returns its id. */
	protected String loggedIn(String username) throws Exception {
		JSONObject user = call("register", "username", username, "password", "123456",
				"confirmPassword", "123456", "nickname", "张三", "certType", "510700199001011234",
				"mobile", "13800000000", "email", username + "@example.com", "orgName", "311")
				.getJSONObject("data");
		SharePreferenceUtil sp = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
		// KEY "0" marks a logged-in user, and the logout test expects "1" afterwards.
		sp.setKEY("0");
		sp.setUId(user.getString("userid"));
		sp.setNickName(user.getString("nickname"));
		sp.setE_MAIL(user.getString("email"));
		sp.setTEL(user.getString("mobile"));
		// The service's orgtitle is the organisation's name, stored as ORGNAME, while orgname is
		// its code, stored as the member id.
		sp.setORGNAME(user.getString("orgtitle"));
		sp.setMemberId(user.getString("orgname"));
		sp.setKEY_NUM(user.getString("certtype"));
		sp.setServiceTime(user.getString("fwtime"));
		return user.getString("userid");
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume to visible before returning
		// it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static Intent next(Activity activity) {
		// This consumes the recorded intent and gives null when no activity was started, so a
		// second call does not see the same start.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void set(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/** Clicks a view and returns the latest toast. */
	protected static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}
}
