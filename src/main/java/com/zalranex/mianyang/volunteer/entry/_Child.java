/*
 * An organisation tree node with an id, a title, a list of child nodes of the same type (which
 * allows any depth of nesting) and a boolean visibility flag.
 */
package com.zalranex.mianyang.volunteer.entry;

import java.util.List;

/*
 * 二级、三级组织机构
 */
public class _Child {
	private String id;
	private String title;
	/**
	 * The child list stays null unless it is set, so code walking the tree must check it before
	 * iterating.
	 */
	private List<_Child> child;
	/**
	 * The visibility flag defaults to false.
	 */
	private boolean visibility;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<_Child> getChild() {
		return child;
	}

	public void setChild(List<_Child> child) {
		this.child = child;
	}

	public boolean isVisibility() {
		return visibility;
	}

	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}
}
