/*
 * A pull-to-refresh grid that remembers whether a load is running and which end started it.
 * Callers set the status up or down when a refresh begins, check isNoReFreshing before accepting
 * another, and call onRefreshComplete2 to reset the status and close the refresh indicator.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下都可拉的 GridView: 记住本次是下拉(刷新)还是上拉(下一页), 完成前不再接受新的刷新
 */
public class MyPullToRefreshGridView extends PullToRefreshGridView {

	private static final int STATUS_NONE = 0;
	private static final int STATUS_UP = 1;
	private static final int STATUS_DOWN = 2;

	/**
	 * Stays STATUS_NONE until setStatusUp or setStatusDown is called; only onRefreshComplete2
	 * resets it.
	 */
	private int status = STATUS_NONE;

	public MyPullToRefreshGridView(Context context) {
		super(context);
	}

	public MyPullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isNoReFreshing() {
		return status == STATUS_NONE;
	}

	/**
	 * 下拉: 头部在拉出
	 */
	public boolean isHeaderShown() {
		return getCurrentMode() == Mode.PULL_FROM_START;
	}

	/**
	 * 上拉: 底部在拉出
	 */
	public boolean isFooterShown() {
		return getCurrentMode() == Mode.PULL_FROM_END;
	}

	public void setStatusUp() {
		status = STATUS_UP;
	}

	public void setStatusDown() {
		status = STATUS_DOWN;
	}

	public void onRefreshComplete2() {
		status = STATUS_NONE;
		onRefreshComplete();
	}

	/**
	 * 为 false 时表格不随手指滚动
	 */
	public void setCanScroll(final boolean canScroll) {
		getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only move events are consumed when scrolling is off, so taps and presses still
				// reach the grid.
				return !canScroll && event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
	}
}
