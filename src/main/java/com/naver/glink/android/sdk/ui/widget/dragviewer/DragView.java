/*
 * Lets a viewer page be flicked away vertically. Each touch is tracked both before the children
 * see it and after them. A mostly vertical move past the touch slop starts a drag, unless the page
 * is zoomed. Releasing ends the drag with an IDLE event, and a long enough drag also sends a close
 * event. The zoom level arrives through onScaleChanged.
 */
package com.naver.glink.android.sdk.ui.widget.dragviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.naver.glink.android.sdk.bus.EventBus;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerDialog;
import com.naver.glink.android.sdk.ui.viewer.page.ImageMediaPage;

/**
 * A viewer page that follows a vertical drag, while its image is not zoomed in. Dropped more than
 * a quarter of its height away it closes the viewer, else it springs back. Drag states are posted
 * on the EventBus.
 */
public class DragView extends FrameLayout implements ImageMediaPage.ScaleChangeListener {

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * This is the last zoom the image page reported. Above 1 a drag can't start, so panning a
     * zoomed image is not taken for a drag.
     */
    private float scale = 1f;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onScaleChanged(float scale) {
        this.scale = scale;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true only once a drag has started, which takes the rest of the gesture away from
        // the children.
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Consuming every event keeps the rest of the gesture coming here when no child took the
        // down event.
        return true;
    }

    private boolean track(MotionEvent event) {
        // These are offsets from the down point. On ACTION_DOWN they are computed from the
        // previous gesture's point and are never read.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && scale <= 1f && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                    EventBus.post(new DragEvent(DragState.DRAGGING));
                }
                if (dragging) {
                    setTranslationY(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setTranslationY(0);
                    EventBus.post(new DragEvent(DragState.IDLE));
                    // The limit is a quarter of the height: on a 1200 px page, a release 301 px up
                    // or down closes the viewer, while one of 300 px springs back.
                    if (Math.abs(dy) > getHeight() / 4f) {
                        EventBus.post(new MediaViewerDialog.MediaViewerCloseEvent());
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    public enum DragState {
        IDLE, DRAGGING
    }

    public static class DragEvent {
        public final DragState state;

        public DragEvent(DragState state) {
            this.state = state;
        }
    }
}
