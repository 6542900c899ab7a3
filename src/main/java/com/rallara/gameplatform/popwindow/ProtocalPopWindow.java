/*
 * Shows a terms page in a centred PopupWindow: the constructor measures the screen, builds the
 * layout and shows the popup, then loads the protocol URL into the WebView. createMyUi wraps a
 * bold title and the WebView in a BasePopWindow that calls back through PopWindowInterface, and
 * both callbacks just dismiss the popup. Navigation stays inside the WebView, and a load error
 * replaces the page with a short plain message.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fl.gamehelper.protocol.UrlDef;

public class ProtocalPopWindow implements PopWindowInterface,PopupWindow.OnDismissListener
{
	private Context context;
	private PopupWindow mPopupWindow;
	private WebView webView;
	
	/**
	 * Loaded as the page body whenever a load error is reported.
	 */
	private final String errorHtml = "Page not found !";
	
	private int designWidth,designHeight;
	private float scale;
	
	public ProtocalPopWindow(Context context)
	{
		this.context = context;
		
		designWidth = UiPublicFunctions.getScreenWidth(context);
		designHeight = UiPublicFunctions.getScreenHeight(context);
		scale = UiPublicFunctions.getScale(context);
		
		webView = new WebView(context);
		
		// The popup is shown before the URL loads, so the page fills in while the window is
		// already visible.
		showWindow();
		
		webView.loadUrl(UrlDef.RALLARA_PROTOCAL_URL);
	}
	
	private void showWindow()
	{
		TextView tv = new TextView(context);

		createPopWindow(tv);
	}
	
	public void createPopWindow(View parent)
	{
		// Creates the popup on the first call only, at full screen size; later calls reapply the
		// settings and show the same window again.
		if (mPopupWindow == null) 
		{
			mPopupWindow = new PopupWindow(createMyUi(), designWidth, designHeight);
		}
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		// An empty background drawable, together with focusable and outside-touchable, lets a tap
		// outside or the back key dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}
	
	public View createMyUi()
	{
		// The two false flags are passed as they stand; this object is handed over as the
		// PopWindowInterface that receives back and close.
		BasePopWindow basePopWindowLayout = new BasePopWindow(context,scale,designWidth,designHeight,false,false,this);
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		
		RelativeLayout.LayoutParams linearWindowTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);//设置布局水平
		// The title row sits 30 units down and the WebView row starts at 100; e.g. scale 1.5 gives
		// 45 and 150 pixels.
		linearWindowTitleParams.topMargin = (int)(30*scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView textTitle = new TextView(context);
		
		textTitle.setTextColor(Color.rgb(0, 0, 0));
		textTitle.setText(UiStringValues.REGISTERWINDOW_FEILIUSERVICE[UiStringValues.LANGUAGEINDEX]);
		TextPaint tp = textTitle.getPaint(); 
		tp.setFakeBoldText(true);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*scale);
		
		linearWindowTitle.addView(textTitle);
		
		RelativeLayout.LayoutParams linearWebViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
		LinearLayout linearWebView = new LinearLayout(context);
		linearWebView.setLayoutParams(linearWebViewParams);
		linearWebViewParams.topMargin = (int)(100*scale);
		linearWebView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Sized from the screen rather than the popup: e.g. 720x1280 at scale 1 gives 660x1150,
		// leaving 30 units on each side.
		LinearLayout.LayoutParams WebViewParams = new LinearLayout.LayoutParams(UiPublicFunctions.getScreenWidth(context)-(int)(60*scale), UiPublicFunctions.getScreenHeight(context)-(int)(130*scale));  
		webView.setLayoutParams(WebViewParams);
		
		WebSettings webSettings = webView.getSettings();   
		webSettings.setJavaScriptEnabled(true);   
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true); 
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setBuiltInZoomControls(false); 
		
		webView.setWebViewClient(new WebViewClient() {
			
			// Every link opens in this same WebView instead of leaving the popup.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {   
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl)
			{
				view.loadData(errorHtml, "text/html", "UTF-8");
			}
			
			// The default handling cancels the load when a certificate error occurs.
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient()
		{
			// Progress is ignored, and no indicator is shown.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

		});
		 
		linearWebView.addView(webView);
		
		basePopWindowLayout.addView(linearWindowTitle);
		basePopWindowLayout.addView(linearWebView);
		
		return basePopWindowLayout;
	}
	
	/**
	 * Nothing is released on dismiss; the popup and WebView stay referenced by this object.
	 */
	@Override
	public void onDismiss() {
		
	}

	/**
	 * Back and close behave the same way, dismissing the popup created in createPopWindow.
	 */
	@Override
	public void backbuttonclick() {
		mPopupWindow.dismiss();	
	}

	@Override
	public void closewindow() {
		mPopupWindow.dismiss();
	}

}
