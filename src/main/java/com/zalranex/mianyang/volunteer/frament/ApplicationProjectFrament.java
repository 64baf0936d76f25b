/*
 * Shows the projects the current user has applied for. The user id comes from SharePreferenceUtil
 * and is posted to Ip.ip + "relist". The reply is parsed as a Base wrapper and then as a Project
 * list, which fills the ListView through ProjectAdapter. The request runs each time onCreateView
 * builds a new view.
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
import com.zalranex.mianyang.volunteer.adapter.ProjectAdapter;
import com.zalranex.mianyang.volunteer.entry.Base;
import com.zalranex.mianyang.volunteer.entry.Project;
import com.zalranex.mianyang.volunteer.http.Ip;
import com.zalranex.mianyang.volunteer.http.LoadDatahandler;
import com.zalranex.mianyang.volunteer.http.MyAsyncHttpResponseHandler;
import com.zalranex.mianyang.volunteer.http.MyHttpClient;
import com.zalranex.mianyang.volunteer.uitl.SharePreferenceUtil;

import java.util.List;

public class ApplicationProjectFrament extends Fragment {
	private Activity activity;
	//布局控件
	private ListView listView;
	private String url = "relist";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity kept here is the context used later by getData for the preferences, the
		// HTTP client and the adapter. onAttach runs before onCreateView, so it is already set
		// when the request starts.
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View appproject_view = inflater.inflate(R.layout.applicationproject_view, null);
		initView(appproject_view);
		// The request is sent only after initView, so listView is assigned before the asynchronous
		// reply can use it.
		getData();
		return appproject_view;
	}
	
	private void initView(View view){
		listView = (ListView) view.findViewById(R.id.list);
	}
	
	/*
	 * 申请了的项目
	 */
	private void getData(){
		RequestParams params = new RequestParams();
		params.put("uid", new SharePreferenceUtil(activity).getUId());
		MyHttpClient.getInstance(activity).post(Ip.ip+url, params, new MyAsyncHttpResponseHandler(new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				System.out.println("申请了的项目列表"+data);
				Base base = JSON.parseObject(data, Base.class);
				// Any status other than 1 is ignored, and no failure handler is given, so on those
				// paths the list simply stays empty.
				if(base.getStatus() == 1){
					List<Project> projects = JSON.parseArray(base.getData(),Project.class);
					// An empty result leaves the ListView without an adapter rather than setting
					// an empty one.
					if(projects.size() != 0){
						// The third argument, "1", is passed to ProjectAdapter unchanged.
						listView.setAdapter(new ProjectAdapter(activity, projects, "1"));
					}
				}
			}
		}));
	}

}
