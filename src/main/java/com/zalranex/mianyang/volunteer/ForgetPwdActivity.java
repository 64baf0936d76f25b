/*
 * Handles the second step of password recovery: it reads the uid extra set by the email screen and
 * checks the code and both password fields locally. It then posts the code, both passwords and uid
 * to retrievePwd. On status 1 it sets Tool.flag to true, shows the message and opens
 * LoginActivity; otherwise it shows the server message.
 */
package com.zalranex.mianyang.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zalranex.mianyang.volunteer.apploction.MyApploction;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.Tool;

public class ForgetPwdActivity extends Activity implements OnClickListener {
	private EditText mEditText_code, mEditText_pwd, mEditText_newpwd;
	private ImageView iv_back;
	private Button btn_ok;
	/**
	 * Holds the incoming intent first, then is reused for the login intent.
	 */
	private Intent mIntent;
	private String url = "retrievePwd";
	private String uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_pwd);
		MyApploction.getInstance().addActivity(this);
		initView();
		initLinster();
	}

	private void initView() {
		mIntent = getIntent();
		// uid stays null if the screen is started without that extra.
		uid = mIntent.getStringExtra("uid");
		iv_back = (ImageView) findViewById(R.id.back);
		// In this layout et_username holds the verification code.
		mEditText_code = (EditText) findViewById(R.id.et_username);
		mEditText_pwd = (EditText) findViewById(R.id.et_psd);
		mEditText_newpwd = (EditText) findViewById(R.id.et_psd1);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	private void initLinster() {
		iv_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_ok:
			// Checks run in order: code present, password length, then match. The length is that of
			// the trimmed text, as sent, so " 12345" is refused.
			if (mEditText_code.getText().length() == 0) {
				Toast.makeText(ForgetPwdActivity.this, "请输入您的验证码", Toast.LENGTH_LONG).show();
			}else if (mEditText_pwd.getText().toString().trim().length()<6) {
				Toast.makeText(ForgetPwdActivity.this, "密码至少六位", Toast.LENGTH_LONG).show();
			}else if (!(mEditText_pwd.getText().toString()).equals(mEditText_newpwd.getText().toString())) {
				Toast.makeText(ForgetPwdActivity.this, "两次密码不一样", Toast.LENGTH_LONG).show();
			}else{
				changePwd();
			}
			break;
		default:
			break;
		}
	}

	private void changePwd() {
		RequestParams params = new RequestParams();
		// All three fields are trimmed before sending: yzm holds the code, and pwd and qrpwd hold
		// the two password entries.
		params.put("yzm",mEditText_code.getText().toString().trim());
		params.put("pwd", mEditText_pwd.getText().toString().trim());
		params.put("qrpwd", mEditText_newpwd.getText().toString().trim());
		params.put("uid", uid);
		MyHttpClient.getInstance(ForgetPwdActivity.this).post(Ip.ip + url, params,new MyAsyncHttpResponseHandler(new LoadDatahandler() {
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				System.out.println("修改密码"+data);
				Base base = JSON.parseObject(data, Base.class);
				if (base.getStatus() == 1) {
					Tool.flag = true;
					Toast.makeText(ForgetPwdActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
					// This screen does not finish itself before opening the login screen.
					mIntent = new Intent(ForgetPwdActivity.this,LoginActivity.class);
					startActivity(mIntent);
				}else{
					Toast.makeText(ForgetPwdActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}));
	}
}
