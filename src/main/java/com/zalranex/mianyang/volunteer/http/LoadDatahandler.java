/*
 * Empty start, success and failure hooks; subclasses override only the ones they need.
 */
package com.zalranex.mianyang.volunteer.http;

/**
 * 网络请求回调，按需重写
 */
public class LoadDatahandler {

	public void onStart() {
	}

	public void onSuccess(String data) {
	}

	public void onFailure(String error, String message) {
	}
}
