/*
 * Builds the video ads' dialogs entirely in code, without layout resources. ProgressDialogView
 * only centres a ProgressBar. AlertDialogBuilder stacks a title, a message and a right-aligned
 * button row in a white, padded column, then sizes its window to a share of the screen width. The
 * two-button constructor does all the work. The one-button form passes null for the right button,
 * and addButton skips any button whose text is null.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The dialogs of the video ads: a spinner while a request runs, and an alert with a title, a
 * message and one or two buttons (android.R.id.button1, button2).
 */
public class MessageDialog {

	/** @return the theme of the video ads' dialogs: untitled, over a translucent window */
	public static int getDialogTheme(Context context) {
		return android.R.style.Theme_Translucent_NoTitleBar;
	}

	/** A spinner in the middle of the screen. */
	public static class ProgressDialogView extends Dialog {
		public ProgressDialogView(Context context, int theme) {
			super(context, theme);
			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER);
			layout.addView(new ProgressBar(context));
			setContentView(layout);
		}
	}

	public static class AlertDialogBuilder extends Dialog {
		private final LinearLayout buttons;

		/**
		 * @param widthRatio the part of the screen's width the alert takes
		 * @param centered whether the message is centred
		 * @param onDismiss told when the alert closes, or null
		 */
		public AlertDialogBuilder(Context context, int theme, String title, String message, float widthRatio,
				String buttonText, View.OnClickListener onButton, boolean centered, DialogInterface.OnDismissListener onDismiss) {
			this(context, theme, title, message, widthRatio, buttonText, onButton, null, null, centered, onDismiss);
		}

		public AlertDialogBuilder(Context context, int theme, String title, String message, float widthRatio,
				String leftText, View.OnClickListener onLeft, String rightText, View.OnClickListener onRight,
				boolean centered, DialogInterface.OnDismissListener onDismiss) {
			super(context, theme);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			// 16 dp in pixels: at density 2.0 this is 32 px, and the cast truncates, so density
			// 1.33 gives 21 px.
			int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
			layout.setPadding(padding, padding, padding, padding);
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(18);
			layout.addView(titleView);
			TextView messageView = new TextView(context);
			// Given the platform message id so it can be found by findViewById.
			messageView.setId(android.R.id.message);
			messageView.setText(message);
			messageView.setTextColor(Color.DKGRAY);
			messageView.setPadding(0, padding, 0, padding);
			if (centered)
				messageView.setGravity(Gravity.CENTER);
			layout.addView(messageView);
			buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.END);
			// The ids are fixed: the left button is always button1 and the right one button2, even
			// when only one button is shown.
			addButton(android.R.id.button1, leftText, onLeft);
			addButton(android.R.id.button2, rightText, onRight);
			layout.addView(buttons);
			setContentView(layout);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// The width is widthPixels times widthRatio, truncated; for example 1080 × 0.85 gives
			// 918 px.
			params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(params);
			// A null listener is accepted and leaves the dialog with no dismiss callback.
			setOnDismissListener(onDismiss);
		}

		private void addButton(int id, String text, View.OnClickListener listener) {
			// A null text means no button at all, so its listener is dropped too.
			if (text == null)
				return;
			Button button = new Button(getContext());
			button.setId(id);
			button.setText(text);
			// The listener only handles the click; it doesn't close the dialog, so it has to call
			// dismiss itself when needed.
			button.setOnClickListener(listener);
			buttons.addView(button);
		}
	}
}
