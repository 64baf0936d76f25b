/*
 * A thin wrapper over the private preferences file "volunteer". Every value is a string, read with
 * an empty default and written with a synchronous commit. Each accessor pair maps to one key, and
 * tests read the same file directly by name.
 */
package com.zalranex.mianyang.volunteer.uitl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录状态和用户信息，KEY为"0"表示已登录
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences("volunteer", Context.MODE_PRIVATE);
	}

	private String get(String key) {
		// A missing key reads as "", so callers test for emptiness rather than for null.
		return sp.getString(key, "");
	}

	private void set(String key, String value) {
		// commit writes before it returns, so a read straight afterwards sees the new value.
		sp.edit().putString(key, value).commit();
	}

	public String getKEY() {
		return get("KEY");
	}

	public void setKEY(String key) {
		set("KEY", key);
	}

	public String getNickName() {
		return get("NickName");
	}

	public void setNickName(String nickName) {
		set("NickName", nickName);
	}

	public String getUId() {
		return get("UId");
	}

	public void setUId(String uid) {
		set("UId", uid);
	}

	public String getE_MAIL() {
		return get("E_MAIL");
	}

	public void setE_MAIL(String email) {
		set("E_MAIL", email);
	}

	public String getORGNAME() {
		return get("ORGNAME");
	}

	public void setORGNAME(String orgname) {
		set("ORGNAME", orgname);
	}

	public String getTEL() {
		return get("TEL");
	}

	public void setTEL(String tel) {
		set("TEL", tel);
	}

	public String getKEY_NUM() {
		return get("KEY_NUM");
	}

	public void setKEY_NUM(String num) {
		set("KEY_NUM", num);
	}

	public String getServiceTime() {
		// The service time is stored under the key "Lat", so anything reading the file directly
		// must use that key.
		return get("Lat");
	}

	public void setServiceTime(String serviceTime) {
		set("Lat", serviceTime);
	}

	public String getMemberId() {
		return get("MemberId");
	}

	public void setMemberId(String memberId) {
		set("MemberId", memberId);
	}

	/**
	 * XIAOXI has a setter only; MyPhotoFramentTest reads it from the file and expects the uploaded
	 * image path there.
	 */
	public void setXIAOXI(String xiaoxi) {
		set("XIAOXI", xiaoxi);
	}
}
