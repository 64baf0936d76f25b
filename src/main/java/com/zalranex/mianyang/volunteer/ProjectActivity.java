/*
 * Shows one volunteer project's details, fetched by the id extra from the enlistinfo endpoint and
 * rendered into text views and a WebView. The flag extra decides whether the join button shows. A
 * join tap posts the project id and stored user id to the enlist endpoint if the stored login key
 * is "0". If not, it opens LoginActivity.
 */
package com.zalranex.mianyang.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zalranex.mianyang.volunteer.apploction.MyApploction;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.entry.Project;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;
import com.zalranex.mianyang.volunteer.uitl.Tool;

public class ProjectActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title, tv_time, tv_address, tv_descr;
	private Button btn_add;
	private String url = "info";
	private Intent mIntent;
	private WebView webView;
	private static final String mimeType = "text/html";
	private String encoding = "utf-8";
	/**
	 * The id is kept in a field because the join button needs it after the detail request. The
	 * flag is read once to set the button's visibility.
	 */
	private String id,flag;
	private String newurl="enlistinfo";//项目详情
	private String joinurl="enlist";//项目申请

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_project);
		MyApploction.getInstance().addActivity(this);
		initView();
		initLinster();
	}

	private void initView() {
		mIntent = getIntent();
		id = mIntent.getStringExtra("id");
		flag=mIntent.getStringExtra("flag");
		iv_back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address = (TextView) findViewById(R.id.tv_addess);
		tv_descr = (TextView) findViewById(R.id.tv_descr);
		btn_add = (Button) findViewById(R.id.btn_join);
		webView = (WebView) findViewById(R.id.wb_content);
		// The fetch is asynchronous, so the views fill in later. The button's visibility below is
		// set right away.
		getData(id);
		// The starting intent must carry a "flag" extra. Any value other than "0" or "1" leaves
		// the button as the layout defines it.
		if (flag.equals("0")) {
			btn_add.setVisibility(View.VISIBLE);
		} else if (flag.equals("1")) {
			btn_add.setVisibility(View.GONE);
		}
	}

	private void initLinster() {
		iv_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_join:
			// Reuses the logged-in marker that LoginActivity writes. The uid sent is the one
			// stored at login.
			if (new SharePreferenceUtil(ProjectActivity.this).getKEY().equals(
					"0")) {
				join(id,new SharePreferenceUtil(ProjectActivity.this).getUId());
			} else {
				mIntent = new Intent(ProjectActivity.this,
						LoginActivity.class);
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取项目详情
	 * @param id
	 */
	private void getData(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		MyHttpClient.getInstance(this).post(Ip.ip + newurl, params,
				new MyAsyncHttpResponseHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						System.out.println("项目详情" + data);
						Base base = JSON.parseObject(data, Base.class);
						// Only status 1 fills the views. Any other status leaves them empty.
						if (base.getStatus() == 1) {
							Project project = JSON.parseObject(base.getData(),
									Project.class);
							tv_title.setText(project.getTitle());
							tv_time.setText("时间："
									+ Tool.getTime(project.getInputtime()));
							tv_descr.setText(project.getDescription());
							// Relative paths in the project HTML resolve against Ip.imgurl.
							webView.loadDataWithBaseURL(Ip.imgurl,
									project.getContent(), mimeType, encoding,
									null);
						}
					}
				}));
	}
	
	/**
	 * 项目申请
	 * 
	 */
	private void join(String id,String uid) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("uid", uid);
		MyHttpClient.getInstance(this).post(Ip.ip + joinurl, params,
				new MyAsyncHttpResponseHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						System.out.println("项目申请" + data);
						Base base = JSON.parseObject(data, Base.class);
						// Both branches show the server's own message, so the toast text alone
						// tells the user whether joining succeeded.
						if (base.getStatus() == 1) {
							Toast.makeText(ProjectActivity.this,base.getMsg(),Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(ProjectActivity.this,base.getMsg(),Toast.LENGTH_LONG).show();
						}
					}
				}));
	}
}
