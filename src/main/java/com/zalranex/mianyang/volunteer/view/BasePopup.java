/*
 * Base for popups that fill the whole window with a transparent backdrop and place a content block
 * next to an anchor view. Subclasses call setContentView first; it looks up the optional wrap_pop
 * block, up and down arrows, and parent_pop backdrop that positioning and dismissal rely on.
 * showAtLocation then measures the block and puts it above the anchor, or below it when that would
 * start inside the top 50 dp, and switches the arrow to match. Clicks routed through
 * mClickListener dismiss the popup when mTouchable is set and then reach the subclass's onClick.
 */
package com.zalranex.mianyang.volunteer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalranex.mianyang.volunteer.R;
import com.zalranex.mianyang.volunteer.uitl.UnitConvertUtil;
import com.zalranex.mianyang.volunteer.uitl.Utils;

public abstract class BasePopup {

	private PopupWindow mPopupWindow;
	private Context mContext;
	private View mContentView;
	private View mView;
	private boolean mTouchable = true;
	private int mAnimationStyle = R.style.popwin_anim_style;
	private OnDismissListener mOnDismissListener;

	private LinearLayout mWrapView;
	private FrameLayout mParentView;
	private ImageView mIvUp;
	private ImageView mIvDown;
	private int mDip2pxUp;
	private int mTitleHeight;

	public BasePopup(Context context) {
		mContext = context;
		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setWindowLayoutMode(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Being focusable with a background drawable lets the back key and outside touches reach
		// the window; the empty BitmapDrawable draws nothing, so the backdrop stays transparent.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(mAnimationStyle);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(mTouchable);
		// mDismissListener is already assigned here because field initializers run before the
		// constructor body, so the window always gets a non-null forwarder.
		mPopupWindow.setOnDismissListener(mDismissListener);
		// 10 dp is the overlap used when placing the block against the anchor, and 50 dp is the
		// top band the block may not start in.
		mDip2pxUp = UnitConvertUtil.dip2px(mContext, 10);
		mTitleHeight = UnitConvertUtil.dip2px(mContext, 50);
	}

	// 设置动画
	public void setAnimationStyle(int animationStyle) {
		this.mAnimationStyle = animationStyle;
		mPopupWindow.setAnimationStyle(animationStyle);
	}

	// 设置范围外点击事件
	public void setOutsideTouchable(boolean touchable) {
		// Only stored: the window's own outside-touch flag was set in the constructor, and this
		// value is read later by mClickListener to decide whether a click dismisses.
		this.mTouchable = touchable;
	}

	// 设置监听
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		// Null is ignored, so a listener once set cannot be cleared through this method.
		if (onDismissListener != null)
			this.mOnDismissListener = onDismissListener;
	}

	// 获取当前的布局
	public View getContentView() {
		return mContentView;
	}

	// 设置布局
	public BasePopup setContentView(int resource) {
		mContentView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				resource, null, false);
		return setContentView(this.mContentView);
	}

	public BasePopup setContentView(View contentView) {
		if (contentView != null) {
			this.mContentView = contentView;
			this.mPopupWindow.setContentView(mContentView);
			// Any of these ids may be absent from the layout, leaving its field null; without
			// wrap_pop showAtLocation shows nothing, and the arrows are switched only when both
			// exist.
			this.mWrapView = (LinearLayout) contentView
					.findViewById(R.id.wrap_pop);
			this.mIvUp = (ImageView) contentView.findViewById(R.id.up);
			this.mIvDown = (ImageView) contentView.findViewById(R.id.down);
			this.mParentView = (FrameLayout) contentView
					.findViewById(R.id.parent_pop);
			if (mParentView != null) {
				mParentView.setOnClickListener(mClickListener);
			}
		}
		return this;
	}

	// 获取到当前布局的控件
	public View findViewById(int id) {
		return getContentView().findViewById(id);
	}

	/**
	 * 在控件附近显示，x、y为dp偏移量
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (mPopupWindow != null && parent != null) {
			mView = parent;
			int[] location = new int[2];
			// 获取这个控件在屏幕中的位置
			parent.getLocationOnScreen(location);
			if (mWrapView != null) {
				int xPx = UnitConvertUtil.dip2px(mContext, x);
				int yPx = UnitConvertUtil.dip2px(mContext, y);
				if (this.mIvDown != null) {
					this.mIvDown.setVisibility(View.GONE);
				}
				int height = parent.getHeight() - mDip2pxUp;
				this.mWrapView.setX(location[0] + xPx);
				// Worked case at density 3 with zero offsets: 10 dp is 30 px and 50 dp is 150 px.
				// An anchor 100 px tall at screen y 300 with a 200 px block gives yNew = 300 - 200
				// + 30 = 130. That is within 150, so the block goes to 300 + 70 + 0 = 370, just
				// under the anchor, with the up arrow shown.
				int yNew = spotting(location, spotting(location, 0));
				// 上方空间不足时显示在控件下方
				this.mWrapView.setY(yNew <= mTitleHeight ? location[1] + height
						+ yPx : yNew);
				// The window fills the screen, so it is shown at offset 0 and the block's setX and
				// setY do the actual placement.
				mPopupWindow.showAtLocation(parent, gravity, 0, 0);
			}
		}
	}
	
	// 计算控件上方的位置并切换上下箭头
	private int spotting(int[] location, int y) {
		// The block is measured on each call; the result depends only on location and that height,
		// so repeated calls return the same value.
		int yNew = location[1] - Utils.getWidgetWidthAndHeight(mWrapView)[1] + this.mDip2pxUp;
		if (mIvUp != null && mIvDown != null) {
			if (yNew > mTitleHeight) {
				mIvUp.setVisibility(View.GONE);
				mIvDown.setVisibility(View.VISIBLE);
			} else {
				mIvUp.setVisibility(View.VISIBLE);
				mIvDown.setVisibility(View.GONE);
			}
		}
		return yNew;
	}

	public void showAtLocation(View parent, int x, int y) {
		showAtLocation(parent, Gravity.CENTER, x, y);
	}

	public void show(View parent, int x, int y) {
		if (mPopupWindow != null) {
			// Unlike showAtLocation, this passes the offsets straight to the window as pixels and
			// leaves the block and arrows where they are.
			mPopupWindow.showAtLocation(parent, Gravity.CENTER, x, y);
		}
	}

	public void showAtLocation(View parent) {
		showAtLocation(parent, 0, 0);
	}

	/**
	 * 
	 * @param anchor
	 *            控件显示的位置
	 * @param xoff
	 *            相对控件的横坐标
	 * @param yoff
	 *            相对控件的纵坐标
	 * @param gravity
	 *            重力
	 */
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		if (mPopupWindow != null && anchor != null) {
			mView = anchor;
			mPopupWindow.showAsDropDown(anchor, xoff, yoff);
		}
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (anchor != null) {
			showAsDropDown(anchor, xoff, yoff, Gravity.CENTER);
		}
	}

	/**
	 * 底部显示
	 * 
	 * @param anchor
	 */
	public void showDropDown(View anchor) {
		if (anchor != null) {
			showAsDropDown(anchor, 0, 0);
		}
	}

	public void show(View anchor) {
		if (anchor != null) {
			showAtLocation(anchor, Gravity.CENTER, 0, 0);
		}
	}

	// 点击事件的监听方法
	public View.OnClickListener getOnClickListener() {
		return mClickListener;
	}

	// 实现的点击方法
	public void onClick(View v) {
	}

	// 根据ID获取字符串
	public String getString(int resId) {
		return mContext.getString(resId);
	}

	// 显示消息
	public void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	// 显示消息
	public void showToast(int resid) {
		showToast(getString(resid));
	}

	// 实现点击方法
	public View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mPopupWindow != null) {
				// The subclass's onClick runs even when mTouchable is false; only the dismissal
				// depends on it.
				if (mTouchable) {
					mPopupWindow.dismiss();
				}
				BasePopup.this.onClick(v);
			}
		}

	};

	// 注册监听事件返回监听对象
	private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			if (mOnDismissListener != null) {
				mOnDismissListener.onDismiss();
			}
		}
	};

	// 返回监听接口
	public interface OnDismissListener {
		public abstract void onDismiss();
	}

	// 关闭弹窗
	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	public Context getContext() {
		return this.mContext;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public View getParent() {
		return this.mView;
	}
	
	public void setParent(View view) {
		this.mView = view;
	}

	// 新的Activity后续操作
	public void startActivityForResult(Intent intent, int reuestcode) {
		((Activity) getContext()).startActivityForResult(intent, reuestcode);
	}

	// 带启动选项跳转新页面
	public void startActivity(Intent intent, Bundle bundle) {
		((Activity) getContext()).startActivity(intent, bundle);
	}

	// 跳转下一个新页面
	public void startActivity(Intent intent) {
		((Activity) getContext()).startActivity(intent);
	}
}
