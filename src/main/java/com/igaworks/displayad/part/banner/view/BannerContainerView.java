/*
 * Wraps a banner view in a horizontal LinearLayout.
 */
package com.igaworks.displayad.part.banner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 배너 뷰를 감싸는 컨테이너 뷰.
 *
*/
public class BannerContainerView extends LinearLayout {

    public BannerContainerView(Context context) {
		super(context);
        if (getLayoutParams() != null) {
            getLayoutParams().width = LayoutParams.MATCH_PARENT;
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER);
        }
	}

    /**
     * This attribute constructor, used for XML inflation, applies none of the width, gravity or
     * background settings of the one-argument constructor.
     */
    public BannerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
