// Stand-in for PhotoView (an AAR, not on a Maven class path): an ImageView that pinches between
// 1x and 3x, doubles or resets its zoom on a double tap and reports single taps. The zoom is
// applied as the view's own scale.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private PhotoViewAttacher.OnViewTapListener viewTapListener;
    private PhotoViewAttacher.OnScaleChangeListener scaleChangeListener;
    private float scale = MIN_SCALE;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                setScale(scale * factor);
                if (scaleChangeListener != null) {
                    scaleChangeListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // PhotoView's own double tap steps from 1x to 1.75x to 3x and then back to 1x;
                // here a tap above 1x goes back to 1x and any other tap goes to 2x.
                float target = scale > MIN_SCALE ? MIN_SCALE : 2f;
                float factor = target / scale;
                setScale(target);
                if (scaleChangeListener != null) {
                    scaleChangeListener.onScaleChange(factor, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnScaleChangeListener(PhotoViewAttacher.OnScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public float getScale() {
        return scale;
    }

    /** A scale outside 1x to 3x is ignored. */
    public void setScale(float scale) {
        if (scale < MIN_SCALE || scale > MAX_SCALE) {
            return;
        }
        this.scale = scale;
        // PhotoView itself zooms the drawable through the image matrix and leaves the view's
        // bounds as they are, whereas here the whole view is scaled.
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }
}
