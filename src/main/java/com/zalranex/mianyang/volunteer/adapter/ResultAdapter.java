/*
 * Lists projects from a result set, showing title and formatted input time. Tapping a row opens
 * ProjectActivity with the project's own id and a flag of "0", the same extras ProjectAdapter
 * sends for a "0" flag but without the "new" extra.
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

public class ResultAdapter extends BaseAdapter{

	private List<Project> projects;
	private Context mContext;
	private Intent mIntent;
	public ResultAdapter(Context context,List<Project> projects) {
		mContext = context;
		this.projects=projects;
	}

	
	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers cannot read rows back through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.relust_item, null);
		}
		// Final so the click handler captures this position's project even after the view is
		// recycled.
		final Project project=projects.get(position);
		TextView tv_title=(TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setText(project.getTitle());
		TextView tv_time=(TextView) convertView.findViewById(R.id.tv_time);
		tv_time.setText(Tool.getTime(project.getInputtime()));
		final LinearLayout mLayout=(LinearLayout) convertView.findViewById(R.id.ll_all);
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent=new Intent(mContext, ProjectActivity.class);
				mIntent.putExtra("id", project.getId());
				
				// Fixed "0", so the detail screen always reads the id as the project's own id.
				mIntent.putExtra("flag", "0");
				mContext.startActivity(mIntent);
			}
		});
		
		return convertView;
	}

}
