/*
 * Builds the SDK's dialogs in code, with no layout resources. getDialogTheme picks the platform's
 * light dialog theme. ConfirmDialog stacks an optional title, a message and a right-aligned row of
 * buttons in a white padded column, then sizes the window to a share of the screen width.
 */
package com.igaworks.adpopcorn.pluslock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlusLockDialogs {
	/**
	 * The context is not read, so every caller gets the same platform theme.
	 */
	public static int getDialogTheme(Context context) {
		return android.R.style.Theme_DeviceDefault_Light_Dialog;
	}

	/**
	 * A message with a title and one or two buttons. The dialog is widthRatio of the screen wide;
	 * a button's listener decides itself whether to dismiss.
	 */
	public static class ConfirmDialog extends Dialog {
		public ConfirmDialog(Context context, float widthRatio, boolean showTitle, int theme, boolean twoButtons, String title, String message,
				String positiveLabel, View.OnClickListener positiveListener, String negativeLabel, View.OnClickListener negativeListener, boolean cancelable) {
			super(context, theme);
			// This must come before setContentView, because window features can't be requested
			// once content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setCancelable(cancelable);
			// This is 16 dp in pixels: on a density 2.0 screen the padding is 32 px.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(pad, pad, pad, pad);
			layout.setBackgroundColor(Color.WHITE);
			if (showTitle) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextColor(Color.BLACK);
				titleView.setTextSize(18);
				layout.addView(titleView);
			}
			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setTextColor(Color.DKGRAY);
			messageView.setPadding(0, pad, 0, pad);
			layout.addView(messageView);

			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.END);
			// The negative button is added first so it sits to the left of the positive one. With
			// one button, only the positive label and listener are used.
			if (twoButtons) buttons.addView(button(context, negativeLabel, negativeListener));
			buttons.addView(button(context, positiveLabel, positiveListener));
			layout.addView(buttons);

			// On a 1080 px wide screen, a ratio of 0.8 gives an 864 px wide dialog.
			int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
			setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		private static Button button(Context context, String label, View.OnClickListener listener) {
			Button button = new Button(context);
			button.setText(label);
			button.setOnClickListener(listener);
			return button;
		}
	}
}
