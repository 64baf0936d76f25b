/*
 * Search screen whose two tabs, address and type, each fetch a list of Type entries and show it in
 * a ListView. Picking an entry copies its name into the input field and keeps its id. The search
 * icon opens SelectRelusetActivity with that id and the typed text, then closes the menu and hides
 * the list. showMenu and closeMenu are static and use the static activity and select_view, so
 * onAttach and onCreateView must have run first.
 */
package com.zalranex.mianyang.volunteer.frament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.SelectRelusetActivity;
import com.zalranex.mianyang.volunteer.adapter.SelectAdapter;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.entry.Type;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.Tool;

import java.util.ArrayList;
import java.util.List;

public class SelectFrament extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach; the static showMenu and closeMenu need it to measure the screen width.
	 */
	private static Activity activity;
	private TextView tv_address;
	private TextView tv_type;
	private ListView listView;
	private static LinearLayout mLayout_menu;
	private static Animation translateAnimation = null;
	/**
	 * The inflated root view, kept static so showMenu and closeMenu can find ll_menu without an
	 * instance.
	 */
	private static View select_view;
	private ImageView iv_select;
	private EditText mEditText_input;
	private Intent mIntent;
	private String url = "getlist";
	private String selecturl = "getTypeList";
	private List<Type> types;
	/**
	 * Id of the last picked entry; it stays null until an item is clicked and is sent as the "id"
	 * extra.
	 */
	private String id;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		select_view = inflater.inflate(R.layout.select_view, null);
		initView(select_view);
		initLinster();
		return select_view;
	}

	private void initView(View view01) {
		types = new ArrayList<Type>();
		tv_address = (TextView) view01.findViewById(R.id.tv_address);
		tv_type = (TextView) view01.findViewById(R.id.tv_type);
		listView = (ListView) view01.findViewById(R.id.listview);
		iv_select = (ImageView) view01.findViewById(R.id.iv_select);
		mEditText_input=(EditText) view01.findViewById(R.id.et_input);

	}

	private void initLinster() {
		tv_address.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		iv_select.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// position indexes types, the list last handed to the adapter.
				mEditText_input.setText( types.get(position).getName());
				// The id is kept for the search intent, while the visible name can still be edited
				// by hand.
				id=types.get(position).getId();

			}
		});

	}

	/**
	 * Slides the menu in from half of Tool.getWidth(activity) to the left over 200 ms, e.g. 1080
	 * starts it at -540.
	 */
	public static void showMenu() {
		int width = Tool.getWidth(activity);
		// The menu is looked up again from select_view on every call.
		mLayout_menu = (LinearLayout) select_view.findViewById(R.id.ll_menu);
		mLayout_menu.setVisibility(View.VISIBLE);
		translateAnimation = new TranslateAnimation(-width / 2, 0, 0, 0);
		translateAnimation.setDuration(200);
		mLayout_menu.setAnimation(translateAnimation);
		translateAnimation.start();
	}

	public static void closeMenu() {
		mLayout_menu = (LinearLayout) select_view.findViewById(R.id.ll_menu);
		int width = Tool.getWidth(activity);
		// The menu is hidden before the slide-out starts. The animation runs from 0 to minus half
		// of Tool.getWidth(activity).
		mLayout_menu.setVisibility(View.GONE);
		translateAnimation = new TranslateAnimation(0, -width / 2, 0, 0);
		translateAnimation.setDuration(200);
		mLayout_menu.setAnimation(translateAnimation);
		translateAnimation.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("SelectFrament==>onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("SelectFrament==>onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("SelectFrament==>onDestroy");
	}

	@Override
	public void onClick(View v) {
		// Each tab highlights itself and loads its list; the address tab sends type "1" and the
		// type tab sends "2".
		switch (v.getId()) {
		case R.id.tv_address:
			index(0);
			getType("1");
			break;
		case R.id.tv_type:
			index(1);
			getType("2");
			break;
		case R.id.iv_select:
			// The extras carry the picked id, which may be null, and the raw text of the input
			// field.
			mIntent = new Intent(activity,SelectRelusetActivity.class);
			mIntent.putExtra("id", id);
			mIntent.putExtra("title", mEditText_input.getText().toString());
			startActivity(mIntent);
			// After the result screen is started, the menu slides out and the list is hidden.
			closeMenu();
			listView.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * Index 0 highlights the address tab in yellow and index 1 the type tab; any other value
	 * changes nothing.
	 */
	private void index(int index) {
		switch (index) {
		case 0:
			tv_type.setBackgroundColor(getResources().getColor(R.color.menu_bg));
			tv_address.setBackgroundColor(getResources().getColor(R.color.yellow));
			break;
		case 1:
			tv_type.setBackgroundColor(getResources().getColor(R.color.yellow));
			tv_address.setBackgroundColor(getResources().getColor(R.color.menu_bg));
			break;
		}
	}

	/**
	 * 按类型获取列表数据
	 */
	private void getType(String type) {
		// Posts the type parameter to Ip.ip plus "getlist".
		RequestParams params = new RequestParams();
		params.put("type", type);
		MyHttpClient.getInstance(activity).post(Ip.ip + url, params,
				new MyAsyncHttpResponseHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						System.out.println("地区列表" + data);
						// types is emptied first and is replaced by the parsed list only when the
						// status is 1.
						types.clear();
						Base base = JSON.parseObject(data, Base.class);
						if (base.getStatus() == 1) {
							types = JSON.parseArray(base.getData(), Type.class);
							// The adapter is replaced only when entries came back, but the list is
							// shown for every status-1 response, even an empty one.
							if (types.size() > 0) {
								listView.setAdapter(new SelectAdapter(activity,types));
							}
							listView.setVisibility(View.VISIBLE);
						}
					}
				}));
	}

}
