/*
 * Scans QR codes from the live camera preview and returns the decoded text to the caller. onCreate
 * registers the activity with the application's activity list and hooks the SurfaceView's holder,
 * so the camera is opened only in surfaceCreated and released in surfaceDestroyed through
 * closeCamera. Every preview frame goes to onPreviewFrame, which tries to decode the whole frame.
 * On the first success it closes the camera, puts the text under "result" with RESULT_OK and
 * finishes; frames without a code are dropped.
 */
package com.zalranex.mianyang.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalranex.mianyang.volunteer.apploction.MyApploction;

import java.io.IOException;

/**
 * 扫描二维码：识别到的内容放在"result"中返回
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private SurfaceView surfaceView;
	private Camera mCamera;
	private Camera.Size mSize;
	/**
	 * One reader is reused for every frame and is reset after each attempt in onPreviewFrame.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		MyApploction.getInstance().addActivity(this);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCamera = Camera.open();
		// The preview size is read once, before the callback is registered, because onPreviewFrame
		// needs it to interpret every frame buffer.
		mSize = mCamera.getParameters().getPreviewSize();
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	/**
	 * The null check makes a second call harmless: a successful decode closes the camera, and
	 * surfaceDestroyed then finds mCamera already null.
	 */
	private void closeCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	// 预览帧为NV21格式，前面是亮度数据
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The crop rectangle is the whole frame. With a 640x480 preview, only the first 640*480
		// luminance bytes are read, and false means the frame is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mSize.width,
				mSize.height, 0, 0, mSize.width, mSize.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			closeCamera();
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 没有二维码，等下一帧
		} finally {
			// The reset runs in finally, so it happens after both a success and a failed attempt.
			reader.reset();
		}
	}
}
