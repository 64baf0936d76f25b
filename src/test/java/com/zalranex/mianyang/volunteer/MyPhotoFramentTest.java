/*
 * Tests the avatar page on the user info screen. The camera path starts a capture (request 1111)
 * into a file under the SD folder, then a crop (3333) of that file. It saves the cropped bitmap to
 * Constants.IMAGE_PATH, shows it after a resume and uploads it once, writing the server path to
 * XIAOXI. The gallery path picks an image (2222) and crops the chosen content URI. With the card
 * removed, each button only shows a toast and starts nothing.
 */
package com.zalranex.mianyang.volunteer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.uitl.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class MyPhotoFramentTest extends ServiceTest {

	@After
	public void resetImagePath() {
		// IMAGE_PATH is static, so it is cleared after each test to stop one test's saved path
		// from reaching the next.
		Constants.IMAGE_PATH = null;
	}

	private static View photoPage(UserInfoActivity info) {
		info.findViewById(R.id.tv_photo).performClick();
		// Index 1 of the activity's fragment list is the photo page, which tapping tv_photo brings
		// up.
		return ReflectionHelpers.<List<Fragment>>getField(info, "fragments").get(1).getView();
	}

	private static View dialog(View page) {
		page.findViewById(R.id.btn_change).performClick();
		// The change button opens a popup whose content holds the camera and gallery buttons.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void cropsTheCameraPictureShowsAndUploadsIt() throws Exception {
		String uid = loggedIn("zhengshi");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity info = c.get();
		View page = photoPage(info);
		ImageView pic = (ImageView) page.findViewById(R.id.iv_pic);
		// the first picture load settles before a new picture is chosen
		ImageLoader loader = ImageLoader.getInstance();
		waitUntil(() -> loader.isInited() && loader.getLoadingUriForView(pic) != null);
		// Cancelling the pending load stops the first image from later replacing the cropped
		// bitmap in iv_pic.
		loader.cancelDisplayTask(pic);
		// Idling the main looper runs the callbacks queued by the cancelled load.
		shadowOf(Looper.getMainLooper()).idle();
		dialog(page).findViewById(R.id.btn_camera).performClick();
		IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1111, camera.requestCode);
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// getSDPath ends with a slash, so one is appended to the parent path before comparing.
		assertEquals(Constants.getSDPath(), new File(out.getPath()).getParent() + "/");
		// An empty result intent is enough because the capture wrote its picture to EXTRA_OUTPUT.
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(3333, crop.requestCode);
		// The crop works on the same file the camera wrote.
		assertEquals(out, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The crop returns its image as a bitmap extra named "data"; a solid red 140x140 bitmap is
		// easy to recognise afterwards.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		File file = new File(Constants.IMAGE_PATH);
		// The saved crop overwrites the camera's output file.
		assertEquals(out.getPath(), file.getPath());
		// The page shows the new picture when it resumes.
		c.pause().resume();
		Bitmap shown = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		assertEquals(140, shown.getWidth());
		// Pixel (70, 70) is the centre of the 140x140 image.
		assertEquals(Color.RED, shown.getPixel(70, 70));
		SharedPreferences sp = info.getSharedPreferences("volunteer", 0);
		// XIAOXI becoming non-empty marks the end of the upload.
		waitUntil(() -> !sp.getString("XIAOXI", "").isEmpty());
		String path = call("imgurl", "uid", uid).getString("data");
		assertEquals(sp.getString("XIAOXI", ""), path);
		// The bytes fetched from imgurl plus the returned path must equal the saved file, which
		// proves the file was uploaded byte for byte.
		try (InputStream in = new URL(Ip.imgurl + path).openStream()) {
			assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
		}
		// uploaded once: a later resume sends nothing
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ReflectionHelpers.<AsyncHttpClient>getStaticField(MyHttpClient.class, "mClient").getThreadPool();
		long sent = pool.getTaskCount();
		// Another resume must queue no new task on the shared client's pool.
		c.pause().resume();
		assertEquals(sent, pool.getTaskCount());
	}

	@Test
	public void galleryPictureIsCroppedAndNoCardStartsNothing() throws Exception {
		loggedIn("qianyi");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserInfoActivity info = start(UserInfoActivity.class);
		View page = photoPage(info);
		dialog(page).findViewById(R.id.btn_photo).performClick();
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(2222, pick.requestCode);
		// The pick targets the external images collection.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(3333, crop.requestCode);
		assertEquals(picture, crop.intent.getData());
		// With the card removed, both dialog buttons must refuse.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		dialog(page).findViewById(R.id.btn_camera).performClick();
		dialog(page).findViewById(R.id.btn_photo).performClick();
		// Only two toasts were shown in the whole test, one for each refused tap.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("没有内存卡", ShadowToast.getTextOfLatestToast());
		// The crop request was already consumed above, so null proves that neither tap started an
		// activity.
		assertNull(shadowOf(info).getNextStartedActivityForResult());
	}
}
