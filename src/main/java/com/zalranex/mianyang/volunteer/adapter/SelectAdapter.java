/*
 * Shows a list of Type entries by name, inflating the select_item row layout only when no recycled
 * row is offered.
 */
package com.zalranex.mianyang.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.entry.Type;

import java.util.List;

/**
 * 地区或类型列表
 */
public class SelectAdapter extends BaseAdapter {
	private Context mContext;
	private List<Type> types;

	public SelectAdapter(Context context, List<Type> types) {
		mContext = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an entry's id changes if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; the name is rewritten on every call, so a reused row
		// never keeps the previous entry's text.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.select_item, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(types.get(position).getName());
		return convertView;
	}
}
