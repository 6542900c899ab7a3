/*
 * Builds a centred consent popup with a title, a text body and two buttons, sized in pixels from
 * scale factors read from UiPublicFunctions. getInstance stores the intent statically before
 * construction. The constructor reads that intent's "timestamp" extra, measures the screen and
 * builds the landscape view once. showWindow then wraps that view in a PopupWindow, which is
 * created on the first show and reused afterwards. The layout builders all configure the same two
 * button fields, and those that report a choice send a broadcast whose action ends in the
 * timestamp and then finish the calling Activity.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * closewindow, backbuttonclick and onDismiss have empty bodies, so the popup closes only through
 * the buttons' dismiss calls or the PopupWindow itself.
 */
public class UserADAgreement implements PopWindowInterface,
		OnDismissListener {
	private RelativeLayout.LayoutParams baseWindowparmsParams;
	/**
	 * Filled in the constructor from UiPublicFunctions; screenHeight also serves as the width of
	 * the landscape title row and of the button row in createLandscapeUi1.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * scale sizes widths, horizontal margins and text; scaleY sizes most heights and top margins.
	 * For example, if getScaleY returns 1.0, scaleY is 0.84358525, so a 245 height becomes (int)
	 * 206.678, that is 206 px.
	 */
	private float scale = 0f;
	private float scaleY = 0f;

	/**
	 * Created once in the constructor; each layout builder resets their layout parameters, text,
	 * background and listeners.
	 */
	private Button button_ok = null;
	private Button button_cancel = null;

	/**
	 * Built once in the constructor and handed to the PopupWindow as its content view.
	 */
	private View createMyUi = null;
	private Context context = null;

	/**
	 * Null until the first createPopWindow call; the click listeners dismiss through this field,
	 * so they rely on the popup having been shown first.
	 */
	private PopupWindow mPopupWindow = null;
	/**
	 * Suffix of the broadcast action in sendBrocatLoginState. If the extra is absent,
	 * getStringExtra gives null, and the string concatenation then appends the text "null".
	 */
	private String timeStamp;

	/**
	 * Rebuilt whenever getInstance is called with a different context, so context and timeStamp
	 * stay tied to the latest calling context.
	 */
	private static UserADAgreement instance = null;
	/**
	 * The constructor reads this field, so it must be set before construction; getInstance does
	 * that. Calling the public constructor directly uses whichever intent was stored last.
	 */
	private static Intent intent = null;

	/**
	 * The intent is replaced on every call, but it is only read during construction. A call with a
	 * new context rebuilds the instance, so that intent sets the broadcast action suffix.
	 */
	public static UserADAgreement getInstance(Context context, Intent mIntent) {
		intent = mIntent;
		// The check compares references, so an equal but distinct context object also causes a
		// rebuild, while the same context keeps the old timestamp.
		if (instance == null || instance.context != context) {
			instance = new UserADAgreement(context);
		}
		return instance;
	}

	public UserADAgreement(Context context) {
		super();

		this.context = context;
		// Throws a NullPointerException if no intent has been stored yet.
		this.timeStamp = intent.getStringExtra("timestamp");

		this.mPopupWindow = null;

		this.scale = UiPublicFunctions.getScale(context);
		this.scaleY = UiPublicFunctions.getScaleY(context)*0.84358525f;

		this.screenWidth = UiPublicFunctions.getScreenWidth(context);
		this.screenHeight = UiPublicFunctions.getScreenHeight(context);

		this.button_ok = new Button(context);
		this.button_cancel = new Button(context);

		// Only the landscape layout is built here, so its listeners are the ones active when the
		// popup is shown.
		this.createMyUi = createLandscapeUi();
	}

	@Override
	public void closewindow() {

	}

	@Override
	public void backbuttonclick() {

	}

	/**
	 * run() is called directly rather than posted, so the popup is created on the caller's thread,
	 * which must be the UI thread for the PopupWindow calls. A new TextView is passed as the
	 * parent argument.
	 */
	public void showWindow() {
		new Runnable() {
			@Override
			public void run() {
				TextView tv = new TextView(context);
				createPopWindow(tv);
			}
		}.run();
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * The first call fixes the size: with scale 1.5 the window is 915 by 750 px. Later calls reuse
	 * it and only reapply the settings below.
	 */
	protected void createPopWindow(TextView parent) {
		if (this.mPopupWindow == null) {
			this.mPopupWindow = new PopupWindow(this.createMyUi, (int) (610 * this.scale),
					(int) (500 * scale));
		}

		// Focusable lets the popup take key and touch input, and with outside touch off, taps
		// outside the window are not used to close it.
		this.mPopupWindow.setFocusable(true);
		this.mPopupWindow.setOutsideTouchable(false);

		this.mPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		this.mPopupWindow
				.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());

		// update() applies the changed settings if the window is already showing.
		this.mPopupWindow.update();

		this.mPopupWindow.setOnDismissListener(this);

		// Centred within the parent's window with no offset.
		this.mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * 横屏页面布局
	 * **/

	private View createLandscapeUi() {
		// Vertical placement uses absolute top margins in a RelativeLayout. With scale and raw
		// scaleY both 1, the title sits at 30 px, the content box runs from 97 to 303 px, and the
		// button row starts at 337 px.
		RelativeLayout basePopWindowLayout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		basePopWindowLayout.setBackgroundDrawable(UiPublicFunctions
				.getMyDrable(this.context, UiStringValues.POPWINDOWPICPATH
						+ "background.png"));

		RelativeLayout.LayoutParams linearWindowTitleParams = null;

		// 标题
		linearWindowTitleParams = new RelativeLayout.LayoutParams(
				(int) (this.screenHeight * this.scale),
				LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(this.context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitleParams.topMargin = (int) (30 * this.scale);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		linearWindowTitle.setGravity(Gravity.CENTER);
		TextView textWindowTitle = new TextView(this.context);
		textWindowTitle.setTextColor(Color.rgb(0, 0, 0));
		textWindowTitle.setText("광고성 정보 수신 동의");
		// Pixel units, so text sizes scale through this.scale and ignore the system font-size
		// setting.
		textWindowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				35 * this.scale);
		linearWindowTitle.addView(textWindowTitle);
		basePopWindowLayout.addView(linearWindowTitle);

		// content
		RelativeLayout.LayoutParams linearContentParams = null;
		// The box is 570*scale wide with a 20*scale left margin, so 20 + 570 + 20 fills the
		// 610*scale popup width, give or take a pixel from the casts.
		linearContentParams = new RelativeLayout.LayoutParams(
				(int) (570 * this.scale), (int) (245 * this.scaleY));
		LinearLayout linearContent = new LinearLayout(this.context);
		linearContent.setLayoutParams(linearContentParams);
		linearContentParams.leftMargin = (int) (20 * this.scale);
		linearContentParams.topMargin = (int) (115 * this.scaleY);
		linearContent.setGravity(Gravity.CENTER_HORIZONTAL);
		linearContent
				.setBackgroundColor(0xffffffff);
		LinearLayout.LayoutParams ContentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		WebView webView = new WebView(context);
		webView.setLayoutParams(ContentParams);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		LinearLayout.LayoutParams ContentParamsText = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 12*scale side margins keep the text off the box edges; CENTER_VERTICAL centres it in the
		// 245*scaleY height.
		ContentParamsText.leftMargin = (int) (12 * this.scale);
		ContentParamsText.rightMargin = (int) (12 * this.scale);
		TextView textWindowContent = new TextView(this.context);
		textWindowContent.setLayoutParams(ContentParamsText);
		textWindowContent.setGravity(Gravity.CENTER_VERTICAL);
		textWindowContent.setTextColor(Color.rgb(0, 0, 0));
		textWindowContent
				.setText("㈜예시회사의 최신 업데이트 정보와 이벤트 등 다양한 혜택을 누리실 수 있는 마케팅 (푸시, SMS, TM, 이메일 등)알림 및 개인 정보 수집/이용에 동의합니다.");
		textWindowContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				28 * this.scale);
		linearContent.addView(textWindowContent);
		basePopWindowLayout.addView(linearContent);

		// 按钮
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) (200 * this.scale), (int) (80 * this.scaleY));
		buttonParams.rightMargin = (int) (30 * this.scale);
		button_ok.setLayoutParams(buttonParams);
		button_ok.setGravity(Gravity.CENTER);
		button_ok.setPadding(0, 0, 0, 0);
		button_ok.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				36 * this.scale);
		button_ok.setTextColor(0xffffffff);
		button_ok.setText("동의합니다");
		button_ok.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
				this.context, UiStringValues.POPWINDOWPICPATH
						+ "longbluebutton.png"));
		// Swaps to the pressed image on down and back to the normal image on up. Returning false
		// leaves the event unconsumed, so the click listener still fires.
		button_ok.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton_click.png"));

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton.png"));

				}
				return false;
			}

		});
		// 添加button listener
		button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In this layout, agreeing only closes the popup; nothing is broadcast.
				mPopupWindow.dismiss();
			}
		});

		LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(
				(int) (200 * this.scale), (int) (80 * this.scaleY));
		buttonParams2.leftMargin = (int) (30 * this.scale);
		button_cancel.setLayoutParams(buttonParams2);
		button_cancel.setGravity(Gravity.CENTER);
		button_cancel.setPadding(0, 0, 0, 0);
		button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				36 * this.scale);
		button_cancel.setTextColor(0xffffffff);
		button_cancel.setText("다음에");
		button_cancel.setBackgroundDrawable(UiPublicFunctions
				.getMyDrable(this.context, UiStringValues.POPWINDOWPICPATH
						+ "longbluebutton_disable.png"));
		button_cancel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton_click.png"));

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton.png"));

				}
				return false;
			}

		});
		button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The touch-up handler has just switched this button to the normal image, so the
				// click restores the disabled-look image the button started with before closing.
				button_cancel.setBackgroundDrawable(UiPublicFunctions
						.getMyDrable(context, UiStringValues.POPWINDOWPICPATH
								+ "longbluebutton_disable.png"));
				mPopupWindow.dismiss();
			}
		});

		// The row matches the 610*scale popup width, so the centre gravity positions the buttons
		// within the popup.
		RelativeLayout.LayoutParams linearButtonParams = new RelativeLayout.LayoutParams(
				(int) (610 * this.scale), LayoutParams.WRAP_CONTENT);
		linearButtonParams.topMargin = (int) (400 * this.scaleY);
		LinearLayout linearButton = new LinearLayout(this.context);
		linearButton.setLayoutParams(linearButtonParams);
		linearButton.setGravity(Gravity.CENTER);
		linearButton.setOrientation(LinearLayout.HORIZONTAL);
		linearButton.addView(button_ok);
		linearButton.addView(button_cancel);
		basePopWindowLayout.addView(linearButton);

		return basePopWindowLayout;
	}

	/**
	 * Portrait variant: the rows span the full screen width, the content box is taller (595*scaleY
	 * at 150*scaleY), and the buttons are stacked vertically starting at 795*scaleY.
	 */
	private View createPortraitUi() {
		RelativeLayout basePopWindowLayout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		basePopWindowLayout.setBackgroundDrawable(UiPublicFunctions
				.getMyDrable(this.context, UiStringValues.POPWINDOWPICPATH
						+ "background.png"));

		RelativeLayout.LayoutParams linearWindowTitleParams = null;

		// 标题
		linearWindowTitleParams = new RelativeLayout.LayoutParams(
				this.screenWidth, LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(this.context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitleParams.topMargin = (int) (50 * this.scale);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		linearWindowTitle.setGravity(Gravity.CENTER);
		TextView textWindowTitle = new TextView(this.context);
		textWindowTitle.setTextColor(Color.rgb(0, 0, 0));
		textWindowTitle.setText("광고성 정보 수신 동의");
		textWindowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				35 * this.scale);
		linearWindowTitle.addView(textWindowTitle);
		basePopWindowLayout.addView(linearWindowTitle);

		// content
		RelativeLayout.LayoutParams linearContentParams = null;
		// A width of screenWidth minus 40*scale plus the 20*scale left margin leaves 20*scale free
		// on each side.
		linearContentParams = new RelativeLayout.LayoutParams(
				(int) (this.screenWidth - 40 * this.scale), (int) (595 * this.scaleY));
		LinearLayout linearContent = new LinearLayout(this.context);
		linearContent.setLayoutParams(linearContentParams);
		linearContentParams.leftMargin = (int) (20 * this.scale);
		linearContentParams.topMargin = (int) (150 * this.scaleY);
		linearContent.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams ContentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		WebView webView = new WebView(context);
		webView.setLayoutParams(ContentParams);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		TextView textWindowContent = new TextView(this.context);
		textWindowContent.setLayoutParams(ContentParams);
		textWindowContent.setGravity(Gravity.CENTER_VERTICAL);
		textWindowContent.setTextColor(Color.rgb(0, 0, 0));
		textWindowContent
				.setText("㈜예시회사의 최신 업데이트 정보와 이벤트 등 다양한 혜택을 누리실 수 있는 마케팅(푸시, SMS, TM, 이메일 등)알림 및 개인 정보 수집/이용에 동의합니다.");
		textWindowContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				28 * this.scale);
		linearContent.addView(webView);
		// The text view becomes a child of the WebView, which fills the content box.
		webView.addView(textWindowContent);
		basePopWindowLayout.addView(linearContent);

		// 按钮
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) (400 * this.scale), (int) (80 * this.scaleY));
		button_ok.setLayoutParams(buttonParams);
		button_ok.setGravity(Gravity.CENTER);
		button_ok.setPadding(0, 0, 0, 0);
		button_ok.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				36 * this.scale);
		button_ok.setTextColor(0xffffffff);
		button_ok.setText("동의합니다");
		button_ok.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
				this.context, UiStringValues.POPWINDOWPICPATH
						+ "longbluebutton.png"));
		button_ok.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton_click.png"));

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton.png"));

				}
				return false;
			}

		});
		// 添加button listener
		button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				// The popup is dismissed first; sendBrocatLoginState then broadcasts "ok" and
				// finishes the Activity.
				sendBrocatLoginState("ok");
			}
		});

		LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(
				(int) (400 * this.scale), (int) (80 * this.scaleY));
		// This top margin separates the cancel button from the agree button above it in the
		// vertical stack.
		buttonParams2.topMargin = (int) (40 * this.scale);
		button_cancel.setLayoutParams(buttonParams2);
		button_cancel.setGravity(Gravity.CENTER);
		button_cancel.setPadding(0, 0, 0, 0);
		button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				36 * this.scale);
		button_cancel.setTextColor(0xffffffff);
		button_cancel.setText("다음애");
		button_cancel.setBackgroundDrawable(UiPublicFunctions
				.getMyDrable(this.context, UiStringValues.POPWINDOWPICPATH
						+ "longbluebutton_disable.png"));
		button_cancel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton_click.png"));

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton.png"));

				}
				return false;
			}

		});
		button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				// Reports "next", so a receiver can tell postponing apart from agreeing.
				sendBrocatLoginState("next");
			}
		});

		RelativeLayout.LayoutParams linearButtonParams = new RelativeLayout.LayoutParams(
				this.screenWidth, LayoutParams.WRAP_CONTENT);
		linearButtonParams.topMargin = (int) (795 * this.scaleY);
		LinearLayout linearButton = new LinearLayout(this.context);
		linearButton.setLayoutParams(linearButtonParams);
		linearButton.setGravity(Gravity.CENTER);
		linearButton.setOrientation(LinearLayout.VERTICAL);
		linearButton.addView(button_ok);
		linearButton.addView(button_cancel);
		basePopWindowLayout.addView(linearButton);

		return basePopWindowLayout;
	}

	/**
	 * Reports "cancel" through the same broadcast, which also finishes the Activity.
	 */
	private void goBack() {
		sendBrocatLoginState("cancel");
	}

	private void sendBrocatLoginState(String str) {
		// A new local Intent that hides the static field of the same name; only the action and the
		// "loginstate" extra are sent.
		Intent intent = new Intent();
		// Appending the timestamp means only a receiver registered for this same suffixed action
		// gets the result.
		intent.setAction("com.rallara.gameplatform.FLThirdLoginActivity." + timeStamp);
		intent.putExtra("loginstate", str);
		((Activity) context).sendBroadcast(intent);
		((Activity) context).finish();
	}

	/**
	 * Wider landscape variant: the buttons are 400 each with 40 margins, giving a row of 400 + 40
	 * + 40 + 400 = 880 within a row screenHeight*scale wide. The content box is 395*scaleY high at
	 * 115*scaleY, and the buttons start at 530*scaleY.
	 */
	private View createLandscapeUi1() {
		RelativeLayout basePopWindowLayout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		basePopWindowLayout.setBackgroundDrawable(UiPublicFunctions
				.getMyDrable(this.context, UiStringValues.POPWINDOWPICPATH
						+ "background.png"));

		RelativeLayout.LayoutParams linearWindowTitleParams = null;

		// 标题
		linearWindowTitleParams = new RelativeLayout.LayoutParams(
				(int) (this.screenHeight * this.scale),
				LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(this.context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitleParams.topMargin = (int) (50 * this.scale);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		linearWindowTitle.setGravity(Gravity.CENTER);
		TextView textWindowTitle = new TextView(this.context);
		textWindowTitle.setTextColor(Color.rgb(0, 0, 0));
		textWindowTitle.setText("광고성 정보 수신 동의");
		textWindowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				35 * this.scale);
		linearWindowTitle.addView(textWindowTitle);
		basePopWindowLayout.addView(linearWindowTitle);

		// content
		RelativeLayout.LayoutParams linearContentParams = null;
		linearContentParams = new RelativeLayout.LayoutParams(
				(int) (this.screenWidth - 40 * this.scale), (int) (395 * this.scaleY));
		LinearLayout linearContent = new LinearLayout(this.context);
		linearContent.setLayoutParams(linearContentParams);
		linearContentParams.leftMargin = (int) (20 * this.scale);
		linearContentParams.topMargin = (int) (115 * this.scaleY);
		linearContent.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams ContentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		WebView webView = new WebView(context);
		webView.setLayoutParams(ContentParams);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		TextView textWindowContent = new TextView(this.context);
		textWindowContent.setLayoutParams(ContentParams);
		textWindowContent.setGravity(Gravity.CENTER_VERTICAL);
		textWindowContent.setTextColor(Color.rgb(0, 0, 0));
		textWindowContent
				.setText("㈜예시회사의 최신 업데이트 정보와 이벤트 등 다양한 혜택을 누리실 수 있는 마케팅(푸시, SMS, TM, 이메일 등)알림 및 개인 정보 수집/이용에 동의합니다.");
		textWindowContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				28 * this.scale);
		linearContent.addView(webView);
		webView.addView(textWindowContent);
		basePopWindowLayout.addView(linearContent);

		// 按钮
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) (400 * this.scale), (int) (80 * this.scaleY));
		buttonParams.rightMargin = (int) (40 * this.scale);
		button_ok.setLayoutParams(buttonParams);
		button_ok.setGravity(Gravity.CENTER);
		button_ok.setPadding(0, 0, 0, 0);
		button_ok.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				36 * this.scale);
		button_ok.setTextColor(0xffffffff);
		button_ok.setText("동의합니다");
		button_ok.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
				this.context, UiStringValues.POPWINDOWPICPATH
						+ "longbluebutton.png"));
		button_ok.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton_click.png"));

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton.png"));

				}
				return false;
			}

		});
		// 添加button listener
		button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				// Closes the popup, then reports "ok" and finishes the Activity.
				sendBrocatLoginState("ok");
			}
		});

		LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(
				(int) (400 * this.scale), (int) (80 * this.scaleY));
		buttonParams2.leftMargin = (int) (40 * this.scale);
		button_cancel.setLayoutParams(buttonParams2);
		button_cancel.setGravity(Gravity.CENTER);
		button_cancel.setPadding(0, 0, 0, 0);
		button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				36 * this.scale);
		button_cancel.setTextColor(0xffffffff);
		button_cancel.setText("다음애");
		button_cancel.setBackgroundDrawable(UiPublicFunctions
				.getMyDrable(this.context, UiStringValues.POPWINDOWPICPATH
						+ "longbluebutton_disable.png"));
		button_cancel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton_click.png"));

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton.png"));

				}
				return false;
			}

		});
		button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends "next" without dismissing the popup first; the Activity is finished inside
				// sendBrocatLoginState.
				sendBrocatLoginState("next");
			}
		});

		RelativeLayout.LayoutParams linearButtonParams = new RelativeLayout.LayoutParams(
				(int) (this.screenHeight * this.scale), LayoutParams.WRAP_CONTENT);
		// Raw scaleY of 1 gives a top margin of (int) (530 * 0.84358525) = 447 px.
		linearButtonParams.topMargin = (int) (530 * this.scaleY);
		LinearLayout linearButton = new LinearLayout(this.context);
		linearButton.setLayoutParams(linearButtonParams);
		linearButton.setGravity(Gravity.CENTER);
		linearButton.setOrientation(LinearLayout.HORIZONTAL);
		linearButton.addView(button_ok);
		linearButton.addView(button_cancel);
		basePopWindowLayout.addView(linearButton);

		return basePopWindowLayout;
	}
}
