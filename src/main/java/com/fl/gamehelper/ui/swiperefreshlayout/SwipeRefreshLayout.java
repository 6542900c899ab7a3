/*
 * Watches touches on the way to its first child without consuming them. On release it compares the
 * distance from the press with the touch slop and checks whether the child can scroll further. The
 * loading flag is shared with the owner: it is set before either listener is called, and nothing
 * more is asked until setLoading(false).
 */
package com.fl.gamehelper.ui.swiperefreshlayout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a list. A list at its end pulled up asks for more rows (OnLoadListener); a list at its
 * top pulled down asks, when allowed, for fresh rows (OnRefreshListener). While loading it asks
 * for nothing more; the owner ends that with setLoading(false).
 */
public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	/**
	 * Only gates pull-to-refresh; loading more at the end ignores it.
	 */
	private boolean allowRefresh = true;
	private boolean loading = false;
	/**
	 * Both are recorded at ACTION_DOWN so the top test reflects the list when the touch began,
	 * before the pull itself scrolls it.
	 */
	private float downY;
	private boolean downAtTop;
	/**
	 * Moves no longer than this count as taps and trigger nothing.
	 */
	private final int touchSlop;

	public SwipeRefreshLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	public void setAllowRefresh(boolean allowRefresh) {
		this.allowRefresh = allowRefresh;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the first child is checked. With no child, both the top and the end count as
		// reached.
		View list = getChildCount() > 0 ? getChildAt(0) : null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// canScrollVertically(-1) is false when the list cannot move further up, i.e. it sits
			// at its top.
			downAtTop = list == null || !list.canScrollVertically(-1);
			break;
		case MotionEvent.ACTION_UP:
			// Positive means a downward pull. Example with a slop of 16: down at y=100 and up at
			// y=130 gives 30, which is over 16, so it refreshes if the list was at its top at the
			// press.
			float pulled = event.getY() - downY;
			if (pulled > touchSlop && downAtTop && allowRefresh && !loading && onRefreshListener != null) {
				// Set before the call, so a listener that finishes at once and calls
				// setLoading(false) is not overwritten afterwards.
				loading = true;
				onRefreshListener.onRefresh();
			} else if (-pulled > touchSlop && (list == null || !list.canScrollVertically(1)) && !loading
					&& onLoadListener != null) {
				// Reached for upward pulls, e.g. down at 100 and up at 60 gives -40 against a slop
				// of 16. Unlike the refresh case, the end of the list is tested at release time,
				// not at the press.
				loading = true;
				onLoadListener.onLoad();
			}
			break;
		default:
			break;
		}
		// Always passed on, so the list still scrolls and gets clicks; this layout only observes.
		return super.dispatchTouchEvent(event);
	}
}
