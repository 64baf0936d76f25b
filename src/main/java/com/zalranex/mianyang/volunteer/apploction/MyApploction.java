/*
 * An Application subclass that stores itself in a static field during onCreate. It records the
 * activities passed to addActivity, so that exit can finish every one of them and then kill the
 * process.
 */
package com.zalranex.mianyang.volunteer.apploction;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理打开的Activity，退出时全部关闭
 */
public class MyApploction extends Application {
	private static MyApploction instance;
	private List<Activity> activities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApploction getInstance() {
		return instance;
	}

	// 加入管理
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	// 关闭所有Activity并结束进程
	public void exit() {
		// The list is never pruned, so every activity ever added is finished here, including ones
		// that have already finished.
		for (Activity activity : activities) {
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
