/*
 * A project record carrying two identifiers (id and xmid), a title, a description, body content, a
 * thumbnail path, an input time and a latitude/longitude pair. It is Serializable, which lets a
 * whole object travel in an Intent extra or a Bundle.
 */
package com.zalranex.mianyang.volunteer.entry;

import java.io.Serializable;

/*
 * 项目
 */
public class Project implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized objects readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String xmid;
	private String title;
	private long inputtime;
	private String description;
	private String content;
	/**
	 * The thumbnail is a path; Ip's comment names imgurl as the prefix for image paths.
	 */
	private String thumb;
	/**
	 * The coordinates are primitives, so a missing value reads as 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getXmid() {
		return xmid;
	}

	public void setXmid(String xmid) {
		this.xmid = xmid;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
