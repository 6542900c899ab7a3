/*
 * Static entry points manage a single web view dialog at a time. The expected order is init, then
 * load, then show, with hide or destroy afterwards. Only the name given to init is tracked; calls
 * with any other name are logged and ignored. show and hide run on the UI thread, where a single
 * WebViewDialog is created or reused and given the shared dialogData. destroy drops that dialog
 * but keeps dialogData, so a later show with the same name builds a new dialog.
 */
package api.pwrd.core.webview;

import android.util.Log;

import api.pwrd.core.main.MainActivity;

public class WebViewWrapper {
    /**
     * dialogData is created once and then renamed by later init calls, never replaced; dialog is
     * null until the first show and again after destroy.
     */
    private static WebViewData dialogData;
    private static WebViewDialog dialog;

    public static void init(final String name, final int top, final int left, final int bottom, final int right){
        if (dialogData == null) {
            dialogData = new WebViewData();
        }
        final float scale = MainActivity.currentActivity.getResources().getDisplayMetrics().density;
        dialogData.name = name;
        changeInsets(name, top, left, bottom, right);
    }

    public static void changeInsets(final String name, final int top, final int left, final int bottom, final int right) {
        if (dialogData == null) {
            Log.e("com.tortatix.ff", "WebViewWrapper：Please call init before show");
        } else {
            final float scale = MainActivity.currentActivity.getResources().getDisplayMetrics().density;
            Log.i("com.tortatix.ff", "density:"+scale);
            // Insets are scaled by density/3 and truncated, so with density 2.0 a top of 90 gives
            // (int)(90*2.0/3) = 60, and with density 3.0 it stays 90.
            dialogData.top = (int) (top * scale / 3);
            dialogData.left = (int) (left * scale / 3);
            dialogData.bottom = (int) (bottom * scale / 3);
            dialogData.right = (int) (right * scale / 3);
        }
    }

    /**
     * This only stores the URL on the caller's thread; the page loads at the next show.
     */
    public static void load(final String name, final String url) {
        if (dialogData == null) {
            Log.e("com.tortatix.ff", "WebViewWrapper：Please call init before load");
        } else if(!dialogData.name.equals(name)) {
            Log.e("com.tortatix.ff", "WebViewWrapper：Can't find webview "+name);
        } else {
            dialogData.url = url;
        }
    }

    public static void show(final String name, final boolean animation, final int transition, final float duration) {
		// The work is posted to the UI thread, so the checks below see the state at run time, not
		// at call time.
		MainActivity.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        Log.w("com.tortatix.ff", "WebViewWrapper：Call web browser show "+name);

		        if (dialogData == null) {
		            Log.e("com.tortatix.ff", "WebViewWrapper：Please call init before show");
		        } else if(!dialogData.name.equals(name)) {
		            Log.e("com.tortatix.ff", "WebViewWrapper：Can't find webview "+name);
		        } else {
		        	if (dialog == null) {
		                Log.i("com.tortatix.ff", "WebViewWrapper：Create new dialog" +name);
		                // A dialog is built only when none exists; after that it is reused until
		                // destroy clears it.
		                dialog = new WebViewDialog();
		            } else {
		                Log.i("com.tortatix.ff", "WebViewWrapper：Reuse " +name);
		            }
		            // The data is re-attached on every show so that the dialog uses the latest
		            // insets and URL.
		            dialog.dialogData = dialogData;
		        	dialog.show(animation, transition, duration);
		        }
			
			}
		});
    }

    public static void hide(final String name, final boolean animation, final int transition, final float duration) {
		MainActivity.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        if (dialogData == null) {
		            Log.e("com.tortatix.ff", "WebViewWrapper：Please call init before hide");
		        } else if(!dialogData.name.equals(name)) {
		            Log.e("com.tortatix.ff", "WebViewWrapper：Can't find webview "+name);
		        } else if (dialog != null) {
		            dialog.hide(animation, transition, duration);
		        }
			
			}
		});
    }

    public static void destroy(final String name) {
        // This check runs on the caller's thread; the posted task checks again because the state
        // may change before it runs.
        if (dialogData != null) {
			MainActivity.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			        
		            if (dialogData == null) {
		                Log.e("com.tortatix.ff", "WebViewWrapper：Please call init before hide");
		            } else if(!dialogData.name.equals(name)) {
		                Log.e("com.tortatix.ff", "WebViewWrapper：Can't find webview "+name);
		            } else if (dialog != null) {
		                dialog.dismiss();
		                // Clearing the reference makes the next show construct a fresh dialog
		                // instead of reusing the dismissed one.
		                dialog = null;
		            }
    			
    			}
    		});
        }else {
            Log.e(MainActivity.getApplicationName(), "似乎我应该关闭一个 WebViewDialog 但是没找到？");
        }
    }
}
