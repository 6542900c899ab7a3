package com.fl.gamehelper.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * The popup of a drop-down under an input field; when it closes the cursor goes to the end of
 * the field's text, so the player can go on typing after choosing.
 */
public class DropPopupWindow extends PopupWindow {

	private EditText editText;

	public DropPopupWindow(Context context, View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (editText != null) {
			editText.setSelection(editText.getText().length());
		}
	}
}
