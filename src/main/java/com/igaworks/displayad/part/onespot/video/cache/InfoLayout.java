/*
 * Builds the bottom bar in code as one horizontal row: the icon, a text column that takes all the
 * leftover width, the action button, then the logo. Each view's id is set through the view helper.
 * The helper returns the same view, so creating it, giving it an id and adding it fit in one
 * expression.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The campaign's bar at the bottom of the video screen, its views under the ids the screen finds
 * them by: icon 1, title 2, description 3, rating 4, download count 5, action button 6 with its
 * icon 7 and text 8, brand logo 9.
 */
public class InfoLayout extends LinearLayout {

	public InfoLayout(Context context) {
		super(context);
		// The row carries the background and the vertical centring; this layout only holds the row
		// at full width.
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundColor(0x99000000);
		row.addView(view(new ImageView(context), 1));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.addView(view(new TextView(context), 2));
		texts.addView(view(new TextView(context), 3));
		// stats keeps LinearLayout's default horizontal orientation, so the rating and the
		// download count sit side by side.
		LinearLayout stats = new LinearLayout(context);
		stats.addView(view(new RatingBar(context, null, android.R.attr.ratingBarStyleSmall), 4));
		stats.addView(view(new TextView(context), 5));
		texts.addView(stats);
		// Width 0 with weight 1 makes the text column fill whatever space the wrap-content views
		// leave.
		row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		LinearLayout action = view(new LinearLayout(context), 6);
		action.setGravity(Gravity.CENTER_VERTICAL);
		action.addView(view(new ImageView(context), 7));
		action.addView(view(new TextView(context), 8));
		row.addView(action);
		row.addView(view(new ImageView(context), 9));
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static <T extends android.view.View> T view(T view, int id) {
		view.setId(id);
		return view;
	}
}
