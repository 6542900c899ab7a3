/*
 * Mutable name, URL and insets for one web view, shared by the wrapper and the dialog.
 */
package api.pwrd.core.webview;

public class WebViewData {
    public String name = "";
    public String url = "";
    public int top = 0;
    public int left = 0;
    public int bottom = 0;
    public int right = 0;
}
