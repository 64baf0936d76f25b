/*
 * Holds seven String account values, each with a plain getter and setter that stores or returns
 * the field as given. There are no checks, conversions or defaults, so every field stays null
 * until it is set, and null or empty values are kept unchanged.
 */
package com.zalranex.mianyang.volunteer.entry;

/*
 * 账户信息
 */

public class Account {
	private String LoginID;
	private String LoginMSG;
	private String ULevel;
	private String UName;
	private String UMobi;
	private String ULDate;
	private String ULArea;
	
	public String getLoginID() {
		return LoginID;
	}
	public void setLoginID(String loginID) {
		LoginID = loginID;
	}
	public String getLoginMSG() {
		return LoginMSG;
	}
	public void setLoginMSG(String loginMSG) {
		LoginMSG = loginMSG;
	}
	public String getULevel() {
		return ULevel;
	}
	public void setULevel(String uLevel) {
		ULevel = uLevel;
	}
	public String getUName() {
		return UName;
	}
	public void setUName(String uName) {
		UName = uName;
	}
	public String getUMobi() {
		return UMobi;
	}
	public void setUMobi(String uMobi) {
		UMobi = uMobi;
	}
	public String getULDate() {
		return ULDate;
	}
	public void setULDate(String uLDate) {
		ULDate = uLDate;
	}
	public String getULArea() {
		return ULArea;
	}
	public void setULArea(String uLArea) {
		ULArea = uLArea;
	}

}
