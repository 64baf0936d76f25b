/*
 * Shows the current user's sign-in list. On each view creation, getsignList posts the stored uid
 * to Ip.ip + "signlist" and parses the Base reply into Sina entries. When there is at least one
 * entry, it shows them through MySianAdapter.
 */
package com.zalranex.mianyang.volunteer.frament;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.adapter.MySianAdapter;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.entry.Sina;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;

import java.util.List;

/*
 *  签到表
 */
public class MySinaFrament extends Fragment {
	//布局控件
	private ListView listView;
	private Activity activity;
	//网络请求
	private String url = "signlist";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mysian_view = inflater.inflate(R.layout.mysian_view, null);
		initView(mysian_view);
		// Called after initView so that listView is set before the asynchronous reply.
		getsignList();
		return mysian_view;
	}
	private void initView(View view){
		listView = (ListView) view.findViewById(R.id.listview);
	}
	
	/*
	 * 签到成功列表
	 */
	public void getsignList(){
		RequestParams params = new RequestParams();
		// The uid from SharePreferenceUtil decides whose sign-ins are returned.
		params.put("uid", new SharePreferenceUtil(activity).getUId());
		MyHttpClient.getInstance(activity).post(Ip.ip+url, params, new MyAsyncHttpResponseHandler(new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				System.out.println("签到列表"+data);
				Base base = JSON.parseObject(data, Base.class);
				if(base.getStatus()==1){
					List<Sina> sinas = JSON.parseArray(base.getData(),Sina.class);
					// A null or empty list and any status other than 1 leave the ListView without
					// an adapter. No failure handler is given.
					if(sinas != null && sinas.size() !=0){
						listView.setAdapter(new MySianAdapter(activity, sinas));
					}
				}
			}
		}));
	}

}
