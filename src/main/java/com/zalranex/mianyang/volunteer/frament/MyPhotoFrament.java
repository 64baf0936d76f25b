/*
 * Shows the user's avatar and lets them replace it. onCreateView creates the choose dialog and
 * requests the current avatar path, which is shown from Ip.imgurl plus that path. The picked image
 * path comes back through the static Constants.IMAGE_PATH, which this class only reads and clears.
 * On the next onResume, that image is displayed, the path is cleared, and the file is posted with
 * the uid to Ip.ip + "portrait". A status of 1 saves the returned data through setXIAOXI.
 */
package com.zalranex.mianyang.volunteer.frament;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.Constants;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;
import com.zalranex.mianyang.volunteer.uitl.Tool;
import com.zalranex.mianyang.volunteer.view.ChooseIconDialog;

import java.io.File;
import java.io.FileNotFoundException;

/*
 * 我的头像显示
 */
public class MyPhotoFrament extends Fragment implements View.OnClickListener{
	// 布局控件
	private ImageView iv_pic;
	private Button btn_change;
	/**
	 * Created once per view in initView and reused for every tap on btn_change.
	 */
	private ChooseIconDialog mDialog;
	private Activity activity;
	private String url = "imgurl";
	private String img_url = "portrait";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myphoto_view = inflater.inflate(R.layout.myphoto_view, null);
		initView(myphoto_view);
		initLinster();
		// Asks for the stored avatar after initView, so iv_pic exists when the reply arrives.
		getImgurl();
		return myphoto_view;
	}
	
	private void initView(View view){
		mDialog = new ChooseIconDialog(activity);
		btn_change = (Button) view.findViewById(R.id.btn_change);
		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
	}
	
	private void initLinster(){
		btn_change.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change:
			mDialog.show(v, 0, 0);
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume. A non-empty Constants.IMAGE_PATH is decoded, shown and uploaded.
		// The path is then cleared, so a later resume, even for another user, does not upload it again.
		if (Constants.IMAGE_PATH != null && !Constants.IMAGE_PATH.isEmpty()) {
			// BitmapFactory.decodeFile returns null when the file can't be decoded, and then the
			// ImageView is simply cleared.
			Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(Constants.IMAGE_PATH).toString());
			iv_pic.setImageBitmap(bitmap);
			File file = new File(Constants.IMAGE_PATH);
			// The path is cleared before the upload starts, so a failed or ignored upload is not
			// retried on a later resume.
			Constants.IMAGE_PATH = null;
			upImg(file);
		}
	}
	
	/*
	 * 获取头像链接
	 */
	private void getImgurl(){
		RequestParams params = new RequestParams();
		// The uid from SharePreferenceUtil selects whose avatar path the server returns.
		params.put("uid", new SharePreferenceUtil(activity).getUId());
		MyHttpClient.getInstance(activity).post(Ip.ip+url, params, new MyAsyncHttpResponseHandler(new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				System.out.println("我的照片"+data);
				Base base = JSON.parseObject(data, Base.class);
				// Only a status of 1 carries an image path, which is appended to Ip.imgurl.
				if (base.getStatus() == 1) {
					Tool.userImage(activity, Ip.imgurl+base.getData(), iv_pic);
				}
			}
		}));
		
	}
	private void upImg(File file){
		RequestParams params = new RequestParams();
		// The upload is tied to the uid from preferences at the time of the call.
		params.put("uid", new SharePreferenceUtil(activity).getUId());
		try {
			// If the file is missing, the stack trace is printed, the user is told and nothing is sent.
			params.put("img", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(activity, "图片读取失败", Toast.LENGTH_LONG).show();
			return;
		}
		MyHttpClient.getInstance(activity).post(Ip.ip+img_url, params, new MyAsyncHttpResponseHandler(new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				System.out.println("头像上传"+data);
				Base base = JSON.parseObject(data, Base.class);
				// The preview set in onResume stays on screen whatever the upload returns. Only a
				// status of 1 saves the returned data, and no failure handler is given.
				if(base.getStatus()==1){
					new SharePreferenceUtil(activity).setXIAOXI(base.getData());
				}
			}
		}));
	}

}
