/*
 * A VideoView whose measured size ignores the video's own dimensions.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video screen's player: a VideoView that fills what its parent gives it, whatever the video's
 * own size.
 */
public class VideoPlayerView extends VideoView {

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a default of 0, getDefaultSize takes the size the spec offers for EXACTLY or
		// AT_MOST, and 0 only for UNSPECIFIED, so the view uses all the space its parent offers
		// instead of matching the video's aspect ratio.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
