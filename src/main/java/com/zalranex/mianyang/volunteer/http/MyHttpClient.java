/*
 * Wraps one static AsyncHttpClient. Each getInstance call builds a new wrapper bound to the given
 * Context, but every wrapper posts through the same client and its thread pool, which the tests
 * inspect to count sent requests.
 */
package com.zalranex.mianyang.volunteer.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 所有请求共用一个AsyncHttpClient
 */
public class MyHttpClient {
	private static AsyncHttpClient mClient = new AsyncHttpClient();
	private Context mContext;

	private MyHttpClient(Context context) {
		mContext = context;
	}

	public static MyHttpClient getInstance(Context context) {
		return new MyHttpClient(context);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		mClient.post(mContext, url, params, handler);
	}

	public void post(String url, AsyncHttpResponseHandler handler) {
		// This overload posts with null params.
		post(url, null, handler);
	}
}
