// Stand-in for the MeetMe HorizontalListView fork (com.meetme.android.horizontallistview), which is not
// served: an AdapterView that lays its adapter's views out left to right, scrolls by dragging and reports
// taps as item clicks. It has the members the app calls, the fork's own ones among them.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnHLVTouchListener {
		void onTouch(MotionEvent event);
	}

	private ListAdapter adapter;
	private int dividerWidth;
	private int displayOffset;
	private int mCurrentX;
	private float downX;
	private int downScroll;
	private boolean dragged;
	private OnHLVTouchListener touchListener;
	private final Scroller scroller;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		reset();
	}

	/**
	 * Every item's view is created at once and none is recycled, whereas the library creates only
	 * the views that fit on screen and reuses the ones scrolled off.
	 */
	private void reset() {
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			addViewInLayout(adapter.getView(i, null, this), i, generateDefaultLayoutParams(), true);
		}
		requestLayout();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public View getSelectedView() {
		// This always returns null, and setSelection below does nothing, whereas the library keeps
		// a selected index and returns its view.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	public void setDividerWidth(int width) {
		dividerWidth = width;
		requestLayout();
	}

	/** Space left before the first item. */
	public void setDisPlayOffset(int offset) {
		displayOffset = offset;
		requestLayout();
	}

	public void setOnHLVTouchListener(OnHLVTouchListener listener) {
		touchListener = listener;
	}

	public int getmCurrentX() {
		return mCurrentX;
	}

	/** Scrolls to x over the given time. */
	public void scrollTo(int x, int duration) {
		scroller.startScroll(mCurrentX, 0, x - mCurrentX, 0, duration);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setCurrentX(scroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	private void setCurrentX(int x) {
		mCurrentX = Math.max(0, Math.min(x, maxX()));
		requestLayout();
	}

	private int maxX() {
		int right = 0;
		for (int i = 0; i < getChildCount(); i++) {
			right = Math.max(right, getChildAt(i).getRight() + mCurrentX);
		}
		return Math.max(0, right - getWidth());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childWidth = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = displayOffset - mCurrentX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth() + dividerWidth;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			touchListener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return dragged;
	}

	/** Notes where a touch starts and whether it has become a drag. */
	private void track(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downScroll = mCurrentX;
			dragged = false;
			scroller.forceFinished(true);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			dragged = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (dragged) {
				setCurrentX(downScroll + (int) (downX - ev.getX()));
			}
			return true;
		// A drag stops dead when the finger lifts, because this stub has no fling, unlike the
		// library.
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
			}
			return true;
		default:
			return true;
		}
	}
}
