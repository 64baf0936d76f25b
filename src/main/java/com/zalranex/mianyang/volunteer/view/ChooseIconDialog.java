/*
 * Popup that lets the user take or pick an avatar image and hands back a file path through
 * OnSaveListener. A button click launches the camera or the gallery picker through the host
 * Activity. The Activity's result must then be passed to getStartPhotoZoom, which sends the image
 * to the system crop screen and saves the 140 by 140 result. Or it goes to getStartPhoto, which
 * reports the original file path without cropping. The cropped bitmap is written as a PNG to the
 * SD path under the name chosen at click time, and that path is also stored in
 * Constants.IMAGE_PATH.
 */
package com.zalranex.mianyang.volunteer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.uitl.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChooseIconDialog extends BasePopup {

	private final static int REQUEST_CODE_CAMERA = 1111;
	private final static int REQUEST_CODE_PHOTO = 2222;
	private final static int REQUEST_CODE_CROP = 3333;
	private final static int CROP_X = 140;
	private final static int CROP_Y = 140;
	/**
	 * Static, so the capture target and file name are shared by every instance and stay readable
	 * if a new dialog instance handles the camera result.
	 */
	private static Uri mUri;
	private static String mImageName;

	private OnSaveListener mSaveListener;

	// 三个按钮
	public ChooseIconDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_layout);
		Button btn_camera = (Button) findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(getOnClickListener());
		Button btn_photo = (Button) findViewById(R.id.btn_photo);
		btn_photo.setOnClickListener(getOnClickListener());
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(getOnClickListener());
	}

	/**
	 * 
	 * 启动照片缩放
	 * 
	 * @param requestCode
	 *            请求代码
	 * @param data
	 *            返回的数据
	 */
	public void getStartPhotoZoom(int requestCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			// The camera wrote its photo to mUri, set when the button was clicked, so data is not
			// read here.
			startPhotoZoom(mUri);
			break;
		case REQUEST_CODE_PHOTO:
			// data must be non-null here; getData gives the content URI of the picked image.
			startPhotoZoom(data.getData());
			break;
		case REQUEST_CODE_CROP:
			if (data != null)
				setPicToView(data);
			break;
		default:
			break;
		}
	}

	/*
	 * 不裁剪，直接获取照片路径
	 */
	public void getStartPhoto(int requestCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			if (mSaveListener != null)
				mSaveListener.onSave(mUri.getPath());
			break;
		case REQUEST_CODE_PHOTO:
			String[] proj = { MediaStore.Images.Media.DATA };
			// managedQuery needs the context to be an Activity; the DATA column of the first row
			// gives the file path of the picked image.
			Cursor actualimagecursor = ((Activity) getContext()).managedQuery(
					data.getData(), proj, null, null, null);

			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			String img_path = actualimagecursor
					.getString(actual_image_column_index);
			if (mSaveListener != null)
				mSaveListener.onSave(img_path);
			break;
		case REQUEST_CODE_CROP:
			if (data != null)
				setPicToView(data);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 对图片进行缩放
	 * 
	 * @param uri
	 *            裁剪图片的地址
	 */
	private void startPhotoZoom(Uri uri) {

		Intent intentPic = new Intent("com.android.camera.action.CROP");
		intentPic.setDataAndType(uri, "image/*");
		intentPic.putExtra("crop", "true");
		intentPic.putExtra("aspectX", 1);
		intentPic.putExtra("aspectY", 1);

		intentPic.putExtra("outputX", CROP_X);
		intentPic.putExtra("outputY", CROP_Y);
		// return-data asks the crop screen to put the 140 by 140 bitmap into the result extras
		// under data, which setPicToView reads.
		intentPic.putExtra("return-data", true);

		startActivityForResult(intentPic, REQUEST_CODE_CROP);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// write returns null when saving fails, and that null is still stored and passed to
			// the listener.
			Constants.IMAGE_PATH = write(photo);
			System.out.println(Constants.IMAGE_PATH);
			if (mSaveListener != null)
				mSaveListener.onSave(Constants.IMAGE_PATH);
		}
	}

	public void setOnSaveListener(OnSaveListener saveListener) {
		mSaveListener = saveListener;
	}

	public interface OnSaveListener {
		public abstract void onSave(String path);
	}

	// Bitmap转成字节数组
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 
	 * 位图写入mImageName路径下
	 * 
	 * @param bm
	 *            Bitmap对象
	 */
	private String write(Bitmap bm) {

		File file = new File(Constants.getSDPath());
		if (!file.exists())
			file.mkdirs();
		// mImageName holds the name chosen at the most recent button click.
		File imageFile = new File(Constants.getSDPath(), mImageName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(imageFile);
			out.write(Bitmap2Bytes(bm));
			out.flush();
			out.close();
			return imageFile.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {

		// A fresh timestamped name is made on every click, cancel included.
		mImageName = "MianYang_ICON_" + System.currentTimeMillis() + ".png";
		String sdPath = Constants.getSDPath();

		// The base class dismisses the popup here when outside touch is enabled, before the chosen
		// action runs.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_camera:

			if (!Constants.isExistSD()) {
				showToast("没有内存卡");
				break;
			}

			File sdcardTempFile = new File(sdPath, mImageName);
			mUri = Uri.fromFile(sdcardTempFile);
			Intent intentImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentImage.addCategory(Intent.CATEGORY_DEFAULT);
			// EXTRA_OUTPUT makes the camera write the full photo to this file instead of returning
			// a thumbnail in the result.
			intentImage.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
			startActivityForResult(intentImage, REQUEST_CODE_CAMERA);
			break;
		case R.id.btn_photo:
			if (!Constants.isExistSD()) {
				showToast("没有内存卡");
				break;
			}

			Intent intentPick = new Intent(Intent.ACTION_PICK);
			intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentPick, REQUEST_CODE_PHOTO);
			break;
		case R.id.btn_cancel:
			dismiss();
		default:
			break;
		}
	}
}
