/*
 * Builds and shows a centered popup window with a fixed notice text inside a BasePopWindow frame,
 * with every size and margin multiplied by the screen scale factors from UiPublicFunctions.
 * Callers obtain the instance through getInstance, which caches one dialog per context and stores
 * the intent, then call showWindowDialog. The view tree is built once in the constructor, and the
 * PopupWindow that wraps it is created on the first show. When closewindow is called, it dismisses
 * the popup and opens UserADAgreement with the stored intent.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UserAgreementDialog implements PopWindowInterface, OnDismissListener {

	private Context context = null;
	private float scale = 0.0f;
	private float scaleY = 0.0f;
	private String timeStamp;
	private static UserAgreementDialog instance = null;
	private PopupWindow dialogPopupWindow = null;
	private View creatMyUiDialog;
	private static Intent mIntent = null;
	private RelativeLayout.LayoutParams baseWindowparmsParams;

	public UserAgreementDialog(final Context context) {
		this.context = context;
		this.scale = UiPublicFunctions.getScale(context);
		// Vertical factor, used only for the content box's height and top margin; all other
		// dimensions use scale.
		scaleY = 0.84358525f * UiPublicFunctions.getScaleY(context);
		// Built once per instance, so every later show reuses this same view tree.
		creatMyUiDialog = createLandscapeUiDialog();
	}

	/**
	 * The dialog is rebuilt whenever a call passes a different context, and each call
	 * replaces the shared intent used by closewindow.
	 */
	public static UserAgreementDialog getInstance(final Context context,
			Intent intent) {
		mIntent = intent;
		// Contexts are compared by reference, so an equal but distinct context object also causes
		// a rebuild.
		if (null == instance || instance.context != context) {
			instance = new UserAgreementDialog(context);
		}
		return instance;
	}

	public void showWindowDialog() {
		// run() is called directly, so the body executes immediately on the calling thread instead
		// of being posted.
		new Runnable() {
			public void run() {
				TextView tv = new TextView(context);
				createPopWindowDialog(tv);
			}
		}.run();
	}

	protected void createPopWindowDialog(TextView v) {
		// Created only on the first show, so the size is fixed then; with a scale of 1.5 it is 915
		// by 750 pixels.
		if (null == dialogPopupWindow) {
			dialogPopupWindow = new PopupWindow(creatMyUiDialog,
					(int) (610 * scale), (int) (500 * scale));
		}
		dialogPopupWindow.setFocusable(true);
		dialogPopupWindow.setOutsideTouchable(false);
		dialogPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialogPopupWindow
				.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		// Applies the focus, touch, input and animation settings to the window built on an earlier
		// show.
		dialogPopupWindow.update();
		dialogPopupWindow.setOnDismissListener(this);
		// The fresh TextView only serves as the anchor; Gravity.CENTER with zero offsets centers
		// the popup.
		dialogPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	private View createLandscapeUiDialog() {
		RelativeLayout retAbsoluteLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams retlayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		retAbsoluteLayout.setLayoutParams(retlayoutParams);

		// The trailing argument hands this dialog to the frame; the three flags are passed through
		// as given.
		BasePopWindow basePopWindowLayout = new BasePopWindow(context, scale,
				false, false, true, this);
		baseWindowparmsParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (427 * scale));
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		// With a scale of 1 the frame spans 62 to 489 of the popup's 500-pixel height.
		baseWindowparmsParams.topMargin = (int) (62 * scale);

		RelativeLayout.LayoutParams linearWindowTitleParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		// The title row sits 50 scaled pixels below the top of the frame.
		linearWindowTitleParams.topMargin = (int) (50 * scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView textWindowTitle = new TextView(context);
		textWindowTitle.setTextColor(Color.rgb(0, 0, 0));
		TextPaint tp = textWindowTitle.getPaint();
		tp.setFakeBoldText(true);
		// The size is given in raw pixels times scale, so it follows the screen scale rather than
		// the system font size.
		textWindowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		linearWindowTitle.addView(textWindowTitle);
		basePopWindowLayout.addView(linearWindowTitle);

		RelativeLayout.LayoutParams linearContentParams = new RelativeLayout.LayoutParams(
				(int) (550 * scale), (int) (255 * scaleY));
		LinearLayout linearContent = new LinearLayout(context);
		linearContent.setLayoutParams(linearContentParams);
		// A 30-pixel left margin plus a 550-pixel width ends at 580 of the popup's 610-pixel width
		// when the scale is 1.
		linearContentParams.leftMargin = (int) (30 * scale);
		linearContentParams.topMargin = (int) (85 * scaleY);
		linearContent.setGravity(Gravity.CENTER_HORIZONTAL);
		linearContent.setBackgroundColor(Color.WHITE);

		LinearLayout.LayoutParams ContentParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		WebView webView = new WebView(context);
		webView.setLayoutParams(ContentParams);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);

		LinearLayout.LayoutParams ContentParamsText = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ContentParamsText.leftMargin = (int) (12 * scale);
		ContentParamsText.rightMargin = (int) (12 * scale);
		TextView textWindowContent = new TextView(context);
		textWindowContent.setLayoutParams(ContentParamsText);
		// Vertical centering keeps a short notice in the middle of the white box.
		textWindowContent.setGravity(Gravity.CENTER_VERTICAL);
		textWindowContent.setTextColor(Color.rgb(0, 0, 0));
		textWindowContent
				.setText("동의하지 않으신다면 ㈜예시컴퍼니에서 제공하는 서비스를 이용하실 수 없습니다.");
		textWindowContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * scale);
		linearContent.addView(textWindowContent);
		basePopWindowLayout.addView(linearContent);
		retAbsoluteLayout.addView(basePopWindowLayout);

		return retAbsoluteLayout;
	}

	@Override
	public void backbuttonclick() {
	}

	@Override
	public void closewindow() {
		// Dismissing the popup triggers onDismiss, which does nothing, before the next dialog
		// opens.
		dialogPopupWindow.dismiss();
		// mIntent holds the intent from the most recent getInstance call, even one made for
		// another context.
		UserADAgreement.getInstance(context, mIntent).showWindow();
	}

	private void goBack() {

	}

	@Override
	public void onDismiss() {

	}

}
