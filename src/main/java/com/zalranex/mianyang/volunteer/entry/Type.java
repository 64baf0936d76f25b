/*
 * The id and display name of an area or project type; SelectAdapter shows the name.
 */
package com.zalranex.mianyang.volunteer.entry;

/*
 * 地区或项目类型
 */
public class Type {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
