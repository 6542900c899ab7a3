/*
 * Opens a web page through WebViewWrapper and checks the two windows it produces. One is a frame
 * dialog holding the navigation and close buttons, and the other is a dialog holding the WebView,
 * inset from the screen edges. The tests check the inset arithmetic, that the buttons drive the
 * WebView's back, forward and reload, and that hide, show and close toggle both windows. Closing
 * destroys the WebView and sends finish messages to the game. Calls to hide or destroy a page that
 * was never shown, or is already gone, must do nothing.
 */
package api.pwrd.core.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import api.pwrd.core.main.Launched;
import api.pwrd.core.main.MainActivity;

import com.tortatix.ff.R;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewWrapperTest {

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null if there is
     * none. This is how the page dialog is told apart from the frame.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webPageShowsInTheDialogWhoseButtonsNavigateAndWhichTellsTheGameWhenItGoes() {
        MainActivity activity = Launched.launch().get();
        WebViewWrapper.init("notice", 90, 0, 0, 30);
        WebViewWrapper.load("notice", "http://127.0.0.1:9/notice.html");
        WebViewWrapper.show("notice", true, 0, 0.3f);
        // Shown windows are created on posted main-looper work, so they exist only after idling.
        Launched.idle();

        // The frame with the buttons, and over it the web view's own window, inset as asked.
        Dialog frame = null;
        Dialog page = null;
        // The frame is the WebViewDialog, and any other shown dialog containing a WebView is the
        // page.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof WebViewDialog) {
                frame = dialog;
            } else if (findWebView(dialog.getWindow().getDecorView()) != null) {
                page = dialog;
            }
        }
        assertTrue(frame.isShowing());
        assertTrue(page.isShowing());
        // The inset scales the given values by density and divides by 3. At a density of 1.0, the
        // 90 passed to init gives y = 30, and the 30 passed last shrinks the width by 10 pixels.
        float scale = activity.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams inset = page.getWindow().getAttributes();
        assertEquals((int) (90 * scale / 3), inset.y);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels - (int) (30 * scale / 3), inset.width);
        ShadowWebView web = shadowOf(findWebView(page.getWindow().getDecorView()));
        assertEquals("http://127.0.0.1:9/notice.html", web.getLastLoadedUrl());

        // The user follows a link on the page.
        web.pushEntryToHistory("http://127.0.0.1:9/notice.html");
        web.pushEntryToHistory("http://127.0.0.1:9/news.html");
        frame.findViewById(R.id.btn_back).performClick();
        frame.findViewById(R.id.btn_forward).performClick();
        frame.findViewById(R.id.btn_refesh).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());

        // Hiding dismisses both windows without destroying the page, so the later show can bring
        // the same page back.
        WebViewWrapper.hide("notice", false, 0, 0);
        Launched.idle();
        assertFalse(frame.isShowing());
        assertFalse(page.isShowing());
        WebViewWrapper.show("notice", false, 0, 0);
        Launched.idle();
        assertTrue(page.isShowing());
        frame.findViewById(R.id.btn_close).performClick();
        Launched.idle();
        assertFalse(frame.isShowing());
        assertTrue(web.wasDestroyCalled());
        // Across the hide and the close, the game's message list receives the same finish message
        // twice, each formatted as the name, the method and its argument.
        assertEquals(Arrays.asList("notice.ReceivedMessage(uniwebview://finish)", "notice.ReceivedMessage(uniwebview://finish)"),
                UnityPlayer.messages);
        // Destroying after the close must not fail even though the page is already gone.
        WebViewWrapper.destroy("notice");
        Launched.idle();
    }

    @Test
    public void hidingOrDestroyingAPageThatIsNotShownDoesNothing() {
        Launched.launch();
        WebViewWrapper.init("notice", 90, 0, 0, 30);
        // The game closes the notice before it was ever shown, and again once it is gone.
        WebViewWrapper.destroy("notice");
        WebViewWrapper.hide("notice", false, 0, 0);
        WebViewWrapper.destroy("notice");
        Launched.idle();
        // None of these calls may bring up a frame dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof WebViewDialog);
        }
    }
}
