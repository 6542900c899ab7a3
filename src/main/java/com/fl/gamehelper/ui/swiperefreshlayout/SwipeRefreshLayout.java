package com.fl.gamehelper.ui.swiperefreshlayout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Holds a list and asks for more rows when the list is scrolled to its end (OnLoadListener), and,
 * when allowed, for fresh rows when the list at its top is pulled down (OnRefreshListener). While
 * loading it asks for nothing more; the owner ends that with setLoading(false).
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
	private boolean allowRefresh = true;
	private boolean loading = false;
	private float downY = -1;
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
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child instanceof AbsListView) {
			((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
						load();
					}
				}
			});
		}
	}

	private void load() {
		if (!loading && onLoadListener != null) {
			loading = true;
			onLoadListener.onLoad();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && event.getY() - downY > touchSlop && allowRefresh && !loading
					&& onRefreshListener != null) {
				loading = true;
				onRefreshListener.onRefresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean atTop() {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		return child == null || !child.canScrollVertically(-1);
	}
}
