/*
 * Static helpers shared across screens: screen size lookup, turning a seconds timestamp into a
 * year-month-day string, one app-wide progress dialog, and image loading through Universal Image
 * Loader. The image methods share the static imageLoader and options fields: each display call
 * first initializes the loader, then overwrites options with its own preset (plain, rounded
 * corners, or user-photo placeholder), then displays. So options always hold the preset of the
 * latest call. The progress dialog is kept in mDialog so that showMessage and closeMessage act on
 * the same instance.
 */
package com.zalranex.mianyang.volunteer.uitl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalranex.mianyang.volunteer.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Tool {

	public static int mScreenWidth;
	public static int mScreenHeight;
	public static ProgressDialog mDialog;
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	public static boolean flag;

	// 获取屏幕宽度
	public static int getWidth(Context context) {
		// The context is cast to Activity, so an application or service context throws
		// ClassCastException; the width is also cached in mScreenWidth.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mScreenWidth = size.x;
		return mScreenWidth;
	}

	// 获取屏幕高度
	public static int getHeight(Context context) {
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mScreenHeight = size.y;
		return mScreenHeight;
	}

	// 通过秒，算出出日期
	@SuppressLint("SimpleDateFormat")
	public static String getTime(long time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		// The input is in seconds while Date takes milliseconds, hence the factor 1000: an input
		// of 90 becomes 90000 ms. The formatter uses the default locale and time zone.
		return sf.format(new Date(time * 1000));
	}

	// 显示进度条
	public static void showMessage(Context context, String msg) {
		// Each call closes the stored dialog before replacing it, as closeMessage can reach only
		// the most recent one.
		closeMessage();
		mDialog = new ProgressDialog(context);// 载入进度条
		mDialog.setMessage(msg);// 提示信息
		mDialog.setIndeterminate(true);// 设置进度是否精确
		mDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
		mDialog.show();
	}

	// 关闭进度条
	public static void closeMessage() {
		if (mDialog != null) {
			// cancel leaves mDialog pointing at the closed dialog, so later calls just cancel it
			// again; the null check only covers calls made before any dialog exists.
			mDialog.cancel();
		}
	}

	// 初始化ImageLoader
	public static void initImageLoader(Context context) {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	// 显示图片
	public static void showImg(Context context, String url, ImageView image) {
		// The loader is initialized on every call before the preset is built, since displayImage
		// needs an initialized loader and the shared options field is rebuilt each time.
		initImageLoader(context);
		initImage(context);
		imageLoader.displayImage(url, image, options);
	}

	// 显示图片
	public static void showRuImg(Context context, String url, ImageView image) {
		initImageLoader(context);
		intImageUtil(context);
		imageLoader.displayImage(url, image, options);
	}

	// 显示图片
	public static void userImage(Context context, String url, ImageView image) {
		initImageLoader(context);
		initUserImage(context);
		imageLoader.displayImage(url, image, options);
	}

	// 圆角图片的显示选项
	public static void intImageUtil(Context context) {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(UnitConvertUtil.dip2px(context, 5.0F)))
				.build();
	}

	/*
	 * 初始化图片的ImageLoader
	 */
	public static void initImage(Context context) {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/*
	 * 初始化用户图片的ImageLoader
	 */
	public static void initUserImage(Context context) {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.photo)
				.showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

}
