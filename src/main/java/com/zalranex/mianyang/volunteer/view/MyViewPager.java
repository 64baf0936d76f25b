/*
 * A ViewPager subclass that adds no behaviour; its two constructors let it be built in code or
 * inflated from a layout.
 */
package com.zalranex.mianyang.volunteer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 布局中使用的ViewPager，可点击标签或滑动切换
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
