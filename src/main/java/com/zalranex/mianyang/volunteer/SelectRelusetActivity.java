/*
 * Shows search results by reading an area id and a title from the launching Intent, posting them
 * to the getTypeList endpoint, and filling the list with a ResultAdapter over the returned
 * projects. A loading message is shown while the request runs and is closed whether it succeeds or
 * fails.
 */
package com.zalranex.mianyang.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zalranex.mianyang.volunteer.adapter.ResultAdapter;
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
 * 查看搜索结果页面
 */
public class SelectRelusetActivity extends Activity implements OnClickListener{
	private ListView listView;
	private ImageView iv_back;
	private Intent mIntent;
	private String selecturl="getTypeList";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_reluset);
		initView();
		initLinster();
		MyApploction.getInstance().addActivity(this);
	}

	private void initView() {
		mIntent=getIntent();
		// getStringExtra returns null for an extra that the caller did not supply.
		String id=mIntent.getStringExtra("id");
		String title=mIntent.getStringExtra("title");
		iv_back=(ImageView) findViewById(R.id.back);
		listView=(ListView) findViewById(R.id.select_list);
		// The search starts right after the views are found. listView must already be assigned at
		// this point, because the success callback sets its adapter.
		getReluset(id,title);
	}
	
	private void initLinster(){
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * 获取搜索结果
	 */
	private void getReluset(String id,String title){
		RequestParams params = new RequestParams();
		params.put("areaid", id);
		params.put("title", title);
		MyHttpClient mClient = MyHttpClient.getInstance(this);
		mClient.post(Ip.ip + selecturl, params, new MyAsyncHttpResponseHandler(
				new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
						Tool.showMessage(SelectRelusetActivity.this, "加载中...");
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						Tool.closeMessage();
						System.out.println("搜索结果" + result);
						Base base = JSON.parseObject(result, Base.class);
						// An adapter is set only when the status is 1 and at least one project is
						// returned. An empty list or any other status leaves the list without an
						// adapter and shows no message.
						if (base.getStatus() == 1) {
							List<Project> list = JSON.parseArray(
									base.getData(), Project.class);
							if (list.size() > 0) {
								ResultAdapter adapter = new ResultAdapter(
										SelectRelusetActivity.this, list);
								listView.setAdapter(adapter);
							}
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// Closing the message here as well keeps the loading indicator from
						// staying on screen after a failed request.
						Tool.closeMessage();
					}
				}));
	}

}
