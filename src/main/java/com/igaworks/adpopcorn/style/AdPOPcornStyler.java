/*
 * Keeps one shared, mutable theme in the static themeStyle; the host app overwrites its colour
 * fields, and readers see whatever values they hold at the time.
 */
package com.igaworks.adpopcorn.style;

/**
 * The offerwall theme the host app may set. A colour left at its DEFAULT value means "use the
 * built-in colour".
 */
public class AdPOPcornStyler {
	public static ThemeStyle themeStyle = new ThemeStyle();

	public static class ThemeStyle {
		public final int DEFAULT_REWARD_THEME = 0xffeb4f23;
		public final int DEFAULT_REWARD_CHECK_THEME = 0xff007aff;
		public final int DEFAULT_TEXT_THEME = 0xff262626;

		public int rewardThemeColor = DEFAULT_REWARD_THEME;
		public int rewardCheckThemeColor = DEFAULT_REWARD_CHECK_THEME;
		public int textThemeColor = DEFAULT_TEXT_THEME;
	}
}
