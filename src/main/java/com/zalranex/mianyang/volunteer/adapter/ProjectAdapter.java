/*
 * Lists projects and opens ProjectActivity for the tapped one. The constructor's flag string
 * decides which id field is sent, and it is forwarded unchanged so the detail screen knows the
 * context. Rows are recycled and their text and click handler are rebound on every call.
 */
package com.zalranex.mianyang.volunteer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalranex.mianyang.volunteer.ProjectActivity;
import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.entry.Project;
import com.zalranex.mianyang.volunteer.uitl.Tool;

import java.util.List;

public class ProjectAdapter extends BaseAdapter{
	private List<Project> projects;
	private Context mContext;
	/**
	 * Checked with contains, so any flag holding "0" behaves as the "0" case.
	 */
	private String flag;
	private Intent mIntent;
	public ProjectAdapter(Context context, List<Project> projects, String flag) {
		mContext = context;
		this.projects=projects;
		this.flag=flag;
	}

	
	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			convertView=View.inflate(mContext, R.layout.project_item, null);
		}
		final Project project=projects.get(position);
		TextView tv_title=(TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_time=(TextView) convertView.findViewById(R.id.tv_time);
		tv_title.setText(project.getTitle());
		tv_time.setText(Tool.getTime(project.getInputtime()));
		
		LinearLayout mLayout=(LinearLayout) convertView.findViewById(R.id.ll_all);
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent=new Intent(mContext, ProjectActivity.class);
				// "0" is tested first: a flag such as "10" sends getId, "1" alone sends getXmid,
				// and a flag with neither sends no id extra.
				if (flag.contains("0")) {
					mIntent.putExtra("id", project.getId());
				} else if (flag.contains("1")) {
					mIntent.putExtra("id", project.getXmid());
				}
				// Sent in all cases, alongside a fixed "new" value of "0".
				mIntent.putExtra("flag", flag);
				mIntent.putExtra("new", "0");
				mContext.startActivity(mIntent);
				
			}
		});
		
		
		return convertView;
	}

}
