// Stand-in for UniWebView's Android plugin (the web view plug-in of the Unity engine; not rebuilt):
// the Unity host activity, and the static calls that open named web views over it. Each web view
// is a real android.webkit.WebView in its own window, inset from the screen's edges, that shows,
// hides, navigates and goes away as it is told.
package com.onevcat.uniwebview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class AndroidPlugin extends UnityPlayerActivity {
    private static final Map<String, Dialog> windows = new HashMap<String, Dialog>();
    private static final Map<String, WebView> webViews = new HashMap<String, WebView>();

    private static void onUi(Runnable action) {
        UnityPlayer.currentActivity.runOnUiThread(action);
    }

    /** Creates the web view called name, inset by the given pixels from the screen's edges. */
    public static void _UniWebViewInit(final String name, final int top, final int left, final int bottom, final int right) {
        onUi(new Runnable() {
            @Override
            public void run() {
                Activity activity = UnityPlayer.currentActivity;
                WebView webView = webViews.get(name);
                if (webView == null) {
                    webView = new WebView(activity);
                    webView.getSettings().setJavaScriptEnabled(true);
                    // A plain WebViewClient: page loads and load errors are not reported back to
                    // Unity here, as UniWebView's plugin does through its messages.
                    webView.setWebViewClient(new WebViewClient());
                    Dialog window = new Dialog(activity);
                    window.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    window.setContentView(webView);
                    window.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Touches beside the web view go to the windows below it.
                    window.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    webViews.put(name, webView);
                    windows.put(name, window);
                }
                DisplayMetrics screen = activity.getResources().getDisplayMetrics();
                WindowManager.LayoutParams frame = windows.get(name).getWindow().getAttributes();
                frame.gravity = Gravity.TOP | Gravity.LEFT;
                frame.x = left;
                frame.y = top;
                frame.width = Math.max(0, screen.widthPixels - left - right);
                frame.height = Math.max(0, screen.heightPixels - top - bottom);
                windows.get(name).getWindow().setAttributes(frame);
            }
        });
    }

    public static void _UniWebViewLoad(final String name, final String url) {
        onUi(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViews.get(name);
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Fade, direction and duration are ignored here; the window appears at once, where UniWebView
     * animates it.
     */
    public static void _UniWebViewShow(final String name, boolean fade, int direction, float duration) {
        onUi(new Runnable() {
            @Override
            public void run() {
                Dialog window = windows.get(name);
                if (window != null) {
                    window.show();
                }
            }
        });
    }

    /**
     * Hides at once, ignoring the animation arguments UniWebView uses.
     */
    public static void _UniWebViewHide(final String name, boolean fade, int direction, float duration) {
        onUi(new Runnable() {
            @Override
            public void run() {
                Dialog window = windows.get(name);
                if (window != null) {
                    window.hide();
                }
            }
        });
    }

    public static void _UniWebViewGoBack(final String name) {
        onUi(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViews.get(name);
                if (webView != null) {
                    webView.goBack();
                }
            }
        });
    }

    public static void _UniWebViewGoForward(final String name) {
        onUi(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViews.get(name);
                if (webView != null) {
                    webView.goForward();
                }
            }
        });
    }

    public static void _UniWebViewReload(final String name) {
        onUi(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViews.get(name);
                if (webView != null) {
                    webView.reload();
                }
            }
        });
    }

    public static void _UniWebViewDestroy(final String name) {
        onUi(new Runnable() {
            @Override
            public void run() {
                Dialog window = windows.remove(name);
                WebView webView = webViews.remove(name);
                if (window != null) {
                    window.dismiss();
                    webView.destroy();
                }
            }
        });
    }
}
