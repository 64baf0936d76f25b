/*
 * Builds the home screen. It contains a top image sized from the screen width, a pager of new
 * projects with left and right arrows, a detail button, and login/register entries that switch to
 * a greeting after login. Loading happens once for each created view: setUserVisibleHint or
 * onResume calls getDataOnce, which starts two independent requests. getData turns each project
 * into a pager page and stores the list in projects, and getImg puts the first advert's thumbnail
 * into the top image. Every onResume also re-reads preferences to pick which login layout to show.
 */
package com.zalranex.mianyang.volunteer.frament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalranex.mianyang.volunteer.LoginActivity;
import com.zalranex.mianyang.volunteer.ProjectActivity;
import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.RegistrationActivity;
import com.zalranex.mianyang.volunteer.adapter.NewProjectAdapter;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.entry.Project;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;
import com.zalranex.mianyang.volunteer.uitl.Tool;
import com.zalranex.mianyang.volunteer.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页碎片
 */
public class HomeFrament extends Fragment implements View.OnClickListener {

	private Activity activity;
	// 界面控件
	private RelativeLayout mLayout_zhuce, mLayout_login;
	private MyViewPager viewPager;
	private List<View> views;
	private ImageView iv_right, iv_left;
	/**
	 * Pager position used by the arrow buttons. Only onClick changes it, and it is never read back
	 * from viewPager. It is not reset when the view is rebuilt.
	 */
	private int index = 0;
	private ImageView iv_xiangxi;
	private String url = "index";
	/**
	 * Starts empty, so the detail button shows the "项目不存在" toast until getData succeeds and
	 * replaces the whole list.
	 */
	private List<Project> projects = new ArrayList<>();
	private ImageView imageView;
	private Intent mIntent;
	// 登录后的布局
	private LinearLayout layout_nologin, layout_login_after;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_server;
	/**
	 * Set true in onCreateView and cleared by getDataOnce, so the two home requests run once per
	 * created view.
	 */
	private boolean init;
	
	private String adurl = "advertlist";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init = true;
		View home_view = inflater.inflate(R.layout.home_view, null);
		initView(home_view);
		initLinster();
		return home_view;
	}

	/*
	 * 初始化控件
	 */
	private void initView(View view) {
		// A fresh list for each created view. getData appends one page per project to it, and
		// because getData also runs once per view, pages are not duplicated.
		views = new ArrayList<>();

		// 动态设置高度
		int width = Tool.getWidth(activity);
		// The top image is half as tall as Tool.getWidth returns. For example, 1080 gives a
		// height of 540.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, width / 2);
		// 图片顶部
		imageView = (ImageView) view.findViewById(R.id.iv_home);
		imageView.setLayoutParams(mLayoutParams);
		// 注册和登录
		mLayout_zhuce = (RelativeLayout) view.findViewById(R.id.rl_zhuce);
		mLayout_login = (RelativeLayout) view.findViewById(R.id.rl_login);
		// viewpager
		viewPager = (MyViewPager) view.findViewById(R.id.viewpager);
		// 方向按钮
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		// 项目详细信息
		iv_xiangxi = (ImageView) view.findViewById(R.id.iv_xiangxi);
		// 控制两个布局
		layout_nologin = (LinearLayout) view.findViewById(R.id.ll_login);
		layout_login_after = (LinearLayout) view
				.findViewById(R.id.ll_login_after);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_server = (TextView) view.findViewById(R.id.tv_servertime);
		// Placeholder text. Nothing else in this class updates tv_time.
		tv_time.setText("被服务时间：0小时");
	}

	private void initLinster() {
		mLayout_zhuce.setOnClickListener(this);
		mLayout_login.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_xiangxi.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getUserVisibleHint()){
			getDataOnce();
		}
		
		System.out.println("HomeFrament==>onResume");
		// A KEY of "0" shows the after-login layout with the stored service time and nickname, and
		// any other value shows the login/register layout. Because this runs on every resume,
		// returning from LoginActivity updates the screen.
		if (new SharePreferenceUtil(activity).getKEY().equals("0")) {
			layout_nologin.setVisibility(View.GONE);
			layout_login_after.setVisibility(View.VISIBLE);
			tv_server.setText("公益服务时间:"
					+ new SharePreferenceUtil(activity).getServiceTime());
			tv_name.setText("您好！\n"
					+ new SharePreferenceUtil(activity).getNickName());
		} else {
			layout_nologin.setVisibility(View.VISIBLE);
			layout_login_after.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("HomeFrament==>onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("HomeFrament==>onDestroy");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_zhuce:
			// mIntent is a shared field overwritten by each branch before it is started. It holds
			// no state between clicks.
			mIntent = new Intent(activity, RegistrationActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_login:
			mIntent = new Intent(activity, LoginActivity.class);
			startActivity(mIntent);
			break;
		case R.id.iv_right:// 方向右
			// Steps forward and clamps at the last page. With 3 pages and index=2, index becomes 3,
			// is set back to 2, and a toast is shown. With no pages this branch is skipped.
			if (index >= 0 && index < views.size()) {
				index++;
				if (index >= views.size()) {
					index = views.size() - 1;
					Toast.makeText(activity, "没有更多了", Toast.LENGTH_LONG).show();
				}
				viewPager.setCurrentItem(index);
			}
			System.out.println("i--" + index);
			break;
		case R.id.iv_left:// 方向左
			// Steps back and clamps at 0. This check also accepts index == views.size(). With no
			// pages and index=0, index goes to -1, returns to 0, and the toast still shows.
			if ((index >= 0) && (index <= views.size())) {
				index--;
				if (index < 0) {
					index = 0;
					Toast.makeText(activity, "回到开头了", Toast.LENGTH_LONG).show();
				}
				viewPager.setCurrentItem(index);
			}
			System.out.println("i++" + index);
			break;
		case R.id.iv_xiangxi:// 新项目详细
			if (projects.size() > 0) {
				mIntent = new Intent(activity, ProjectActivity.class);
				// Uses the pager's current page rather than index. This works only because each
				// page was built from the project at the same index.
				mIntent.putExtra("id", projects.get(viewPager.getCurrentItem())
						.getId());
				// The "flag" and "new" extras are both sent as the string "0" for projects opened
				// from the home pager.
				mIntent.putExtra("flag", "0");
				mIntent.putExtra("new", "0");
				startActivity(mIntent);
			} else {
				Toast.makeText(activity, "项目不存在", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			getDataOnce();
		}
	}
	
	/**
	 * getData and getImg start together and finish independently. Neither waits for or depends on
	 * the other.
	 */
	private void getDataOnce(){
		if(init){
			init = false;
			getData();
			getImg();
		}
	}

	/*
	 * 数据
	 */
	private void getData() {
		MyHttpClient.getInstance(activity).post(Ip.ip + url,
				new MyAsyncHttpResponseHandler(new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading message opened here is closed in both onSuccess and
						// onFailure, so it never stays on screen after a reply.
						Tool.showMessage(activity, "数据加载中....");
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						Tool.closeMessage();
						System.out.println("最新项目" + data);
						Base base = JSON.parseObject(data, Base.class);
						// Unlike getImg, this also requires non-null data. Without it, parseArray
						// would have nothing to give the loop.
						if (base.getStatus() == 1 && (base.getData() != null)) {
							List<Project> projects = JSON.parseArray(base
									.getData(), Project.class);
							// The field is replaced before the pages are built, so page i is
							// always made from projects.get(i). The detail button depends on this.
							HomeFrament.this.projects = projects;
							for (int i = 0; i < projects.size(); i++) {
								Project project = projects.get(i);
								View view = View.inflate(activity,
										R.layout.newproject_item, null);
								TextView tv_title = (TextView) view
										.findViewById(R.id.tv_title);
								TextView tv_time = (TextView) view
										.findViewById(R.id.tv_time);
								tv_title.setText(project.getTitle());
								tv_time.setText("时间："
										+ Tool.getTime(project.getInputtime()));
								views.add(view);
							}
							NewProjectAdapter adapter = new NewProjectAdapter(
									views);
							// The adapter is set even when the list is empty. In that case the
							// right arrow does nothing, and the left arrow only shows its toast.
							viewPager.setAdapter(adapter);
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// A failure only closes the loading message. The pager stays empty and
						// projects keeps its earlier contents.
						Tool.closeMessage();
					}
				}));
	}
	
	/*
	 * 图片
	 */
	private void getImg(){
		MyHttpClient.getInstance(activity).post(Ip.ip+adurl, new MyAsyncHttpResponseHandler(new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				System.out.println("首页图片"+data);
				Base base = JSON.parseObject(data, Base.class);
				// The advert list is parsed with the Project class, and only the thumbnail of the
				// first entry is used. A non-1 status or an empty list leaves the top image as it
				// is.
				if(base.getStatus() == 1){
					List<Project> projects = JSON.parseArray(base.getData(),Project.class);
					if(projects != null && projects.size() > 0){
						Tool.showImg(activity, Ip.imgurl+projects.get(0).getThumb(), imageView);
					}
				}
			}
		}));
	}

}
