/*
 * Handles the first step of password recovery: the user enters an email address, which is posted
 * trimmed to fasong_email. When the reply has status 1, its data field is passed as the uid extra
 * to ForgetPwdActivity, which sends it along with the code the user enters next. Any other status,
 * or a failed request, only shows a toast.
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

public class EmailActivity extends Activity implements OnClickListener {
	private ImageView iv_back;
	private Button btn_next;
	private EditText mEditText_email;
	private Intent mIntent;
	/**
	 * Suffix appended to Ip.ip for the send request.
	 */
	private String url = "fasong_email";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_email);
		MyApploction.getInstance().addActivity(this);
		initView();
		initLinster();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.back);
		btn_next = (Button) findViewById(R.id.btn_next);
		mEditText_email = (EditText) findViewById(R.id.et_username);
	}

	private void initLinster() {
		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_next:
			// The check uses the untrimmed length, so an input of only spaces passes it and is
			// sent as an empty string.
			if (mEditText_email.getText().length() == 0) {
				Toast.makeText(EmailActivity.this, "您还没有输入邮箱地址呢",Toast.LENGTH_LONG).show();
			}else{
				getCode();
			}
			break;
		default:
			break;
		}
	}
	//验证
	private void getCode() {
		RequestParams params = new RequestParams();
		params.put("email", mEditText_email.getText().toString().trim());

		MyHttpClient.getInstance(EmailActivity.this).post(
				Ip.ip + url,
				params,
				new MyAsyncHttpResponseHandler(new LoadDatahandler() {

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						System.out.println("邮箱"+data);
						Base base = JSON.parseObject(data, Base.class);
						// Status 1 marks success, and the server message is shown in both
						// branches.
						if (base.getStatus() == 1) {
							Toast.makeText(EmailActivity.this, base.getMsg(),
									Toast.LENGTH_LONG).show();
							// This screen is not finished, so it stays on the back stack and
							// returning from the next step shows the entered email again.
							mIntent = new Intent(EmailActivity.this, ForgetPwdActivity.class);
							mIntent.putExtra("uid",base.getData());
							startActivity(mIntent);
						} else {
							Toast.makeText(EmailActivity.this, base.getMsg(),
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(EmailActivity.this,
								message, Toast.LENGTH_LONG).show();
					}

				}));
	}
}
