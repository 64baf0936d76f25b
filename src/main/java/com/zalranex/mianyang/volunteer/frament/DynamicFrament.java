/*
 * Loads the latest news list into a ListView, at most once for each created view.
 * setUserVisibleHint and onResume both call getDataOnce, which uses the init flag to start a
 * single POST to Ip.ip + "newlist". The request shows a loading message when it starts. It closes
 * that message on both success and failure, and a failure also shows a toast with the message.
 * Only a reply with status 1 replaces the list's adapter.
 */
package com.zalranex.mianyang.volunteer.frament;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.adapter.NewsAdapter;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.entry.News;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.Tool;

import java.util.List;

/*
 * 最新动态碎片类
 */
public class DynamicFrament extends Fragment {
	
	private Activity activity;
	//布局控件
	private ListView listView;
	private String url = "newlist";
	/**
	 * Set true in onCreateView and cleared by getDataOnce, so the list loads at most once per
	 * created view.
	 */
	private boolean init;//是否第一次启动
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		init = true;
		View dynamic_view = inflater.inflate(R.layout.dynamic_view, null);
		initView(dynamic_view);
		return dynamic_view;
	}
	
	private void initView(View view){
		listView = (ListView) view.findViewById(R.id.list_view);
	}
	//该方法是一个回调方法，当用户看到这个fragment的时候这个方法就会触发
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// If the hint arrives before onCreateView, init is still false and getDataOnce does
		// nothing. The onResume check then starts the load once the view exists.
		if(isVisibleToUser){
			getDataOnce();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When the fragment is already visible on resume, this starts the load. Because of the
		// init guard, a later resume does not start it again.
		if(getUserVisibleHint()){
			getDataOnce();
		}
	}
	
	private void getDataOnce(){
		if(init){
			init = false;
			getData();
		}
	}
	
	/*
	 * 最新动态
	 */
	private void getData(){
		MyHttpClient.getInstance(activity).post(Ip.ip+url, new MyAsyncHttpResponseHandler(new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
				Tool.showMessage(activity, "数据加载中....");
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				System.out.println("动态"+data);
				Tool.closeMessage();
				Base base = JSON.parseObject(data, Base.class);
				// A reply with any other status only closes the loading message. It shows no toast
				// and leaves the list as it was.
				if(base.getStatus()==1){
					List<News> news = JSON.parseArray(base.getData(),News.class);
					// The adapter is replaced with the parsed list, even when that list is empty.
					listView.setAdapter(new NewsAdapter(activity, news));
				}
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				Tool.closeMessage();
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		}));
	}

}
