/*
 * Collects a username and password, checks that neither is empty, and posts them to the login
 * endpoint. The response is parsed as a Base wrapper. On status 1, the wrapped data is parsed as a
 * User and its fields are written to SharePreferenceUtil. This includes the key value "0", which
 * HomeActivity and ProjectActivity read as the logged-in marker. Afterwards the screen either
 * opens HomeActivity or closes, depending on Tool.flag.
 */
package com.zalranex.mianyang.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zalranex.mianyang.volunteer.apploction.MyApploction;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.entry.User;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;
import com.zalranex.mianyang.volunteer.uitl.Tool;

public class LoginActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private EditText mEditText_name, mEditText_pwd;
	private Button btn_login;
	/**
	 * Endpoint suffix that is appended to Ip.ip to form the request URL.
	 */
	private String url="login";
	private Intent mIntent;
	private TextView tv_forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Registers with the application object so that its exit call can close this screen too.
		MyApploction.getInstance().addActivity(this);
		initView();
		initLinster();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.back);
		mEditText_name = (EditText) findViewById(R.id.et_username);
		mEditText_pwd = (EditText) findViewById(R.id.et_psd);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setText("忘记密码？");
	}

	private void initLinster() {
		iv_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_forget:
			mIntent = new Intent(LoginActivity.this,
					EmailActivity.class);
			startActivity(mIntent);
			break;
		case R.id.btn_login:
			// Checks the raw text length. A value of only spaces passes here, but it is trimmed
			// before sending.
			if (mEditText_name.getText().length() == 0) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
			} else if (mEditText_pwd.getText().length() == 0) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			} else {
				initLogin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 登录接口
	 */

	private void initLogin() {
		RequestParams params = new RequestParams();
		params.put("username", mEditText_name.getText().toString().trim());
		params.put("pwd", mEditText_pwd.getText().toString().trim());
		// The request is asynchronous. Everything after a reply happens inside the handler
		// callbacks, on the response path.
		MyHttpClient.getInstance(this).post(Ip.ip + url, params,
				new MyAsyncHttpResponseHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						System.out.println("登录" + data);
						Base base = JSON.parseObject(data, Base.class);
						// Status 1 marks a successful login. Any other status only shows a fixed
						// error toast and stores nothing.
						if (base.getStatus() == 1) {
							User user = JSON.parseObject(base.getData(),
									User.class);
							// Setting the key to "0" is what later screens test to decide that the
							// user is logged in. Each setter uses a fresh SharePreferenceUtil
							// bound to this activity.
							new SharePreferenceUtil(LoginActivity.this)
									.setKEY("0");
							new SharePreferenceUtil(LoginActivity.this)
									.setNickName(user.getNickname());
							new SharePreferenceUtil(LoginActivity.this)
									.setUId(user.getUserid());
							new SharePreferenceUtil(LoginActivity.this)
									.setE_MAIL(user.getEmail());
							new SharePreferenceUtil(LoginActivity.this)
									.setORGNAME(user.getOrgtitle());
							new SharePreferenceUtil(LoginActivity.this)
									.setTEL(user.getMobile());
							new SharePreferenceUtil(LoginActivity.this)
									.setKEY_NUM(user.getCerttype());
							new SharePreferenceUtil(LoginActivity.this)
									.setServiceTime(user.getFwtime());
							new SharePreferenceUtil(LoginActivity.this)
									.setMemberId(user.getOrgname());
							Toast.makeText(LoginActivity.this, base.getMsg(),
									Toast.LENGTH_LONG).show();
							// When Tool.flag is set, HomeActivity is opened and the flag is
							// cleared so the next login does not repeat this. Otherwise the screen
							// closes and returns to whichever screen opened it.
							if (Tool.flag) {
								mIntent = new Intent(LoginActivity.this,
										HomeActivity.class);
								Tool.flag = false;
								startActivity(mIntent);
							} else {
								finish();
							}
						} else {
							Toast.makeText(LoginActivity.this, "账号或密码错误",
									Toast.LENGTH_LONG).show();
						}
					}
				}));

	}
}
