/*
 * Builds the popup's view tree in the constructor, shows it at once and then starts loading the
 * page, so constructing the object is all a caller does. BasePopWindow draws the frame and calls
 * back backbuttonclick or closewindow, and both dismiss. Every dismissal, including one by an
 * outside touch, reaches onDismiss, which forwards it to the caller's listener.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One agreement text, shown full screen as a web page under its title. Back or close dismisses it,
 * and the listener given at construction is told.
 */
public class userAgreementProtocalPopWindow implements PopWindowInterface, OnDismissListener {

	private final Context context;
	private final String title;
	private final OnDismissListener onDismissListener;
	private final WebView webView;
	private final float scale;
	/**
	 * Both are the screen size, so the popup fills the screen and the layout below is sized from
	 * them.
	 */
	private final int designWidth, designHeight;
	private PopupWindow mPopupWindow;

	public userAgreementProtocalPopWindow(Context context, String url, String title,
			OnDismissListener onDismissListener) {
		this.context = context;
		this.title = title;
		this.onDismissListener = onDismissListener;
		// scale multiplies every pixel offset and text size below.
		scale = UiPublicFunctions.getScale(context);
		designWidth = UiPublicFunctions.getScreenWidth(context);
		designHeight = UiPublicFunctions.getScreenHeight(context);
		webView = new WebView(context);
		mPopupWindow = new PopupWindow(createMyUi(), designWidth, designHeight);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A non-null background lets the popup treat outside touches and the back key as
		// dismissals on older Android releases.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		// The popup reports its own dismissals to this object, which passes them on.
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(new TextView(context), Gravity.CENTER, 0, 0);
		// Loading starts only once the popup is showing, into the WebView that createMyUi placed
		// in it.
		webView.loadUrl(url);
	}

	private View createMyUi() {
		// Passing this lets the frame's back and close actions call backbuttonclick and
		// closewindow.
		BasePopWindow basePopWindowLayout = new BasePopWindow(context, scale, designWidth, designHeight, true, true, this);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.topMargin = (int) (50 * scale);
		TextView textTitle = new TextView(context);
		textTitle.setLayoutParams(titleParams);
		textTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		textTitle.setTextColor(Color.BLACK);
		textTitle.getPaint().setFakeBoldText(true);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		textTitle.setText(title);

		RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The page starts 120*scale down, below the title at 50*scale.
		pageParams.topMargin = (int) (120 * scale);
		LinearLayout linearWebView = new LinearLayout(context);
		linearWebView.setLayoutParams(pageParams);
		linearWebView.setGravity(Gravity.CENTER_HORIZONTAL);
		// The page is the screen less 60*scale wide and less 150*scale tall: at scale 1 on a
		// 1080x1920 screen it is 1020x1770 pixels.
		webView.setLayoutParams(new LinearLayout.LayoutParams(designWidth - (int) (60 * scale),
				designHeight - (int) (150 * scale)));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		linearWebView.addView(webView);

		basePopWindowLayout.addView(textTitle);
		basePopWindowLayout.addView(linearWebView);
		return basePopWindowLayout;
	}

	@Override
	public void backbuttonclick() {
		mPopupWindow.dismiss();
	}

	@Override
	public void closewindow() {
		mPopupWindow.dismiss();
	}

	@Override
	public void onDismiss() {
		// The listener may be null; then the dismissal goes no further.
		if (onDismissListener != null) {
			onDismissListener.onDismiss();
		}
	}
}
