/*
 * Static shared state for the SDK's screens: a weak reference to the current host activity, the
 * theme colors read from it, and two cafe display flags. updateActivity must run with attached
 * true before anything reads the activity, because getScreenInfo, isLandscape and getString use it
 * directly. The weak reference lets the activity be garbage-collected without an explicit detach.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.naver.glink.android.sdk.ui.main.MainScreenHelper;

import java.lang.ref.WeakReference;

/**
 * Holds the game activity the SDK shows itself over, with the theme, screen measures and cafe
 * settings that its screens read.
 */
public class ActivityUtil {

    /**
     * Starts as an empty reference, so get returns null rather than the field itself being null.
     */
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);
    private static Theme theme;
    /**
     * Both flags stay false until setCafeSettings runs.
     */
    private static boolean likeCountHidden;
    private static boolean noticeMultiLine;

    /**
     * attached true makes activity the current one. false lets it go, with the main screen over
     * it, if it is the current one.
     */
    public static void updateActivity(Activity activity, boolean attached) {
        if (attached) {
            activityRef = new WeakReference<>(activity);
            // The theme is rebuilt on every attach, so a later activity's colors replace the
            // earlier ones.
            theme = new Theme(ContextCompat.getColor(activity, R.color.gl_theme_primary),
                    ContextCompat.getColor(activity, R.color.gl_theme_main));
        } else if (activityRef.get() == activity) {
            MainScreenHelper.close();
            activityRef.clear();
        }
    }

    public static Activity getActivity() {
        return activityRef.get();
    }

    public static Theme getTheme() {
        return theme;
    }

    public static boolean isLandscape() {
        return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The main screen spans the display's width, laid out in five columns.
     */
    public static ScreenInfo getScreenInfo() {
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // Integer division; for example, a width of 1080 gives columns of 216, and so does a width
        // of 1081.
        return new ScreenInfo(metrics.widthPixels, metrics.widthPixels / 5);
    }

    /**
     * Inline videos take the screen's width at 16:9.
     */
    public static VideoSize getVideoSize() {
        int width = getScreenInfo().maxWidth;
        // For example, a width of 1080 gives 1080 * 9 / 16 = 607, truncated from 607.5.
        return new VideoSize(width, width * 9 / 16);
    }

    public static String getString(int resId, Object... formatArgs) {
        // Resolves and formats through the current activity, so that activity's locale applies.
        return getActivity().getString(resId, formatArgs);
    }

    /**
     * Cafe settings, as the article list last reported them.
     */
    public static void setCafeSettings(boolean likeCountHidden, boolean noticeMultiLine) {
        ActivityUtil.likeCountHidden = likeCountHidden;
        ActivityUtil.noticeMultiLine = noticeMultiLine;
    }

    public static boolean isLikeCountHidden() {
        return likeCountHidden;
    }

    public static boolean isNoticeMultiLine() {
        return noticeMultiLine;
    }

    public static class Theme {
        public final int primaryColor;
        public final int mainColor;

        Theme(int primaryColor, int mainColor) {
            this.primaryColor = primaryColor;
            this.mainColor = mainColor;
        }
    }

    public static class ScreenInfo {
        public final int maxWidth;
        public final int columnWidth;

        ScreenInfo(int maxWidth, int columnWidth) {
            this.maxWidth = maxWidth;
            this.columnWidth = columnWidth;
        }
    }

    public static class VideoSize {
        public final int width;
        public final int height;

        VideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
