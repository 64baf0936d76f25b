/*
 * Measures a view with no limits and returns its natural size as {width, height}.
 */
package com.zalranex.mianyang.volunteer.uitl;

import android.view.View;

public class Utils {

	// 测量控件的宽和高
	public static int[] getWidgetWidthAndHeight(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// An UNSPECIFIED spec reports the size the view wants, even before layout has run.
		view.measure(spec, spec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}
}
