// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, a fork with
// setBgFadeEnabled / setBgFadeDegree), which is not served: the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The menu ("behind") view lies under the content view; showing the menu moves the content aside
 * by the behind width. A horizontal swipe opens or closes it where the touch mode allows.
 */
public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View menu;
	private View content;
	private int behindWidth = -1;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private boolean bgFadeEnabled;
	private float bgFadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean slidingEnabled = true;
	private boolean menuShowing;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View v) {
		if (menu != null) removeView(menu);
		menu = v;
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		refresh();
	}

	public void setContent(View v) {
		if (content != null) removeView(content);
		content = v;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		refresh();
	}

	public View getMenu() {
		return menu;
	}

	public View getContent() {
		return content;
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		refresh();
	}

	public int getBehindWidth() {
		return behindWidth > 0 ? behindWidth : getResources().getDisplayMetrics().widthPixels;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** Dims the content while the menu shows. */
	public void setBgFadeEnabled(boolean enabled) {
		bgFadeEnabled = enabled;
		refresh();
	}

	public void setBgFadeDegree(float degree) {
		bgFadeDegree = degree;
		refresh();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	/**
	 * The animate flag is ignored and the menu appears at once, whereas the library scrolls it
	 * open when animate is true.
	 */
	public void showMenu(boolean animate) {
		menuShowing = true;
		refresh();
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		menuShowing = false;
		refresh();
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (menuShowing) showContent(animate);
		else showMenu(animate);
	}

	private void refresh() {
		if (menu != null) {
			menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
			menu.setAlpha(menuShowing || !fadeEnabled ? 1f : 1f - fadeDegree);
		}
		if (content != null) {
			content.setTranslationX(menuShowing ? getBehindWidth() : 0);
			content.setAlpha(menuShowing && bgFadeEnabled ? 1f - bgFadeDegree : 1f);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// TOUCHMODE_MARGIN acts like TOUCHMODE_FULLSCREEN here, so a swipe that starts anywhere
		// counts, whereas the library takes such swipes only from the edge margin.
		if (!slidingEnabled || (touchModeAbove == TOUCHMODE_NONE && !menuShowing)) return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The content does not follow the finger and only the release toggles the menu, unlike the
		// library, which drags the menu open.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (dx > 0 && !menuShowing) showMenu();
			else if (dx < 0 && menuShowing) showContent();
		}
		return true;
	}
}
