/*
 * Adapts a list of groups to an expandable list with three visible levels. Groups and their
 * children use the standard group and child rows. Each child's own children are inflated by hand
 * into a nested layout inside the child row, which is hidden or shown by clicking the child's
 * title.
 */
package com.zalranex.mianyang.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.entry.Group;
import com.zalranex.mianyang.volunteer.entry._Child;

import java.util.List;

public class GroupAdapter extends BaseExpandableListAdapter {
	private List<Group> groups;
	private Context context;

	public GroupAdapter(List<Group> groups, Context context) {
		this.groups = groups;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the second-level item at that position.
		return groups.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Rows are recycled, so everything below must overwrite whatever the previous item left in
		// the view.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.two, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_two);
		tv_title.setText(groups.get(groupPosition).getChild()
				.get(childPosition).getTitle());
		final LinearLayout mLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_three);
		if (groups.get(groupPosition).getChild().get(childPosition).getChild() != null) {
			List<_Child> child = groups.get(groupPosition).getChild()
					.get(childPosition).getChild();
			// addView clears the nested layout first, so a recycled row never keeps the previous
			// child's entries.
			addView(mLayout, child, context);
		} else {
			// Clearing here matters for the same reason: a recycled row may still hold another
			// child's third-level views.
			mLayout.removeAllViews();
		}
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "xcflks", Toast.LENGTH_LONG).show();
				// Toggles only the nested layout of this row; the list's own expand state is not
				// touched.
				if (mLayout.getVisibility() == View.GONE) {
					mLayout.setVisibility(View.VISIBLE);
				} else {
					mLayout.setVisibility(View.GONE);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with a null child list reports 0 children instead of failing.
		return groups.get(groupPosition).getChild() != null ? groups.get(
				groupPosition).getChild().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.one, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setText(groups.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * 添加视图
	 * 
	 * @param mLayout
	 * @param childs
	 * @param context
	 */
	private void addView(LinearLayout mLayout, List<_Child> childs,
			Context context) {
		if (mLayout != null) {
			mLayout.removeAllViews();
			// One "three" row per grandchild, in list order; an empty list leaves the layout
			// empty.
			for (_Child child : childs) {
				View view = View.inflate(context, R.layout.three, null);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_title.setText(child.getTitle());
				mLayout.addView(view);
			}
		}

	}
}
