/*
 * Reads the current configuration and system services, and converts dp to pixels with the display
 * density. Every sizing, margin and padding helper goes through toPixels, so one conversion rule
 * applies everywhere. The size and margin helpers write their layout params back with
 * setLayoutParams so that the view is laid out again.
 */
package com.igaworks.displayad.common.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Screen queries and view sizing. Sizes, margins and paddings are given in dp and set in pixels;
 * a negative size (MATCH_PARENT, WRAP_CONTENT) is set as it is and a size of 0 leaves that side
 * unchanged.
 */
public class DeviceUtil {

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** A video ad plays in its own landscape screen unless the device is held upright. */
	public static boolean shouldUseVideoActivity(Context context) {
		// Any orientation other than portrait, including undefined and square, counts as a case
		// for the separate video screen.
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
	}

	/** @return whether the screen is on and unlocked, so a paused video may go on */
	public static boolean canResumePlayback(Context context) {
		PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// A missing service counts as allowing playback, so a check passes when the system returns
		// null for it.
		return (power == null || power.isInteractive()) && (keyguard == null || !keyguard.isKeyguardLocked());
	}

	public static boolean isNetworkUnavailable(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Having no active network and having a network that is not connected both count as
		// unavailable.
		return network == null || !network.isConnected();
	}

	public static float dpToPixels(Context context, float dp) {
		// For example, 16 dp at density 2.0 gives 32.0 px; the result stays a float, and the
		// caller rounds or truncates it.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static float dpToPx(float dp) {
		// Needs no context, because it reads the density from Resources.getSystem().
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	private static int toPixels(View view, float dp) {
		// Negative values pass through unchanged, so -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) are
		// kept. A positive value is converted and then truncated: 10.6 dp at density 1.5 gives
		// 15.9, which becomes 15 px, not 16.
		return dp < 0 ? (int) dp : (int) dpToPixels(view.getContext(), dp);
	}

	private static ViewGroup.LayoutParams layoutParams(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view that has not been laid out yet may have no params. A WRAP_CONTENT pair stands in
		// so the sizing still applies.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return params;
	}

	public static void setScaledSize(View view, float width, float height) {
		ViewGroup.LayoutParams params = layoutParams(view);
		// 0 means keep this side, so a size of exactly 0 cannot be set through this method.
		if (width != 0)
			params.width = toPixels(view, width);
		if (height != 0)
			params.height = toPixels(view, height);
		view.setLayoutParams(params);
	}

	public static void resizeView(View view, int width, int height) {
		// The int overload widens its values to floats and follows the same rules.
		setScaledSize(view, width, height);
	}

	/** The two flags are taken as the callers give them; the size is set the same way. */
	public static void resizeView(View view, float width, float height, boolean keepWidth, boolean keepHeight) {
		setScaledSize(view, width, height);
	}

	public static void setScaledLayoutSize(View view, float width, float height, boolean keepWidth, boolean keepHeight) {
		setScaledSize(view, width, height);
	}

	public static void setScaledHeight(View view, float height) {
		setScaledSize(view, 0, height);
	}

	public static void setScaledMargins(View view, float left, float top, float right, float bottom) {
		ViewGroup.LayoutParams params = layoutParams(view);
		// Plain LayoutParams carry no margins. This call therefore does nothing for a view whose
		// params are not MarginLayoutParams, including a view that had no params at all.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(toPixels(view, left), toPixels(view, top),
					toPixels(view, right), toPixels(view, bottom));
			view.setLayoutParams(params);
		}
	}

	/** Margins; the two flags are taken as the callers give them. */
	public static void setScaledSpacing(View view, float left, float top, float right, float bottom,
			boolean keepWidth, boolean keepHeight) {
		setScaledMargins(view, left, top, right, bottom);
	}

	public static void setScaledPadding(View view, float left, float top, float right, float bottom) {
		// Unlike sizing, padding has no keep value: 0 sets 0 px on that side.
		view.setPadding(toPixels(view, left), toPixels(view, top), toPixels(view, right), toPixels(view, bottom));
	}

	/**
	 * @param unit a TypedValue.COMPLEX_UNIT_* the size is in
	 */
	public static void setTextSize(TextView textView, int size, int unit) {
		// The unit goes first because TextView.setTextSize(int, float) takes the unit and then the
		// size.
		textView.setTextSize(unit, size);
	}
}
