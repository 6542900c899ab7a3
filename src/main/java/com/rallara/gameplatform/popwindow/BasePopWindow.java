/*
 * Every size and margin is a design value multiplied by scale and cut to whole pixels, so one
 * layout fits any screen the scale was computed for. Children are added in the order background,
 * back button, title line, close button, and a popup adds its content afterwards, so that content
 * draws over them. Clicks on back and close are not handled here; they are passed to the
 * PopWindowInterface.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The frame every account popup is built on: the window background, a back button at the top
 * left, a close button at the top right and a line under the title. The popup adds its own title
 * and content on top; back and close are handed to its PopWindowInterface.
 */
public class BasePopWindow extends RelativeLayout {

	/**
	 * Design-to-pixel factor; with scale 1.5 the 50-unit close button becomes 75 px square.
	 */
	private final float scale;
	/**
	 * Called without a null check by the back and close buttons, so it must be set whenever either
	 * button is requested.
	 */
	private final PopWindowInterface popWindowInterface;

	/**
	 * A frame of the popup's size (set by its layout params), with back button, title line and
	 * close button as asked.
	 */
	public BasePopWindow(Context context, float scale, boolean hasBackButton, boolean hasTitleLine,
			boolean hasCloseButton, PopWindowInterface popWindowInterface) {
		super(context);
		this.scale = scale;
		this.popWindowInterface = popWindowInterface;
		setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "background.png"));
		if (hasBackButton) {
			addBackButton();
		}
		if (hasTitleLine) {
			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// The line sits 110 design units down, below the title that popups such as the login
			// window place 50 units down.
			lineParams.topMargin = (int) (110 * scale);
			ImageView line = new ImageView(context);
			line.setLayoutParams(lineParams);
			line.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "line.png"));
			addView(line);
		}
		if (hasCloseButton) {
			addCloseButton();
		}
	}

	/**
	 * A frame of the given size in pixels, for popups that cover the screen.
	 */
	public BasePopWindow(Context context, float scale, int width, int height, boolean hasBackButton,
			boolean hasCloseButton, PopWindowInterface popWindowInterface) {
		this(context, scale, hasBackButton, false, hasCloseButton, popWindowInterface);
		// Replaces any earlier layout params with the exact pixel width and height given.
		setLayoutParams(new RelativeLayout.LayoutParams(width, height));
	}

	private void addBackButton() {
		// 24 by 35 design units at 25 from the left and 50 from the top; with scale 2 that is 48
		// by 70 px at 50 and 100.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (24 * scale), (int) (35 * scale));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = (int) (25 * scale);
		params.topMargin = (int) (50 * scale);
		ImageView back = pressable("back.png", "back_click.png");
		back.setLayoutParams(params);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindowInterface.backbuttonclick();
			}
		});
		addView(back);
	}

	private void addCloseButton() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (50 * scale), (int) (50 * scale));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = (int) (15 * scale);
		params.topMargin = (int) (15 * scale);
		ImageView close = pressable("close.png", "close_click.png");
		close.setLayoutParams(params);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindowInterface.closewindow();
			}
		});
		addView(close);
	}

	/** An image button that shows its pressed picture while touched. */
	private ImageView pressable(final String picture, final String pressedPicture) {
		final ImageView view = new ImageView(getContext());
		view.setBackgroundDrawable(UiPublicFunctions.getMyDrable(getContext(), UiStringValues.POPWINDOWPICPATH + picture));
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only down and up swap pictures, loading the drawable again each time; returning
				// false leaves the event unconsumed, so the click listener still fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrable(getContext(),
							UiStringValues.POPWINDOWPICPATH + pressedPicture));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrable(getContext(),
							UiStringValues.POPWINDOWPICPATH + picture));
				}
				return false;
			}
		});
		return view;
	}
}
