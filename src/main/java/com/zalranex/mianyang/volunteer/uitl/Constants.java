/*
 * Static helpers for the external-storage folder and its mount state, plus a mutable global path
 * for the cropped avatar.
 */
package com.zalranex.mianyang.volunteer.uitl;

import android.os.Environment;

public class Constants {
	/**
	 * 裁剪后头像的保存路径
	 */
	public static String IMAGE_PATH;

	public static String getSDPath() {
		// The path ends with a slash, so file names can be appended directly.
		return Environment.getExternalStorageDirectory().getPath() + "/MianYang/";
	}

	public static boolean isExistSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
