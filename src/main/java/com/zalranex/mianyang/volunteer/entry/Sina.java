/*
 * A sign-in record holding a title and its add time, kept as text rather than as a number.
 */
package com.zalranex.mianyang.volunteer.entry;

/*
 * 签到记录
 */
public class Sina {
	private String title;
	private String addtime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
