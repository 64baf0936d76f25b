/*
 * Shows one news item. Its id arrives in the intent extra "id". The item is fetched from the info
 * endpoint, with a loading message shown while the request runs. On a status-1 reply, the title
 * and formatted time go to text views and the HTML body is loaded into a WebView. The back key
 * steps back through the WebView's own history before it leaves the screen.
 */
package com.zalranex.mianyang.volunteer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zalranex.mianyang.volunteer.apploction.MyApploction;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.entry.News;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.Tool;

public class NewsActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private WebView webView;
	private Intent mIntent;
	private String url = "info";

	/**
	 * MIME type and charset passed with the HTML body to loadDataWithBaseURL.
	 */
	private static final String mimeType = "text/html";
	private String encoding = "utf-8";
	private TextView tv_title, tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news);
		MyApploction.getInstance().addActivity(this);
		initView();
		initLinster();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mIntent = getIntent();
		String id = mIntent.getStringExtra("id");
		iv_back = (ImageView) findViewById(R.id.back);
		webView = (WebView) findViewById(R.id.my_web);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// 支持javascript
		WebSettings webSettings = webView.getSettings();
		// Enabled so that scripts inside the loaded article HTML can run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕
		getData(id);
	}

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

	/**
	 * 获取新闻详情
	 * 
	 * @param id
	 */

	private void getData(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		MyHttpClient.getInstance(this).post(Ip.ip + url, params,
				new MyAsyncHttpResponseHandler(new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading message opened here is closed in both onSuccess and
						// onFailure, so it does not stay on screen after either outcome.
						Tool.showMessage(NewsActivity.this, "数据加载中....");
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						Tool.closeMessage();
						System.out.println("新闻详情" + data);
						Base base = JSON.parseObject(data, Base.class);
						// Any status other than 1 leaves the title, time and page empty. The
						// loading message has already been closed above.
						if (base.getStatus() == 1) {
							News news = JSON.parseObject(base.getData(),
									News.class);
							tv_time.setText(Tool.getTime(news.getInputtime()));
							tv_title.setText(news.getTitle());
							// Using Ip.imgurl as the base URL makes relative paths in the article
							// HTML, such as image sources, resolve against that address.
							webView.loadDataWithBaseURL(Ip.imgurl,
									news.getContent(), mimeType, encoding, null);
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Tool.closeMessage();
					}
				}));
	}

	/** 点击返回上一页面而不是退出浏览器 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only when the WebView has pages to return to. Otherwise normal
		// back handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
