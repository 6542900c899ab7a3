package com.igaworks.adpopcorn.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DeviceMetrics;

/**
 * Builds one offerwall row in code. The numeric view ids are the ones OfferListAdapter's
 * ViewHolder looks up: 0 container, 1 thumbnail, 2 header, 3-7 title, reward, points, action label
 * and status, 8-19 the progress figures, 58/59 the two step tracks whose six boxes are 62-67 and
 * 68-73 (each box: label, reward text and icon, ids 20-37 and 38-55), 60/61 the overlay and its
 * message. The compact row shows the header only.
 */
public class OfferItemViewFactory {
	public static View createView(Context context, boolean compact) {
		double scale = DeviceMetrics.getScale();
		int pad = (int) (16 * scale);

		FrameLayout row = new FrameLayout(context);
		row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout container = linear(context, null, 0, LinearLayout.VERTICAL);
		container.setPadding(pad, pad, pad, pad);
		row.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout header = linear(context, container, 2, LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		ImageView thumbnail = new ImageView(context);
		thumbnail.setId(1);
		header.addView(thumbnail, new LinearLayout.LayoutParams((int) (128 * scale), (int) (128 * scale)));
		LinearLayout titles = linear(context, header, View.NO_ID, LinearLayout.VERTICAL);
		titles.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		titles.setPadding(pad, 0, pad, 0);
		text(context, titles, 3);
		text(context, titles, 4);
		text(context, titles, 5);
		text(context, header, 6).setPadding(pad, pad / 2, pad, pad / 2);

		LinearLayout progress = linear(context, container, View.NO_ID, LinearLayout.VERTICAL);
		progress.setVisibility(compact ? View.GONE : View.VISIBLE);
		text(context, progress, 7);
		LinearLayout amountRow = linear(context, progress, View.NO_ID, LinearLayout.HORIZONTAL);
		badge(text(context, amountRow, 9));
		text(context, amountRow, 10);
		text(context, amountRow, 8);
		LinearLayout countRow = linear(context, progress, View.NO_ID, LinearLayout.HORIZONTAL);
		badge(text(context, countRow, 11));
		text(context, countRow, 12);
		LinearLayout primaryTitle = linear(context, progress, View.NO_ID, LinearLayout.HORIZONTAL);
		text(context, primaryTitle, 13);
		text(context, primaryTitle, 14);
		track(context, progress, 58, 62, 20, scale);
		LinearLayout secondaryTitle = linear(context, progress, View.NO_ID, LinearLayout.HORIZONTAL);
		text(context, secondaryTitle, 15);
		text(context, secondaryTitle, 16);
		track(context, progress, 59, 68, 38, scale);
		LinearLayout participants = linear(context, progress, View.NO_ID, LinearLayout.HORIZONTAL);
		text(context, participants, 17);
		text(context, participants, 18);
		text(context, progress, 19);

		LinearLayout overlay = linear(context, null, 60, LinearLayout.VERTICAL);
		overlay.setGravity(Gravity.CENTER);
		overlay.setVisibility(View.GONE);
		text(context, overlay, 61).setGravity(Gravity.CENTER);
		row.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return row;
	}

	/** Six step boxes, each a label, a reward text and an icon, ids counting up from firstText. */
	private static void track(Context context, LinearLayout parent, int trackId, int firstBox, int firstText, double scale) {
		LinearLayout track = linear(context, parent, trackId, LinearLayout.HORIZONTAL);
		for (int i = 0; i < 6; i++) {
			LinearLayout box = linear(context, track, firstBox + i, LinearLayout.VERTICAL);
			box.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			box.setGravity(Gravity.CENTER_HORIZONTAL);
			text(context, box, firstText + 3 * i);
			text(context, box, firstText + 3 * i + 1);
			ImageView icon = new ImageView(context);
			icon.setId(firstText + 3 * i + 2);
			box.addView(icon, new LinearLayout.LayoutParams((int) (32 * scale), (int) (32 * scale)));
		}
	}

	private static LinearLayout linear(Context context, ViewGroup parent, int id, int orientation) {
		LinearLayout layout = new LinearLayout(context);
		layout.setId(id);
		layout.setOrientation(orientation);
		if (parent != null) parent.addView(layout);
		return layout;
	}

	private static TextView text(Context context, ViewGroup parent, int id) {
		TextView view = new TextView(context);
		view.setId(id);
		parent.addView(view);
		return view;
	}

	/** The titles written in white get a dark chip behind them. */
	private static void badge(TextView view) {
		view.setBackgroundColor(Color.parseColor("#5e656f"));
		view.setPadding(8, 2, 8, 2);
	}
}
