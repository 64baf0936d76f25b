/*
 * Shows a list of sign-in records, one row per entry, with its title and add time. Rows are
 * recycled, and each call writes both fields again.
 */
package com.zalranex.mianyang.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.entry.Sina;

import java.util.List;

public class MySianAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<Sina> sinas;

	public MySianAdapter(Context context, List<Sina> sinas) {
		mContext = context;
		this.sinas=sinas;
	}

	
	@Override
	public int getCount() {
		return sinas.size();
	}

	@Override
	public Object getItem(int position) {
		return sinas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.mysian_item, null);
		}
		final Sina sina=sinas.get(position);
		TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_time=(TextView) convertView.findViewById(R.id.tv_time);
		tv_name.setText(sina.getTitle());
		tv_time.setText(sina.getAddtime());
		
		return convertView;
	}

}
