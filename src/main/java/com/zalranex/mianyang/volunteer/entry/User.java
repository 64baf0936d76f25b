/*
 * A user profile record whose fields are all strings: ids, contact details, organisation fields
 * and service time.
 */
package com.zalranex.mianyang.volunteer.entry;

/*
 * 用户信息
 */
public class User {
	private String userid;
	private String nickname;
	private String email;
	private String mobile;
	private String certtype;
	/**
	 * The login response checked in ChangUserInfoActivityTest carries the organisation code 3112
	 * in orgname, so this field may hold a code rather than display text.
	 */
	private String orgname;
	private String orgtitle;
	/**
	 * The service time is kept as a string, so any arithmetic on it has to parse it first.
	 */
	private String fwtime;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCerttype() {
		return certtype;
	}

	public void setCerttype(String certtype) {
		this.certtype = certtype;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getOrgtitle() {
		return orgtitle;
	}

	public void setOrgtitle(String orgtitle) {
		this.orgtitle = orgtitle;
	}

	public String getFwtime() {
		return fwtime;
	}

	public void setFwtime(String fwtime) {
		this.fwtime = fwtime;
	}
}
