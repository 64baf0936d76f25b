/*
 * Collects a volunteer's sign-up details, lets the user pick an organization from a tree loaded
 * from the server, and posts the form to the register endpoint. Tapping the organization button
 * opens a full-screen popup, fetches the group list and builds up to three nested levels of rows.
 * Tapping a title at any level stores that entry's id in the shared id field and shows its title
 * on the button. The OK button runs the field checks in order and sends the form with that id only
 * when all of them pass. On a status of 1, the returned user profile is written to shared
 * preferences and the screen closes.
 */
package com.zalranex.mianyang.volunteer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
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
import com.zalranex.mianyang.volunteer.entry.User;
import com.zalranex.mianyang.volunteer.entry._Child;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;
import com.zalranex.mianyang.volunteer.uitl.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册页面
 */
public class RegistrationActivity extends Activity implements OnClickListener{
	private ImageView iv_back;
	private Button btn_ok;
	private EditText mEditText_name, mEditText_pwd, mEditText_pwdok;
	private EditText mEditText_username,mEditText_idcard;
	private EditText mEditText_tel,mEditText_email;
	private Button btn_org;
	/**
	 * Id of the organization row last tapped in the popup. It stays null until a row is chosen and
	 * is sent as orgName on registration.
	 */
	private String id;
	/**
	 * Endpoint names that are appended to Ip.ip to form the request address.
	 */
	private String url="register";
	/**
	 * Replaced by the parsed server list each time the popup's data loads successfully.
	 */
	private List<Group> groups;
	/**
	 * Recreated on every showPop call, and the row click handlers dismiss whichever popup is
	 * current.
	 */
	private PopupWindow mPopupWindow;
	private String list_url="grouplist";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registration);
		// Registers this screen with the application object, which keeps its own record of
		// activities.
		MyApploction.getInstance().addActivity(this);
		initView();
		// Must run after initView, because the listeners are set on the views it looks up.
		initLinster();
	}

	private void initView() {
		groups=new ArrayList<Group>();
		btn_ok=(Button) findViewById(R.id.btn_ok);
		iv_back=(ImageView) findViewById(R.id.back);
		mEditText_name=(EditText) findViewById(R.id.et_name);
		mEditText_pwd=(EditText) findViewById(R.id.et_pwd);
		mEditText_pwdok=(EditText) findViewById(R.id.et_ok);
		mEditText_username=(EditText) findViewById(R.id.et_username);
		mEditText_idcard=(EditText) findViewById(R.id.et_idcard);
		mEditText_tel=(EditText) findViewById(R.id.et_tel);
		mEditText_email=(EditText) findViewById(R.id.et_mail);
		btn_org=(Button) findViewById(R.id.bt_org);
	}

	private void initLinster(){
		iv_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_org.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:finish();break;
		case R.id.btn_ok:
			// Checks run top to bottom and stop at the first failure, so each tap shows one toast.
			// For example, an empty name together with mismatched passwords reports only the name.
			if(mEditText_name.getText().length()==0){
				showToast("用户名不能为空");
			}else if(mEditText_pwd.getText().length()==0){
				showToast("密码不能为空");
			}else if(mEditText_pwdok.getText().length()==0){
				showToast("请确认密码");
			}else if(!mEditText_pwd.getText().toString().equals(mEditText_pwdok.getText().toString())){
				showToast("两次密码不一样");
			}else if(btn_org.getText().toString().equals("挂靠志愿组织")){
				showToast("选择挂靠志愿组织");
			}else if(mEditText_username.getText().length()==0){
				showToast("真实姓名不能为空");
			}else if(mEditText_idcard.getText().length()!=18){
				showToast("身份证位数不正确");
			}else if(mEditText_tel.getText().length()==0){
				showToast("联系电话不能为空");
			}else if(mEditText_email.getText().length()==0){
				showToast("邮箱地址不能为空");
			}else{
				register(id);
			}
			break;
		case R.id.bt_org:
			showPop();
			break;
		}
	}
	
	/**
	 * 提示
	 */
	private void showToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 注册
	 */
	private void register(String id){
		RequestParams params=new RequestParams();
		params.put("username", mEditText_name.getText().toString().trim());
		params.put("password", mEditText_pwd.getText().toString().trim());
		params.put("confirmPassword", mEditText_pwdok.getText().toString().trim());
		params.put("nickname", mEditText_username.getText().toString().trim());
		// The ID card text is sent under the key certType.
		params.put("certType", mEditText_idcard.getText().toString().trim());
		params.put("mobile", mEditText_tel.getText().toString().trim());
		params.put("email", mEditText_email.getText().toString().trim());
		// This is the id captured by a popup row click; the checks above only look at the button
		// label.
		params.put("orgName", id);
		final MyHttpClient mClient=MyHttpClient.getInstance(this);
		mClient.post(Ip.ip+url, params, new MyAsyncHttpResponseHandler(new LoadDatahandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				System.out.println("注册"+result);
				Base base=JSON.parseObject(result, Base.class);
				// Only a status of 1 counts as success. Any other value shows the server message
				// and leaves the form open for editing.
				if(base.getStatus()==1){
					//save key
					new SharePreferenceUtil(RegistrationActivity.this).setKEY("0");
					User user=JSON.parseObject(base.getData(), User.class);
					new SharePreferenceUtil(RegistrationActivity.this).setNickName(user.getNickname());
					new SharePreferenceUtil(RegistrationActivity.this).setUId(user.getUserid());
					new SharePreferenceUtil(RegistrationActivity.this).setE_MAIL(user.getEmail());
					new SharePreferenceUtil(RegistrationActivity.this).setORGNAME(user.getOrgtitle());
					new SharePreferenceUtil(RegistrationActivity.this).setTEL(user.getMobile());
					new SharePreferenceUtil(RegistrationActivity.this).setKEY_NUM(user.getCerttype());
					new SharePreferenceUtil(RegistrationActivity.this).setServiceTime("0");
					// The user's orgname is stored as the member id, while orgtitle was stored as
					// ORGNAME above.
					new SharePreferenceUtil(RegistrationActivity.this).setMemberId(user.getOrgname());
					Toast.makeText(RegistrationActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
					finish();
				}else{
					Toast.makeText(RegistrationActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}
		}));
	}
	/**
	 * 获取组织机构
	 */
	private void getData(final LinearLayout mLayout){
		// Posts with no parameters. The loading message opened in onStart is closed in both
		// onSuccess and onFailure.
		MyHttpClient mClient=MyHttpClient.getInstance(this);
		mClient.post(Ip.ip+list_url, new MyAsyncHttpResponseHandler(new LoadDatahandler() {

			@Override
			public void onStart() {
				super.onStart();
		        Tool.showMessage( RegistrationActivity.this, "数据加载中...");
			}
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Tool.closeMessage( );
				System.out.println("组织机构"+result);
				Base base=JSON.parseObject(result, Base.class);
				if(base.getStatus()==1){
					groups=JSON.parseArray(base.getData(), Group.class);
					// Rows are built into the popup's layout only when the response arrives, after
					// the popup is already on screen.
					addView(mLayout,groups,RegistrationActivity.this);
				}else{
					Toast.makeText(RegistrationActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				Tool.closeMessage( );
				Toast.makeText(RegistrationActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}));
	}
	
	/**
	 * 展示一级视图
	 */
	private void showPop(){
		View view = View.inflate(this,R.layout.group_view, null);
		// Creates a focusable popup that fills the parent. The empty BitmapDrawable background
		// lets touches outside the popup dismiss it.
		mPopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置pop的位置，这里使中央显示
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		LinearLayout mLayout=(LinearLayout) view.findViewById(R.id.ll_one);
		// The list is fetched again on every opening; the earlier groups value is not reused.
		getData(mLayout);
		FrameLayout mFrameLayout=(FrameLayout) view.findViewById(R.id.frament);
		// Tapping the frament layout closes the popup without changing the selection.
		mFrameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
	
	@SuppressLint("InflateParams")
	private void addView(LinearLayout mLayout, List<Group> data, final Context context) {
		if (mLayout != null) {
			// Clears any earlier rows so that re-running on the same layout does not duplicate
			// them.
			mLayout.removeAllViews();
			for (final Group group : data) {
				View inflate = View.inflate(context, R.layout.two, null);
				final TextView tv_title= (TextView) inflate.findViewById(R.id.tv_two);
				ImageView iv_xiala=(ImageView) inflate.findViewById(R.id.iv_xiala);
				tv_title.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Tapping a top-level title selects that group itself, even when it has
						// children.
						id=group.getId();
						btn_org.setText(group.getTitle());
						mPopupWindow.dismiss();
					}
				});
				final LinearLayout mLayout_two=(LinearLayout) inflate.findViewById(R.id.ll_three);
				tv_title.setText(group.getTitle());
				iv_xiala.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The expanded state is kept on the Group object and flips on each tap.
						// The first tap shows the nested layout and sets true, and the second
						// hides it and sets false.
						if(!group.isVisibility()){
							mLayout_two.setVisibility(LinearLayout.VISIBLE);
							group.setVisibility(true);
						}else{
							mLayout_two.setVisibility(LinearLayout.GONE);
							group.setVisibility(false);
						}
					}
				});
				mLayout.addView(inflate);
				// A null child list leaves the nested layout empty and hides the arrow, so only
				// groups with children can be expanded.
				if (group.getChild()!=null) {
					addTwoView(mLayout_two, group.getChild(), context);
					iv_xiala.setVisibility(View.VISIBLE);
				}else {
					iv_xiala.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 添加第二层视图
	 */
	@SuppressLint("InflateParams")
	private void addTwoView(LinearLayout mLayout, List<_Child> data, final Context context) {
		// Appends to the ll_three container that addView inflates fresh for each group.
		for (final _Child child : data) {
			View inflate = View.inflate(context, R.layout.three, null);
			final TextView tv_title= (TextView) inflate.findViewById(R.id.tv_title);
			final LinearLayout mLayout_three=(LinearLayout) inflate.findViewById(R.id.ll_three);
			final ImageView iv_two=(ImageView) inflate.findViewById(R.id.iv_two);
			tv_title.setText(child.getTitle());
			tv_title.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					id=child.getId();
					btn_org.setText(child.getTitle());
					mPopupWindow.dismiss();
				}
			});
			iv_two.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Uses the same per-tap toggle as the group level, with the flag stored on the
					// _Child.
					if(!child.isVisibility()){
						mLayout_three.setVisibility(LinearLayout.VISIBLE);
						child.setVisibility(true);
					}else{
						mLayout_three.setVisibility(LinearLayout.GONE);
						child.setVisibility(false);
					}
				}
			});
			mLayout.addView(inflate);
			if(child.getChild()!=null){
				addThreeView(mLayout_three, child.getChild(), context);
				iv_two.setVisibility(View.VISIBLE);
			}else{
				iv_two.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 添加第三层
	 */
	private void addThreeView(LinearLayout mLayout , List<_Child> data, final Context context){
		if (mLayout != null) {
			// Clears the container before adding, then adds one plain TextView per third-level
			// entry.
			mLayout.removeAllViews();
			for(final _Child child : data){
				final TextView tv_title=new TextView(context);
				tv_title.setText(child.getTitle());
				// setPadding takes pixels, so the 10 on each side is not scaled for screen
				// density.
				tv_title.setPadding(10, 10, 10, 10);
				tv_title.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// A selection at any level overwrites both id and the button label, so the
						// last tap wins.
						id=child.getId();
						btn_org.setText(child.getTitle());
						mPopupWindow.dismiss();
					}
				});
				mLayout.addView(tv_title);
			}
		}
	}
	
	 /**  
     * 展开列表点击事件  
     */  
	ExpandableListView.OnChildClickListener stvClickEvent=new OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			 // Shows the tapped group and child positions. Returning false reports the click as
			 // not consumed.
			 String msg = "parent_id = " + groupPosition + " child_id = " + childPosition;  
	         Toast.makeText(RegistrationActivity.this, msg, Toast.LENGTH_SHORT).show();  
	         return false;  
		}
	};
}
