/*
 * Public static entry points that the game calls. Each one first records the given activity as the
 * current one in ActivityUtil, so later SDK screens use whichever activity called last. init also
 * stores the credentials and the cafe for Requests and attaches the fragment host. startWidget
 * adds a tap target that leads to startHome, which replaces any open main screen with a fresh
 * article list.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.api.requests.Requests;
import com.naver.glink.android.sdk.ui.articles.ArticlesFragmentView;
import com.naver.glink.android.sdk.ui.main.MainScreenHelper;
import com.naver.glink.android.sdk.ui.parent.plugfragment.host.PlugFragmentHost;
import com.naver.glink.android.sdk.util.PrefsStore;

/**
 * The community SDK's entry points for the game: the cafe's home over the game's activity, and a
 * widget button that opens it.
 */
public class Glink {

    /**
     * Allows capture until setUseScreenshot changes it.
     */
    private static boolean useScreenshot = true;

    /**
     * Keeps the cafe and the client's credentials for the requests, and hooks the SDK to the
     * activity.
     */
    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        Requests.init(clientId, clientSecret, cafeId);
        ActivityUtil.updateActivity(activity, true);
        PlugFragmentHost.attach(activity);
    }

    /**
     * Whether the game's screen may be captured for an article. Nothing here captures it yet.
     */
    public static void setUseScreenshot(Activity activity, boolean use) {
        ActivityUtil.updateActivity(activity, true);
        useScreenshot = use;
    }

    /**
     * Shows the cafe's home, the article list, anew.
     */
    public static void startHome(Activity activity) {
        ActivityUtil.updateActivity(activity, true);
        // Each call therefore starts from a fresh article list rather than showing one that was
        // left open.
        MainScreenHelper.close();
        MainScreenHelper.show(new ArticlesFragmentView(activity));
    }

    /**
     * Puts the widget button at the activity's right edge, once. Tapping it starts the home.
     */
    public static void startWidget(final Activity activity) {
        ActivityUtil.updateActivity(activity, true);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The id check makes repeated calls do nothing: a widget already in the content view is
        // left as it is, so at most one button exists.
        if (content.findViewById(R.id.gl_widget) != null) {
            return;
        }
        TextView widget = new TextView(activity);
        widget.setId(R.id.gl_widget);
        widget.setText(R.string.gl_widget);
        widget.setTextColor(Color.WHITE);
        // Reads the theme that updateActivity set just above, so it is not null here.
        widget.setBackgroundColor(ActivityUtil.getTheme().primaryColor);
        int padding = PrefsStore.dpToPx(12.0F);
        widget.setPadding(padding, padding, padding, padding);
        widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHome(activity);
            }
        });
        // android.R.id.content is a FrameLayout, so FrameLayout params with END and
        // CENTER_VERTICAL place the button at mid-height on the end edge, drawn over the game's
        // own views.
        content.addView(widget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }
}
