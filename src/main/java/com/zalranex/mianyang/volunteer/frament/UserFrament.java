/*
 * Profile screen that shows the user's stored details and offers a button that opens
 * ChangUserInfoActivity to edit them. onResume reloads all five text views from
 * SharePreferenceUtil each time, so the values are current again after returning from the edit
 * screen.
 */
package com.zalranex.mianyang.volunteer.frament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalranex.mianyang.volunteer.ChangUserInfoActivity;
import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;

public class UserFrament extends Fragment implements View.OnClickListener {
	private Activity activity;
	private TextView tv_name;
	private TextView tv_orgname;
	private TextView tv_num;
	private TextView tv_tel;
	private TextView tv_email;
	private Button btn_change;
	private Intent mIntent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_view, null);
		initView(view);
		initLinster();
		return view;
	}

	private void initView(View view) {
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_orgname = (TextView) view.findViewById(R.id.tv_orgname);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_tel = (TextView) view.findViewById(R.id.tv_tel);
		tv_email = (TextView) view.findViewById(R.id.tv_email);
		btn_change = (Button) view.findViewById(R.id.btn_change);
	}

	private void initLinster() {
		btn_change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change:
			// The edit screen is started with no extras; any changes it makes appear when onResume
			// runs again.
			mIntent = new Intent(activity,ChangUserInfoActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, creating a new SharePreferenceUtil for each field and prefixing
		// each value with its Chinese label.
		tv_name.setText("姓名："+new SharePreferenceUtil(activity).getNickName());
		tv_orgname.setText("挂靠组织："+new SharePreferenceUtil(activity).getORGNAME());
		tv_email.setText("电子邮箱："+new SharePreferenceUtil(activity).getE_MAIL());
		tv_tel.setText("联系电话："+new SharePreferenceUtil(activity).getTEL());
		tv_num.setText("身份证号："+new SharePreferenceUtil(activity).getKEY_NUM());
	}

}
