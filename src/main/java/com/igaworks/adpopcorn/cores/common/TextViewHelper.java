package com.igaworks.adpopcorn.cores.common;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewHelper {
	/**
	 * Sets the text and its look in one call. size is in pixels of the 720 px design and is
	 * multiplied by scale. A gravity of 0 keeps the view's gravity; a null typeface keeps the
	 * default family, with typefaceStyle (or bold) applied to it.
	 */
	public static void styleText(TextView view, String text, int size, int gravity, int color, Typeface typeface, int typefaceStyle,
			boolean singleLine, TextUtils.TruncateAt ellipsize, boolean bold, double scale) {
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (size * scale));
		if (gravity != 0) view.setGravity(gravity);
		view.setTextColor(color);
		view.setTypeface(typeface, bold ? Typeface.BOLD : typefaceStyle);
		view.setSingleLine(singleLine);
		view.setEllipsize(ellipsize);
	}
}
