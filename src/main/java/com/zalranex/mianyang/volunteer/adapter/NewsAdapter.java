/*
 * Shows news items in a list, each row showing a title and a time formatted by Tool.getTime from
 * the input time. Tapping a row opens NewsActivity for that item's id. Rows are recycled, and each
 * call rebinds both the text and the click handler to the current item.
 */
package com.zalranex.mianyang.volunteer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalranex.mianyang.volunteer.NewsActivity;
import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.entry.News;
import com.zalranex.mianyang.volunteer.uitl.Tool;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private Context mContext;
	private List<News> news;
	/**
	 * Shared by every row's click handler and replaced on each tap.
	 */
	private Intent mIntent;

	public NewsAdapter(Context context, List<News> news) {
		mContext = context;
		this.news = news;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.new_item, null);
		}
		// Final so the click handler below captures this position's item, not whatever the
		// recycled view shows later.
		final News item = news.get(position);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		tv_title.setText(item.getTitle());
		tv_time.setText(Tool.getTime(item.getInputtime()));

		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_all);
		// The listener is set again on each bind, replacing the one from the row's previous item.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent(mContext, NewsActivity.class);
				mIntent.putExtra("id", item.getId());
				mContext.startActivity(mIntent);
			}
		});
		return convertView;
	}
}
