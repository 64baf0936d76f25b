/*
 * Converts dp to pixels and rounds to the nearest pixel. For example, 11dp at density 1.5 gives
 * 16.5 + 0.5 = 17.0, which is cast to 17.
 */
package com.zalranex.mianyang.volunteer.uitl;

import android.content.Context;

public class UnitConvertUtil {

	// dp转px
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
