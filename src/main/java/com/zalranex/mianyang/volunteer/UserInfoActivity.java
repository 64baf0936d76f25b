/*
 * Hosts a logged-in user's screen: a header with a greeting and service time, four tabs backed by
 * a paging view of four fragments, and buttons for back, logout and scanning a check-in code. Tab
 * clicks move the pager, and page changes recolour the tabs through initCheck, so the two always
 * agree on the same 0–3 order. A scan result that carries a project id is posted to the sign-in
 * endpoint. A successful sign-in then reloads the service time and the sign-in list of the fourth
 * fragment, which is why that fragment is kept in a field.
 */
package com.zalranex.mianyang.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zalranex.mianyang.volunteer.adapter.FragmentAdapter;
import com.zalranex.mianyang.volunteer.apploction.MyApploction;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.entry.User;
import com.zalranex.mianyang.volunteer.frament.ApplicationProjectFrament;
import com.zalranex.mianyang.volunteer.frament.MyPhotoFrament;
import com.zalranex.mianyang.volunteer.frament.MySinaFrament;
import com.zalranex.mianyang.volunteer.frament.UserFrament;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;
import com.zalranex.mianyang.volunteer.view.ChooseIconDialog;
import com.zalranex.mianyang.volunteer.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends FragmentActivity implements
		OnClickListener, OnPageChangeListener {
	/**
	 * Dialog that also receives every RESULT_OK activity result, including scan results.
	 */
	private ChooseIconDialog mDialog;
	/**
	 * Kept separately from the list so a successful sign-in can ask this same page instance to
	 * reload its records.
	 */
	private MySinaFrament mySinaFrament;
	/**
	 * Page order here defines the tab indexes used by onClick and initCheck: 0 info, 1 photos, 2
	 * projects, 3 sign-ins.
	 */
	private List<Fragment> fragments;
	private TextView tv_info;
	private TextView tv_photo;
	private TextView tv_project;
	private TextView tv_sina;
	private MyViewPager viewPager;
	private ImageView iv_back;
	private Intent mIntent;
	private TextView tv_servertime, tv_time;
	private ImageView iv_qiandao;
	private TextView tv_username;
	/**
	 * Endpoint path appended to Ip.ip for posting a sign-in.
	 */
	private String sina_url = "usersign";
	/**
	 * Endpoint path appended to Ip.ip for reading the user's service time.
	 */
	private String time_url = "servicetime";
	private TextView tv_exit;
	private TextView tv_defult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		// Registers this activity with the application-wide instance.
		MyApploction.getInstance().addActivity(this);// 加入管理
		initView();
		initLinster();
		// Service time is fetched on every creation, so the header reflects the server's value
		// rather than only what was stored earlier.
		getTime();
		

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mDialog=new ChooseIconDialog(UserInfoActivity.this);
		mySinaFrament = new MySinaFrament();
		fragments = new ArrayList<Fragment>();
		fragments.add(new UserFrament());
		fragments.add(new MyPhotoFrament());
		fragments.add(new ApplicationProjectFrament());
		fragments.add(mySinaFrament);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_sina = (TextView) findViewById(R.id.tv_sign);
		iv_back = (ImageView) findViewById(R.id.back);
		viewPager = (MyViewPager) findViewById(R.id.myviewpager);
		// With four pages and a limit of 4, every page stays within the retained range of
		// whichever page is current.
		viewPager.setOffscreenPageLimit(4);
		tv_servertime = (TextView) findViewById(R.id.tv_servertime);
		tv_time = (TextView) findViewById(R.id.tv_bei_servertime);
		FragmentManager fragmentManager = getSupportFragmentManager();
		viewPager.setAdapter(new FragmentAdapter(fragmentManager, fragments));
		iv_qiandao = (ImageView) findViewById(R.id.iv_qiandao);
		tv_username = (TextView) findViewById(R.id.tv_name);
		// The nickname comes from stored preferences, not from the network, so it is shown before
		// any request finishes.
		tv_username.setText("欢迎，"
				+ new SharePreferenceUtil(UserInfoActivity.this).getNickName());
		// This text is set once here and is not changed by the service-time request.
		tv_time.setText("被服务时间：" + "0小时");
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_defult=(TextView) findViewById(R.id.tv_defult);
		tv_defult.setText("登录绵阳志愿者服务系统");
	}

	/**
	 * 添加监听器
	 */
	private void initLinster() {
		tv_info.setOnClickListener(this);
		tv_photo.setOnClickListener(this);
		tv_project.setOnClickListener(this);
		tv_sina.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		iv_qiandao.setOnClickListener(this);
		tv_exit.setOnClickListener(this);

	}

	/**
	 * 监听器点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_exit:
			// Writes "1" through setKEY before closing; nothing else is cleared here.
			new SharePreferenceUtil(UserInfoActivity.this).setKEY("1");
			Toast.makeText(UserInfoActivity.this, "注销成功",
					Toast.LENGTH_LONG).show();
			finish();

			break;
		case R.id.iv_qiandao:
			// Request code 1 is the one onActivityResult treats as a scan result.
			mIntent = new Intent(UserInfoActivity.this,
					MipcaActivityCapture.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(mIntent, 1);
			break;
		case R.id.tv_info:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_photo:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_project:
			viewPager.setCurrentItem(2);
			break;
		case R.id.tv_sign:
			viewPager.setCurrentItem(3);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Runs for both swipes and tab clicks, because setCurrentItem also fires this callback
		// when the page changes.
		initCheck(position);
	}

	/**
	 * 根据当前页面改变标签颜色
	 * 
	 * @param i
	 */
	private void initCheck(int i) {
		// Each case marks one tab blue and the other three blue_nor; indexes outside 0–3 leave the
		// colours unchanged.
		switch (i) {
		case 0:
			tv_info.setBackgroundColor(getResources().getColor(R.color.blue));
			tv_photo.setBackgroundColor(getResources()
					.getColor(R.color.blue_nor));
			tv_project.setBackgroundColor(getResources().getColor(
					R.color.blue_nor));
			tv_sina.setBackgroundColor(getResources().getColor(R.color.blue_nor));
			break;
		case 1:
			tv_photo.setBackgroundColor(getResources().getColor(R.color.blue));
			tv_info.setBackgroundColor(getResources().getColor(R.color.blue_nor));
			tv_project.setBackgroundColor(getResources().getColor(
					R.color.blue_nor));
			tv_sina.setBackgroundColor(getResources().getColor(R.color.blue_nor));
			break;
		case 2:
			tv_project.setBackgroundColor(getResources().getColor(R.color.blue));
			tv_photo.setBackgroundColor(getResources()
					.getColor(R.color.blue_nor));
			tv_info.setBackgroundColor(getResources().getColor(R.color.blue_nor));
			tv_sina.setBackgroundColor(getResources().getColor(R.color.blue_nor));
			break;
		case 3:
			tv_sina.setBackgroundColor(getResources().getColor(R.color.blue));
			tv_photo.setBackgroundColor(getResources()
					.getColor(R.color.blue_nor));
			tv_project.setBackgroundColor(getResources().getColor(
					R.color.blue_nor));
			tv_info.setBackgroundColor(getResources().getColor(R.color.blue_nor));
			break;

		default:
			break;
		}
	}

	/**
	 * 接收结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This runs before the request-code check, so a successful scan result is handed to the
		// dialog as well.
		switch (resultCode) {
		case Activity.RESULT_OK:
			mDialog.getStartPhotoZoom(requestCode,data);
			break;
		}
		switch (requestCode) {
		// 处理二维码扫描结果
		case 1:
			// 含项目id则签到，否则提示扫描内容
			if (resultCode == Activity.RESULT_OK) {
				// Only reached on RESULT_OK, so data is expected to be non-null; the extras must
				// hold a "result" string.
				Bundle bundle = data.getExtras();
				// Everything after the first "&id=" up to the next "&" becomes the project id.
				// For example, "...&id=25" and "...&id=25&x=1" both give "25".
				if (bundle.getString("result").contains("&id=")) {
					String id = bundle.getString("result").substring(
							bundle.getString("result").indexOf("&id=") + 4,
							bundle.getString("result").length()).split("&")[0];
					// The extracted id is posted as-is; an empty id, as from "...&id=&x=1", is
					// still sent.
					sian(id);
					System.out.println("项目id======>" + id);
				} else {
					Toast.makeText(UserInfoActivity.this,
							bundle.getString("result"), Toast.LENGTH_LONG)
							.show();
				}

			}
			break;
		}
	}

	/**
	 * 签到接口
	 * 
	 * @param id
	 */
	private void sian(String id) {
		RequestParams params = new RequestParams();
		params.put("uid", new SharePreferenceUtil(UserInfoActivity.this)
				.getUId());
		// xmid is the project id taken from the scanned text.
		params.put("xmid", id);
		MyHttpClient
				.getInstance(UserInfoActivity.this)
				.post(Ip.ip + sina_url,
						params,
						new MyAsyncHttpResponseHandler(new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								System.out.println("签到" + data);
								Base base = JSON.parseObject(data, Base.class);
								// Every status shows the server's message; only status 1 also
								// refreshes the service time and the sign-in list.
								switch (base.getStatus()) {
								case 1:
									Toast.makeText(UserInfoActivity.this,
											base.getMsg(), Toast.LENGTH_LONG)
											.show();
									getTime();
									mySinaFrament.getsignList();
									break;
								default:
									Toast.makeText(UserInfoActivity.this,
											base.getMsg(), Toast.LENGTH_LONG)
											.show();
									break;
								}
							}

						}));
	}

	/**
	 * 公益服务时间 通用接口
	 */
	private void getTime() {
		// Posts the uid to the service-time endpoint. On status 1 it shows fwtime and stores it
		// through setServiceTime. Any other status leaves the displayed text unchanged.
		RequestParams params = new RequestParams();
		params.put("uid", new SharePreferenceUtil(UserInfoActivity.this)
				.getUId());
		MyHttpClient
				.getInstance(UserInfoActivity.this)
				.post(Ip.ip + time_url,
						params,
						new MyAsyncHttpResponseHandler(new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								System.out.println("公益服务时间" + data);
								Base base = JSON.parseObject(data, Base.class);
								switch (base.getStatus()) {
								case 1:
									User user = JSON.parseObject(
											base.getData(), User.class);
									tv_servertime.setText("公益服务时间："
											+ user.getFwtime());
									new SharePreferenceUtil(
											UserInfoActivity.this)
											.setServiceTime(user.getFwtime());
									break;

								default:
									break;
								}
							}

						}));
	}

}
