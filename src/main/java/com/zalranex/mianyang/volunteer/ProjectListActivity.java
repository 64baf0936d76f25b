/*
 * Fetches a project list from the server and shows it. On creation it passes itself to
 * MyApploction's addActivity, binds the list and back button, then posts to Ip.ip plus url. The
 * reply is parsed with fastjson into Base. When its status is 1, its data string becomes Project
 * objects for a ProjectAdapter; otherwise the server message is toasted.
 */
package com.zalranex.mianyang.volunteer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalranex.mianyang.volunteer.adapter.ProjectAdapter;
import com.zalranex.mianyang.volunteer.apploction.MyApploction;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.entry.Project;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.Tool;

import java.util.List;

/**
 * 项目列表
 */
public class ProjectListActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private ImageView iv_back;
	/**
	 * Path appended to Ip.ip to build the request address.
	 */
	private String url="index";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must follow requestWindowFeature, since Android rejects window features requested after
		// content is set.
		setContentView(R.layout.activity_project_list);
		MyApploction.getInstance().addActivity(this);
		initView();
		initLinster();
		// Runs last because its callbacks use listView, which initView assigns.
		getData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		listView = (ListView) findViewById(R.id.list_view);
		
		iv_back=(ImageView) findViewById(R.id.back);
		
		

	}

	/**
	 * 初始化事件监听
	 */
	private void initLinster() {

		iv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:

			finish();

			break;

		default:
			break;
		}

	}
	private void getData() {
		MyHttpClient.getInstance(this).post(Ip.ip+url, new MyAsyncHttpResponseHandler(new LoadDatahandler() {
			public void onStart() {
				super.onStart();
				Tool.showMessage(ProjectListActivity.this, "数据加载中....");
			}
			@Override
			public void onSuccess(final String data) {
				super.onSuccess(data);
				Tool.closeMessage();
				System.out.println("项目列表"+data);
				Base base=JSON.parseObject(data, Base.class);
				  // Only status 1 counts as success; any other value shows base's message.
				  if (base.getStatus()==1) {
					  List<Project> objects=JSON.parseArray(base.getData(), Project.class);
					  // A null or empty list leaves no adapter set, so the list stays blank
					  // without notice.
					  if (objects==null||objects.size()==0) {
					}else{
					listView.setAdapter(new ProjectAdapter(ProjectListActivity.this, objects, "0"));
					}
				} else {
					Toast.makeText(ProjectListActivity.this, base.getMsg(),Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				// Failure only closes the loading message; nothing is shown to the user.
				Tool.closeMessage();
			
			}
		})
		);
	}
}
