/*
 * Runs the main screen: a custom pager holding four fragments, plus a bottom bar of four tab
 * layouts. Tapping a tab moves the pager. The pager's page-selected callback then restyles the
 * title bar and tab highlights through initCheck, so the highlight follows both taps and swipes.
 * The header buttons open the user-info or login screen, depending on a stored login key, or open
 * the project list. The flag field tracks whether the search page's menu is open. Leaving the app
 * through back takes two presses within three seconds.
 */
package com.zalranex.mianyang.volunteer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalranex.mianyang.volunteer.adapter.FragmentAdapter;
import com.zalranex.mianyang.volunteer.apploction.MyApploction;
import com.zalranex.mianyang.volunteer.frament.DynamicFrament;
import com.zalranex.mianyang.volunteer.frament.HomeFrament;
import com.zalranex.mianyang.volunteer.frament.RoundFrament;
import com.zalranex.mianyang.volunteer.frament.SelectFrament;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;
import com.zalranex.mianyang.volunteer.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private LinearLayout mLayout_home, mLayout_near, mLayout_select,
			mLayout_dongtai;
	private MyViewPager myViewPager;
	/**
	 * The order of pages here sets the pager indices: 0 home, 1 search, 2 nearby, 3 news. The same
	 * indices are used in onClick and initCheck.
	 */
	private List<Fragment> fragments;
	private Intent mIntent;
	/**
	 * True while the search page's menu is shown. It is toggled by the menu button and cleared
	 * whenever a non-search tab is tapped.
	 */
	private boolean flag;
	private ImageView iv_home_left, iv_home_right, iv_select_left;
	private TextView tv_title;
	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first back press
	 * always shows the toast.
	 */
	private long firstTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Views must be looked up before initLinster attaches listeners to them. Otherwise the
		// listener calls hit null fields.
		initView();
		initLinster();
	}

	private void initView() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new HomeFrament());
		fragments.add(new SelectFrament());
		fragments.add(new RoundFrament());
		fragments.add(new DynamicFrament());
		mLayout_home = (LinearLayout) findViewById(R.id.ll_home);
		mLayout_near = (LinearLayout) findViewById(R.id.ll_near);
		mLayout_select = (LinearLayout) findViewById(R.id.ll_select);
		mLayout_dongtai = (LinearLayout) findViewById(R.id.ll_dongtai);
		myViewPager = (MyViewPager) findViewById(R.id.myview);
		iv_home_left = (ImageView) findViewById(R.id.iv_home_left);
		iv_home_right = (ImageView) findViewById(R.id.iv_home_right);
		tv_title = (TextView) findViewById(R.id.tv_home_title);
		iv_select_left = (ImageView) findViewById(R.id.iv_select_left);
		FragmentManager fragmentManager = getSupportFragmentManager();
		myViewPager.setAdapter(new FragmentAdapter(fragmentManager, fragments));
		// With four pages, a limit of 3 or more keeps every page alive. Switching tabs then never
		// destroys and rebuilds a fragment.
		myViewPager.setOffscreenPageLimit(4);
	}

	private void initLinster() {
		myViewPager.setOnPageChangeListener(this);
		mLayout_home.setOnClickListener(this);
		mLayout_near.setOnClickListener(this);
		mLayout_select.setOnClickListener(this);
		mLayout_dongtai.setOnClickListener(this);
		iv_home_left.setOnClickListener(this);
		iv_home_right.setOnClickListener(this);
		iv_select_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home:
			myViewPager.setCurrentItem(0);
			// SelectFrament's menu methods are static, so the menu can be closed from here
			// whichever page is visible.
			SelectFrament.closeMenu();
			flag = false;
			break;
		// The search tab does not touch the menu or flag. That page owns the menu state.
		case R.id.ll_select:
			myViewPager.setCurrentItem(1);
			break;
		case R.id.ll_near:
			myViewPager.setCurrentItem(2);
			SelectFrament.closeMenu();
			flag = false;
			break;
		case R.id.ll_dongtai:
			myViewPager.setCurrentItem(3);
			SelectFrament.closeMenu();
			flag = false;
			break;
		case R.id.iv_home_left:
			// LoginActivity writes "0" to this key after a successful login. Any other stored
			// value sends the user to the login screen instead.
			if (new SharePreferenceUtil(this).getKEY().equals("0")) {
				mIntent = new Intent(HomeActivity.this, UserInfoActivity.class);
				startActivity(mIntent);
			} else {
				mIntent = new Intent(HomeActivity.this, LoginActivity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.iv_select_left:
			// Toggles the search menu and keeps flag in step. A tap while it is open closes it,
			// and the next tap opens it.
			if (flag) {
				SelectFrament.closeMenu();
				flag = false;
			} else {
				SelectFrament.showMenu();
				flag = true;
			}
			break;
		case R.id.iv_home_right:
			mIntent = new Intent(HomeActivity.this, ProjectListActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Called only from onPageSelected. Each case recolors all four tabs, so exactly one is green,
	 * and sets which header icons show. Case 0 restores the home icons that case 1 hid. Cases 2
	 * and 3 only hide icons.
	 */
	private void initCheck(int index) {
		switch (index) {
		case 0:
			tv_title.setText("绵阳志愿者");
			iv_home_left.setBackgroundResource(R.drawable.people);
			iv_home_right.setBackgroundResource(R.drawable.biaoqian);
			iv_home_right.setVisibility(View.VISIBLE);
			iv_select_left.setVisibility(View.GONE);
			iv_home_left.setVisibility(View.VISIBLE);
			mLayout_home.setBackgroundColor(getResources().getColor(
					R.color.green));
			mLayout_near.setBackgroundColor(getResources().getColor(
					R.color.black));
			mLayout_select.setBackgroundColor(getResources().getColor(
					R.color.black));
			mLayout_dongtai.setBackgroundColor(getResources().getColor(
					R.color.black));
			break;
		case 1:
			tv_title.setText("搜索");
			iv_select_left.setBackgroundResource(R.drawable.menu);
			iv_select_left.setVisibility(View.VISIBLE);
			iv_home_right.setVisibility(View.GONE);
			iv_home_left.setVisibility(View.GONE);
			mLayout_home.setBackgroundColor(getResources().getColor(
					R.color.black));
			mLayout_select.setBackgroundColor(getResources().getColor(
					R.color.green));
			mLayout_near.setBackgroundColor(getResources().getColor(
					R.color.black));
			mLayout_dongtai.setBackgroundColor(getResources().getColor(
					R.color.black));
			break;
		case 2:
			tv_title.setText("周边项目");
			mLayout_home.setBackgroundColor(getResources().getColor(
					R.color.black));
			mLayout_select.setBackgroundColor(getResources().getColor(
					R.color.black));
			mLayout_near.setBackgroundColor(getResources().getColor(
					R.color.green));
			mLayout_dongtai.setBackgroundColor(getResources().getColor(
					R.color.black));
			iv_home_right.setVisibility(View.GONE);
			iv_select_left.setVisibility(View.GONE);
			iv_home_left.setVisibility(View.GONE);
			break;
		case 3:
			tv_title.setText("动态");
			mLayout_home.setBackgroundColor(getResources().getColor(
					R.color.black));
			mLayout_near.setBackgroundColor(getResources().getColor(
					R.color.black));
			mLayout_select.setBackgroundColor(getResources().getColor(
					R.color.black));
			mLayout_dongtai.setBackgroundColor(getResources().getColor(
					R.color.green));
			iv_home_right.setVisibility(View.GONE);
			iv_select_left.setVisibility(View.GONE);
			iv_home_left.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty implementations that the ViewPager.OnPageChangeListener interface requires.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		initCheck(position);
	}

	@Override
	public void onBackPressed() {
		// Example: with firstTime 0, a press at 10000 ms shows the toast and stores 10000. A press
		// at 12000 ms gives a difference of 2000 ≤ 3000, so the app exits. A difference of exactly
		// 3000 also exits.
		long SecondTime = System.currentTimeMillis();
		if (SecondTime - firstTime > 3000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			firstTime = SecondTime;
		} else {
			MyApploction.getInstance().exit();
		}
	}
}
