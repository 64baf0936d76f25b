/*
 * Adapts the library's byte-based callbacks to a LoadDatahandler, forwarding start, success and
 * failure to it.
 */
package com.zalranex.mianyang.volunteer.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

/**
 * 把返回内容按UTF-8文本交给LoadDatahandler
 */
public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
	private LoadDatahandler mHandler;

	public MyAsyncHttpResponseHandler(LoadDatahandler handler) {
		mHandler = handler;
	}

	@Override
	public void onStart() {
		super.onStart();
		mHandler.onStart();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A null body becomes an empty string, so onSuccess never receives null.
		mHandler.onSuccess(responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// The first argument is the exception's text, or the status code when there is no
		// exception. The second is always the same fixed network-failure message.
		mHandler.onFailure(error == null ? String.valueOf(statusCode) : error.toString(), "网络连接失败，请稍后再试");
	}
}
