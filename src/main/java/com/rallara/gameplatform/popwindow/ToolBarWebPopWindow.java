/*
 * Builds a full-screen popup that holds a title bar, a back button, two progress indicators and a
 * WebView, shows it straight from the constructor, and loads a signed page URL chosen by act. The
 * constructor creates the widgets, calls createMyUi to size and wire them, sets the title and then
 * calls showWindow, so the view tree exists before the PopupWindow wraps it. Page loads and .apk
 * downloads drive the shared progress bars through showProgress, updateProgress and hideProgress.
 * The back key or back button closes the popup, and the dismissal is passed on to the listener
 * given to the constructor.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.charge.base.MD5;

public class ToolBarWebPopWindow implements OnDismissListener {

	private Context context;
	private GameInfo gameInfo;
	private OnDismissListener onDismissListener;
	/**
	 * Chooses both the title text and the act query parameter; it must be non-null because
	 * setTitle calls equals on it.
	 */
	private String act;
	private PopupWindow mPopupWindow;
	private TextView textTitle;
	/**
	 * Full display size in pixels; the popup size, the title width and the spinner position are
	 * all computed from these two values.
	 */
	private int designWidth;
	private int designHeight;
	/**
	 * Every fixed size in the layout is multiplied by this factor, so the layout grows and shrinks
	 * with the screen.
	 */
	private float scale;
	private ImageView imageView;
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Horizontal bar with a range of 0 to 100, fed both by page-load progress and by download
	 * progress.
	 */
	private ProgressBar downloadProgressBar;
	private final String errorHtml = "Page not found !";

	/**
	 * Root view built by createMyUi and used as the PopupWindow content.
	 */
	private View windoeView=null;

	/**
	 * The popup is on screen before the constructor returns; if showing or loading fails,
	 * showWindow catches the exception and reports it in a toast.
	 */
	public ToolBarWebPopWindow(Context context, GameInfo gameInfo, String act,
			OnDismissListener onDismissListener) {
		this.context = context;
		this.gameInfo = gameInfo;
		this.onDismissListener = onDismissListener;
		this.act = act;
		this.textTitle = new TextView(context);
		this.imageView = new ImageView(context);

		// Sizes and scale must be read before createMyUi, which uses them for every layout
		// parameter.
		this.designWidth = UiPublicFunctions.getScreenWidth(context);
		this.designHeight = UiPublicFunctions.getScreenHeight(context);
		this.scale = UiPublicFunctions.getScale(context);
		this.webView = new WebView(context);
		this.progressBar = new ProgressBar(context);
		this.downloadProgressBar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
		// Must run before showWindow, because createPopWindow wraps windoeView in the PopupWindow.
		windoeView=createMyUi();
		setTitle();
		showWindow();

	}

	/**
	 * An act other than the three values tested here leaves the title empty.
	 */
	private void setTitle() {
		if (act.equals("moreapp")) {
			textTitle.setText("\u66f4\u591a\u6e38\u620f");
		} else if (act.equals("payorder")) {
			textTitle.setText("\u5145\u503c\u67e5\u8be2");
		} else if (act.equals("bbs")) {
			textTitle.setText("\u6e38\u620f\u793e\u533a");
		}
	}

	/**
	 * The sign is an MD5 over the same fields as the query string, as name:value pairs joined by
	 * commas in the fixed order act, appid, os, tstp, uuid; changing a value or the order in only
	 * one of the two strings makes them disagree.
	 */
	private String createWebViewUrl() {

		AccountInfo accountInfo = new AccountInfo(context);
		// Seconds rather than milliseconds, for example 12345678 ms gives 12345.
		long tstp = System.currentTimeMillis() / 1000;
		String sign = MD5.getMD5Code("act:" + act+",appid:" + gameInfo.getmAppId() + ",os:android,tstp:" + tstp+ ",uuid:" + accountInfo.getUuid());

		String url = "http://page.gameportal.example/gamesdk_page/sdktool/main.html?act=" + act + "&uuid="
				+ accountInfo.getUuid() + "&appid=" + gameInfo.getmAppId()
				+ "&os=android" + "&tstp=" + tstp + "&sign=" + sign;

		return url;
	}

	private void showWindow() {
		try {
			// This fresh, unattached view serves only as the anchor argument of showAtLocation.
			TextView tv=new TextView(context);
			createPopWindow(tv);
		    webView.loadUrl(createWebViewUrl());// 加载给定的URL所指向的网页

		} catch (Exception e) {
			Toast.makeText(context, "show error:" + e.toString(),Toast.LENGTH_SHORT).show();
		}

	}
	public void createPopWindow(View view){
		// An existing popup is reused; after the back key clears the field, a later call builds a
		// new one.
		if (mPopupWindow==null){
			mPopupWindow=new PopupWindow(windoeView,designWidth,designHeight);
		}

		// The root must be focusable to receive key events, or the back-key listener below never
		// fires.
		windoeView.setFocusable(true); // 这个很重要
		windoeView.setFocusableInTouchMode(true);

		windoeView.setOnKeyListener(new android.view.View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key sends a down and an up event; the first dismisses the popup and
				// clears the field, so the second finds null and does nothing. Returning false
				// lets the event continue.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mPopupWindow!=null){
						mPopupWindow.dismiss();
						mPopupWindow=null;
					}
				}
				return false;
			}
		});

		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		mPopupWindow.update();
		// The dismissal reaches the caller's listener through onDismiss below.
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}


	public View createMyUi() {
		// 创建一个RelativeLayout当做一个主背景图
		RelativeLayout basePopWindowLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);

		LinearLayout.LayoutParams linearWindowTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (100 *scale));

		// 创建一个linearWindowTitle标题栏布局用于盛放返回按钮和标题
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle
				.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,
						UiStringValues.POPWINDOWPICPATH
								+ "background_bottom.png"));

		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		linearWindowTitle.setGravity(Gravity.LEFT);

		LinearLayout.LayoutParams backbaseParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		LinearLayout linearbackbase = new LinearLayout(context);
		linearbackbase.setLayoutParams(backbaseParams);

		// 定义返回按键的图片
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				(int) (24 * scale),(int) (35 * scale));
		imageParams.topMargin = (int) (20 * scale);
		imageParams.leftMargin = (int) (40 * scale);
		imageParams.bottomMargin = (int) (20 * scale);
		imageParams.rightMargin = (int) (20 * scale);

		imageView.setLayoutParams(imageParams);

		imageView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "back.png"));

		// Swaps the back image on press and release; returning false lets the click listener below
		// still receive the tap.
		linearbackbase.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imageView.setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(context,
									UiStringValues.POPWINDOWPICPATH
											+ "back_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					imageView.setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(context,
									UiStringValues.POPWINDOWPICPATH
											+ "back.png"));
				}

				return false;
			}

		});
		linearbackbase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});

		linearbackbase.addView(imageView);

		// 设置标题控件的大小
		LinearLayout.LayoutParams textTitleParams = new LinearLayout.LayoutParams(
				(int) (designWidth - 164 * scale), LayoutParams.WRAP_CONTENT);

		textTitle.setLayoutParams(textTitleParams);
		textTitle.setTextColor(Color.rgb(0, 0, 0));
		textTitle.setPadding(0, (int) (15 * scale), 0, 0);
		textTitle.setGravity(Gravity.CENTER_HORIZONTAL);

		TextPaint tp = textTitle.getPaint();

		tp.setFakeBoldText(true);

		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (35 * scale));
		// 添加控件到布局中
		linearWindowTitle.addView(linearbackbase);

		linearWindowTitle.addView(textTitle);

		// 进度条
		RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
				(int) (100 * scale), (int) (100 * scale));
		progressBar.setLayoutParams(progressBarParams);
		// The same params object is changed after it is set on the bar, and the margins still
		// apply at layout time. With a scale of 1 and a 640 × 1136 screen, left = (640 − 100) / 2
		// = 270 and top = 80 + (1136 − 180) / 2 = 558.
		progressBarParams.leftMargin = (designWidth - (int) (100 * scale)) / 2;
		progressBarParams.topMargin = (int) (80 * scale)
				+ (designHeight - (int) (180 * scale)) / 2;

		RelativeLayout.LayoutParams downloadProgressBarParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (10 * scale));
		downloadProgressBar.setLayoutParams(downloadProgressBarParams);
		downloadProgressBarParams.topMargin = (int) (65 * scale);

		// 设置webview大小
		RelativeLayout.LayoutParams linearWebViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearWebView = new LinearLayout(context);
		linearWebView.setLayoutParams(linearWebViewParams);
		// The WebView area starts 80 × scale below the top, and its height is the screen height
		// minus the same amount.
		linearWebViewParams.topMargin = (int) (80 * scale);
		linearWebView.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams WebViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(UiPublicFunctions.getScreenHeight(context)- (int) (80 * scale)));

		webView.setLayoutParams(WebViewParams);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setDomStorageEnabled(true); // 设置可以使用localStorage
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setBuiltInZoomControls(false);

		webSettings.setSupportZoom(true);

		webView.setWebViewClient(new WebViewClient() {
			// A URL that contains .apk anywhere goes to the DownloadFile singleton, and its
			// listener is replaced on every such link. All other URLs load in this same WebView.
			// Returning true in both cases stops the WebView from handling the URL itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf(".apk") != -1) {
					showProgress();
					DownloadFile downloadFile = DownloadFile
							.getInstance(context);
					downloadFile
							.setOnDownloadListener(new DownloadFile.OnDownloadListener() {
								@Override
								public void OnComplet() {
									hideProgress();
								}

								@Override
								public void UpDatePorcess(int value) {
									updateProgress(value);
								}
							});

					if (downloadFile.download(url) == -1L) {

					}
					// Both bars are hidden as soon as download returns, whatever its result.
					hideProgress();
				} else {
					view.loadUrl(url);

				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the failed page with the errorHtml text.
				view.loadData(errorHtml, "text/html", "UTF-8");// 载入错误信息
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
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
				// Both bars are shown at page start and hidden again in onPageFinished.
				showProgress();
				if (url.endsWith(".apk")) {

				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgress();

				super.onPageFinished(view, url);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100, which matches the max set in showProgress.
				updateProgress(newProgress);
			}
		});

		linearWebView.addView(webView);

		basePopWindowLayout.addView(linearWindowTitle);
		basePopWindowLayout.addView(linearWebView);
		basePopWindowLayout.addView(progressBar);
		basePopWindowLayout.addView(downloadProgressBar);

		return basePopWindowLayout;
	}


	/**
	 * Steps back through the WebView history first, and closes the popup only once no earlier page
	 * remains.
	 */
	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			mPopupWindow.dismiss();
		}
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		// The max is set again on every show, so download values and page-load values share the 0
		// to 100 range.
		downloadProgressBar.setMax(100);
		downloadProgressBar.setVisibility(View.VISIBLE);
	}

	private void updateProgress(int progress) {
		downloadProgressBar.setProgress(progress);
	}

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
		downloadProgressBar.setVisibility(View.GONE);
	}

	/**
	 * The listener passed to the constructor must be non-null, since it is called without a check.
	 */
	@Override
	public void onDismiss() {
		onDismissListener.onDismiss();
	}
}
