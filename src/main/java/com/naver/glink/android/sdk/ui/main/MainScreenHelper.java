/*
 * Keeps one full screen dialog over the game's activity, in static fields, with a FrameLayout that
 * stacks the screens. show opens the dialog on first use and puts each new screen on top, hiding
 * the one below. back removes the top screen and shows the one under it, or closes the dialog when
 * one screen is left. close clears the shared state so the next show starts a new dialog.
 */
package com.naver.glink.android.sdk.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.ui.widget.video.PlugVideoView;

/**
 * The main screen: a full screen dialog over the game's activity holding a stack of screens. Back
 * leaves the top screen, and the last one closes the dialog.
 */
public class MainScreenHelper {

    /**
     * Null whenever the main screen is closed; screens is set and cleared with it.
     */
    private static Dialog dialog;
    private static FrameLayout screens;

    /**
     * Puts screen on top, opening the main screen over the current activity if it is closed.
     */
    public static void show(View screen) {
        if (dialog == null) {
            Activity activity = ActivityUtil.getActivity();
            screens = new FrameLayout(activity);
            // The dialog's own back handling is replaced by back(), so Back leaves one screen at a
            // time instead of closing it.
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                @Override
                public void onBackPressed() {
                    back();
                }
            };
            dialog.setContentView(screens);
            dialog.show();
        }
        int count = screens.getChildCount();
        if (count > 0) {
            // Only the previous top screen is hidden. Every screen stays in the layout until
            // back() removes it.
            screens.getChildAt(count - 1).setVisibility(View.GONE);
        }
        screens.addView(screen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void back() {
        int count = screens.getChildCount();
        // With one screen or none left, Back closes the whole main screen.
        if (count <= 1) {
            close();
        } else {
            screens.removeViewAt(count - 1);
            // After the removal, count - 2 is the new top, which show had hidden.
            screens.getChildAt(count - 2).setVisibility(View.VISIBLE);
        }
    }

    public static void close() {
        if (dialog != null) {
            // The fields are cleared before dismiss, so any show() after close opens a new dialog.
            Dialog closing = dialog;
            dialog = null;
            screens = null;
            closing.dismiss();
        }
    }

    /**
     * Hands full screen to the video view itself.
     */
    public static void showFullScreen(PlugVideoView videoView) {
        videoView.setFullscreen(true);
    }
}
