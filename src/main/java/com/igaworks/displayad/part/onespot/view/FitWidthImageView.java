/*
 * Sizes an image view to fill its width and to keep the image's aspect ratio in its height.
 */
package com.igaworks.displayad.part.onespot.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view as wide as it may be, as high as its image at that width.
 */
public class FitWidthImageView extends ImageView {

	public FitWidthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		// Without a drawable, or with one that has no intrinsic width, the ratio can't be computed
		// and would divide by zero, so normal measuring applies.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer math truncates; for example, a 400 x 300 image in a width of 1080 gives 1080 *
		// 300 / 400 = 810.
		int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}
}
