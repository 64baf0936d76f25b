/*
 * A news record with id, title, content and a numeric input time. Unlike the string addtime in
 * Sina, inputtime here is a long.
 */
package com.zalranex.mianyang.volunteer.entry;

/*
 * 新闻动态
 */
public class News {
	private String id;
	private String title;
	private long inputtime;
	private String content;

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

	public long getInputtime() {
		return inputtime;
	}

	public void setInputtime(long inputtime) {
		this.inputtime = inputtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
