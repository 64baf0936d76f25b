/*
 * Tests the QR scanner with synthetic camera frames. frame fires the surface callbacks to open the
 * camera, builds a 640x480 NV21 buffer and feeds it through the shadow camera's preview callback.
 * One test scans a project sign-in code and carries the result back into the user info page. The
 * other shows that a blank frame leaves scanning running and that destroying the surface releases
 * the camera.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class MipcaActivityCaptureTest extends ServiceTest {

	/** Opens the camera as the preview surface appears and shows it one NV21 frame: the QR code of text, or a blank page. */
	private static Camera frame(MipcaActivityCapture capture, String text) throws Exception {
		FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Calling surfaceCreated directly makes the activity open its camera and register itself
		// for preview frames.
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		// NV21 holds width*height luminance bytes plus half as many chroma bytes: 640*480*3/2 =
		// 460800.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// A luminance of 255 makes the whole page white, and a chroma of 128 is neutral.
		Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
		Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
		if (text != null) {
			// A 400x400 code is drawn in black at offset (120, 40): 120+400+120 = 640 across and
			// 40+400+40 = 480 down, which centres it.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
			for (int y = 0; y < 400; y++)
				for (int x = 0; x < 400; x++)
					if (m.get(x, y))
						nv21[(y + 40) * 640 + x + 120] = 0;
		}
		// The buffer layout must match the preview size that the activity read when the camera
		// opened.
		shadowOf(camera).invokePreviewCallback(nv21);
		return camera;
	}

	@Test
	public void scanningAProjectCodeSignsIn() throws Exception {
		String uid = loggedIn("zhaoliu");
		call("enlist", "uid", uid, "id", "102");
		UserInfoActivity info = start(UserInfoActivity.class);
		View v = info.getWindow().getDecorView();
		waitUntil(() -> text(v, R.id.tv_servertime).equals("公益服务时间：0"));
		info.findViewById(R.id.iv_qiandao).performClick();
		IntentForResult scan = shadowOf(info).getNextStartedActivityForResult();
		// Request code 1 marks the scan started from the info page.
		assertEquals(1, scan.requestCode);
		MipcaActivityCapture capture = start(MipcaActivityCapture.class, scan.intent);
		frame(capture, "http://mianyang/sign?a=1&id=102");
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// The scanner's result intent is handed back to the info page by hand, and the page then
		// signs in.
		shadowOf(info).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// Signing in at project 102 raises the service time from 0 to 3.
		waitUntil(() -> text(v, R.id.tv_servertime).equals("公益服务时间：3"));
		info.findViewById(R.id.tv_sign).performClick();
		ListView signs = (ListView) info.findViewById(R.id.listview);
		waitUntil(() -> signs.getChildCount() == 1);
		assertEquals("涪江河岸环保清洁行动", text(signs.getChildAt(0), R.id.tv_name));
	}

	@Test
	public void blankFrameKeepsScanningTillTheSurfaceGoes() throws Exception {
		MipcaActivityCapture capture = start(MipcaActivityCapture.class);
		Camera camera = frame(capture, null);
		// The decoder fails quietly on a blank frame, so the activity stays open and the camera
		// keeps previewing.
		assertFalse(capture.isFinishing());
		assertTrue(shadowOf(camera).isPreviewing());
		FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceDestroyed(holder);
		// Destroying the surface reaches closeCamera, which releases the camera.
		assertTrue(shadowOf(camera).isReleased());
	}
}
