/*
 * Lets the signed-in user edit their phone, email and organization, while name and ID number are
 * shown but cannot be changed. initView fills the fields from SharePreferenceUtil and seeds id and
 * orgname from the stored member id and organization name. Tapping the organization row opens a
 * full-screen popup that posts to grouplist and builds a tree of up to three levels from the
 * reply. Choosing any node in that tree overwrites id and orgname and closes the popup. Saving
 * posts those values with the edited email and phone to updateuser, and writes them back to
 * preferences only when the server replies with status 1.
 */
package com.zalranex.mianyang.volunteer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zalranex.mianyang.volunteer.apploction.MyApploction;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.entry.Group;
import com.zalranex.mianyang.volunteer.entry._Child;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;
import com.zalranex.mianyang.volunteer.uitl.Tool;

import java.util.List;

public class ChangUserInfoActivity extends Activity implements OnClickListener {
	private ImageView iv_back;
	private LinearLayout mLayout_org,mLayout_tel,mLayout_email;
	private TextView tv_org,tv_name,tv_num,tv_save;
	private EditText tv_tel,tv_email;
	private PopupWindow mPopupWindow;
    /**
     * Holds the organization list parsed from the last grouplist reply; it is replaced each time
     * the popup is opened.
     */
    private List<Group> groups;
    /**
     * Path suffixes appended to Ip.ip to form the two request URLs.
     */
    private String list_url = "grouplist";
	private String url = "updateuser";
	/**
	 * id and orgname carry the organization chosen so far; they start from preferences and are
	 * what change() sends and stores.
	 */
	private String id,orgname;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chang_user_info);
		MyApploction.getInstance().addActivity(this);
		initView();
		initLinster();
	}
	
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.back);
		mLayout_org = (LinearLayout) findViewById(R.id.rl_orgname);
		mLayout_tel = (LinearLayout) findViewById(R.id.rl_tel);
		mLayout_email = (LinearLayout) findViewById(R.id.rl_email);
		
		tv_org = (TextView) findViewById(R.id.tv_orgname);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_tel = (EditText) findViewById(R.id.tv_tel);
		tv_email = (EditText) findViewById(R.id.tv_emails);
		
		// Each getter builds a fresh SharePreferenceUtil; name and ID number get fixed labels
		// because they are only displayed.
		tv_name.setText("姓名："+new SharePreferenceUtil(ChangUserInfoActivity.this).getNickName());
		tv_num.setText("身份证号："+new SharePreferenceUtil(ChangUserInfoActivity.this).getKEY_NUM());
		tv_org.setText(new SharePreferenceUtil(ChangUserInfoActivity.this).getORGNAME());
		tv_email.setText(new SharePreferenceUtil(ChangUserInfoActivity.this).getE_MAIL());
		tv_tel.setText(new SharePreferenceUtil(ChangUserInfoActivity.this).getTEL());
		id = new SharePreferenceUtil(ChangUserInfoActivity.this).getMemberId();
		orgname = new SharePreferenceUtil(ChangUserInfoActivity.this).getORGNAME();
		tv_save = (TextView) findViewById(R.id.tv_save);
	}
	
	private void initLinster() {
		iv_back.setOnClickListener(this);
		// The phone and email rows are registered too, but onClick has no case for them, so their
		// clicks reach default and do nothing; typing happens in the EditTexts themselves.
		mLayout_org.setOnClickListener(this);
		mLayout_tel.setOnClickListener(this);
		mLayout_email.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		tv_num.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_save:
			// Saving needs a non-empty email field and a non-empty phone field.
			if(tv_email.getText().length() == 0){
				Toast.makeText(ChangUserInfoActivity.this, "电子邮箱为空", Toast.LENGTH_LONG).show();
			}else if(tv_tel.getText().length() == 0){
				Toast.makeText(ChangUserInfoActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
			}else{
				change();
			}
			break;
		// Name and ID number are display-only, so tapping them only shows a toast.
		case R.id.tv_name:
			Toast.makeText(ChangUserInfoActivity.this, "姓名不能修改", Toast.LENGTH_LONG).show();
			break;
		case R.id.tv_num:
			Toast.makeText(ChangUserInfoActivity.this, "身份证号不能修改", Toast.LENGTH_LONG).show();
			break;
		case R.id.rl_orgname:
			showPop();
			break;
		default:
			break;
		}
	}
	/**
	 * Each call inflates a new popup and fetches the list again, so the tree reflects the latest
	 * server reply. The popup is focusable and fills the screen, and the background drawable is
	 * set so that touches outside it can dismiss it.
	 */
	private void showPop() {
		View view = View.inflate(ChangUserInfoActivity.this, R.layout.group_view, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		final LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.ll_one);
		getData(mLayout);
		// The frame around the list acts as a backdrop: tapping it closes the popup without
		// changing the selection.
		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frament);
		frameLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
	/**
	 * Posts to grouplist with no parameters. The loading message opened in onStart is closed on
	 * both success and failure.
	 */
	private void getData(final LinearLayout mLayout) {
		MyHttpClient.getInstance(ChangUserInfoActivity.this).post(Ip.ip + list_url ,new MyAsyncHttpResponseHandler(new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				Tool.showMessage(ChangUserInfoActivity.this, "数据加载中...");
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				Tool.closeMessage();
				System.out.println("组织机构"+data);
				Base base = JSON.parseObject(data, Base.class);
				// Status 1 means success, and data then holds a JSON array of groups; any other
				// status shows the server's message and leaves the popup list empty.
				if (base.getStatus() == 1) {
					groups = JSON.parseArray(base.getData(), Group.class);
					// 增加组织机构布局
					addView(mLayout, groups, ChangUserInfoActivity.this);
				} else {
					Toast.makeText(ChangUserInfoActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				Tool.closeMessage();
				Toast.makeText(ChangUserInfoActivity.this, message, Toast.LENGTH_LONG).show();
			}

		}));
	}
	/**
	 * Builds the first level with one row per group: tapping the title selects that group and
	 * tapping the arrow toggles its nested list. The group's visibility flag records the toggle.
	 * For example, a first tap turns false into VISIBLE and true, and a second tap gives GONE and
	 * false.
	 */
	private void addView(LinearLayout mLayout, List<Group> groups, Context context) {
		if (mLayout != null) {
			// Clearing first keeps a rebuild from stacking new rows on top of old ones.
			mLayout.removeAllViews();
			for (final Group group : groups) {
				View inflate = View.inflate(context, R.layout.two, null);
				TextView tv_title = (TextView) inflate.findViewById(R.id.tv_two);
				final ImageView iv_xiala = (ImageView) inflate.findViewById(R.id.iv_xiala);
				tv_title.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						id = group.getId();
						orgname = group.getTitle();
						tv_org.setText(group.getTitle());
						mPopupWindow.dismiss();
					}
				});
				final LinearLayout mLayout2 = (LinearLayout) inflate.findViewById(R.id.ll_three);
				tv_title.setText(group.getTitle());
				iv_xiala.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (group.isVisibility() == false) {
							mLayout2.setVisibility(View.VISIBLE);
							group.setVisibility(true);
						}else {
							mLayout2.setVisibility(View.GONE);
							group.setVisibility(false);
						}
					}
				});
				mLayout.addView(inflate);
				// 如果第个组织机构中的child有值则 显示 右边图片
				if (group.getChild() != null ) {
					// 增加第一个child
					addTwoView(mLayout2, group.getChild(), context);
					// A child list that is non-null but empty still shows the arrow, with nothing
					// to expand.
					iv_xiala.setVisibility(View.VISIBLE);
				} else {
					iv_xiala.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * 增加第一个child
	 */
	private void addTwoView(LinearLayout mLayout, List<_Child> childs, Context context) {
		// Adds second-level rows into the group's nested layout without clearing it; each popup
		// inflates a fresh row layout, so rows from an earlier opening do not carry over.
		for (final _Child child : childs) {
			View inflate = View.inflate(context, R.layout.three, null);
			TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
			final LinearLayout mLayout_three = (LinearLayout) inflate.findViewById(R.id.ll_three);
			final ImageView iv_two = (ImageView) inflate.findViewById(R.id.iv_two);
			tv_title.setText(child.getTitle());
			tv_title.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					id = child.getId();
					orgname = child.getTitle();
					tv_org.setText(child.getTitle());
					mPopupWindow.dismiss();
				}
			});
			iv_two.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (child.isVisibility() == false) {
						mLayout_three.setVisibility(View.VISIBLE);
						child.setVisibility(true);
					}else{
						mLayout_three.setVisibility(View.GONE);
						child.setVisibility(false);
					}
				}
			});
			mLayout.addView(inflate);
			// Third-level items go into this row's own nested layout, which iv_two toggles in the
			// same way as the group arrow.
			if (child.getChild() != null ) {
				addThreeView(mLayout_three, child.getChild(), context);
				iv_two.setVisibility(View.VISIBLE);
			} else {
				//如果第个组织机构中的childe有值则 显示 右边图片
				iv_two.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 增加第二个child(第三个child)
	 * 
	 * @param mLayout
	 * @param childs
	 * @param context
	 */
	private void addThreeView(LinearLayout mLayout, List<_Child> childs, Context context) {
		if (mLayout != null) {
			mLayout.removeAllViews();

			for (final _Child child : childs) {
				// The last level has no arrow and no nested layout; its items are plain padded
				// TextViews whose only job is to select.
				TextView tv_title = new TextView(context);
				tv_title.setText(child.getTitle());
				tv_title.setPadding(10, 10, 10, 10);
				tv_title.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						id = child.getId();
						orgname = child.getTitle();
						tv_org.setText(child.getTitle());
						mPopupWindow.dismiss();
					}
				});
				mLayout.addView(tv_title);
			}
		}
	}
	/**
	 * Sends uid from preferences, the chosen id under orgName, the edited email and phone, and
	 * app=1.
	 */
	private void change(){
		RequestParams params = new RequestParams();
		final String email = tv_email.getText().toString();
		final String mobile = tv_tel.getText().toString();
		params.put("uid", new SharePreferenceUtil(ChangUserInfoActivity.this).getUId());
		params.put("orgName", id);
		params.put("email", email);
		params.put("mobile",mobile);
		params.put("app", "1");
		MyHttpClient.getInstance(ChangUserInfoActivity.this).post(Ip.ip + url, params,new MyAsyncHttpResponseHandler(new LoadDatahandler() {
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				Base base = JSON.parseObject(data, Base.class);
				if (base.getStatus() == 1) {
					// The stored values are those sent, so edits made while the request was
					// pending are not saved.
					new SharePreferenceUtil(ChangUserInfoActivity.this).setE_MAIL(email);
					new SharePreferenceUtil(ChangUserInfoActivity.this).setTEL(mobile);
					new SharePreferenceUtil(ChangUserInfoActivity.this).setMemberId(id);
					new SharePreferenceUtil(ChangUserInfoActivity.this).setORGNAME(orgname);
					Toast.makeText(ChangUserInfoActivity.this,base.getMsg(),Toast.LENGTH_LONG).show();
					// finish runs only on success, so a refused save leaves the form open for
					// another try.
					finish();
				}else{
					Toast.makeText(ChangUserInfoActivity.this,base.getMsg(),Toast.LENGTH_LONG).show();
				}
			}
		}));
	}
}
