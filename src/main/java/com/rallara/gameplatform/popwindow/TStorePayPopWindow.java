/*
 * Builds and shows a modal purchase-confirmation dialog entirely in code. The constructor
 * assembles the view tree, opens it centred in a full-screen PopupWindow and dims the host
 * Activity window. The dialog shows the caller's text above a fixed second line, with two buttons;
 * each button first reports to the listener passed in, then dismisses the popup. Every path that
 * closes the popup ends in onDismiss, which restores full window opacity, so the dimming and its
 * reset stay paired. The context must be an Activity, because the dimming casts it to one.
 */
package com.rallara.gameplatform.popwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gameplatform.listener.FLOnButtonClickListener;

public class TStorePayPopWindow implements PopWindowInterface,PopupWindow.OnDismissListener{
	/**
	 * Created on the first createPopWindow call and reused after that; every close path checks it
	 * for null before dismissing.
	 */
	private PopupWindow mPopupWindow;

	private Context context;
	private String mtext;

	public static final int WIDTH = 500;
	public static final int HEIGHT = 70;


	/**
	 * Factor from UiPublicFunctions.getScale that turns the design-unit sizes below into pixels;
	 * with scale 1.5 the 580 by 320 dialog becomes 870 by 480 pixels.
	 */
	private float scale;

	private FLOnButtonClickListener buttonClickListener = null;
	private Button agreeButton;
	private Button disAgreeButton;
	private int designWidth = 580;
	private int designHeight = 320;
	private View accountManagerView;
	/**
	 * Set when the confirm button is pressed and cleared again in onDismiss.
	 */
	private boolean isAgreeButtonClick = false;

	/**
	 * All the work happens here: the buttons must exist before createUserAgreementUi styles them,
	 * and the window is shown at once, so constructing the object is what displays the dialog.
	 */
	public TStorePayPopWindow(Context context,String text,FLOnButtonClickListener buttonclicklistener) {
		mtext = text;
		this.context = context;
		buttonClickListener = buttonclicklistener;
		scale = UiPublicFunctions.getScale(context);
		agreeButton = new Button(context);
		disAgreeButton = new Button(context);
		accountManagerView = createUserAgreementUi();

		showWindow(accountManagerView);
	}

	private void showWindow(View loginWindow) {
		// A fresh TextView serves only as the anchor view passed to showAtLocation; placement
		// comes from the gravity and offsets.
		TextView tv = new TextView(context);
		createPopWindow(tv, loginWindow);
	}

	public void createPopWindow(View parent, View view) {
		if (mPopupWindow == null) {
			// Fills the whole screen; the visible dialog is centred inside the transparent root
			// built by creatRootTranslateView.
			mPopupWindow = new PopupWindow(view,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		// Registering this object means onDismiss restores the background however the popup is
		// closed.
		mPopupWindow.setOnDismissListener(this);
		
		mPopupWindow.update();
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);// 后面两个参数是位置的偏移量
		// Dims the host window to half opacity while the popup is open; onDismiss sets it back to
		// 1.
		setBackgroundAlpha(0.5f);

	}

	/**
	 * Changes the alpha of the whole Activity window, not only the popup; a context that is not an
	 * Activity makes the cast throw ClassCastException.
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	public View createUserAgreementUi(){
		
		BasePopWindow basePopWindowLayout = new BasePopWindow(context,scale,false,false,false,this);
		Drawable userAgreementDrawable = UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "useragreementbackground.png");
		basePopWindowLayout.setBackgroundDrawable(userAgreementDrawable);
		// These match-parent params are replaced near the end of the method by fixed design-size
		// params once the dialog goes into the root.
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		
		RelativeLayout.LayoutParams linearMiddleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout linearMiddle = new LinearLayout(context);
		linearMiddle.setLayoutParams(linearMiddleParams);
		linearMiddle.setOrientation(LinearLayout.VERTICAL);
		linearMiddle.setGravity(Gravity.CENTER_HORIZONTAL);
		
		//两行标题的容器
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Params.topMargin = (int) (110 * scale);
		LinearLayout linearTitleContainer = new LinearLayout(context);
		linearTitleContainer.setLayoutParams(Params);
		linearTitleContainer.setOrientation(LinearLayout.VERTICAL);
		linearTitleContainer.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams linearTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//第一行标题文字
		TextView titletextview1 = new TextView(context);
		titletextview1.setLayoutParams(linearTitleParams);
		titletextview1.setTextColor(Color.rgb(0, 0, 0));
		{
			// The caller's text is shown as given on the first line, in bold black.
			titletextview1.setText(mtext);
			TextPaint tplogin = titletextview1.getPaint();
			tplogin.setFakeBoldText(true);
			// Raw pixels, so the text size follows scale the same way as the layout.
			titletextview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * scale);
		}
		
		linearTitleContainer.addView(titletextview1);

		LinearLayout.LayoutParams linear2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//第二行标题文字
		TextView titletextview2 = new TextView(context);
		titletextview2.setLayoutParams(linearTitleParams);
		titletextview2.setTextColor(Color.rgb(0, 0, 0));
		{
			titletextview2.setText("구매하시겠습니까?");
			TextPaint tplogin = titletextview2.getPaint();
			tplogin.setFakeBoldText(true);
			// Uses the same bold 27-unit size as the first line so that both title lines match.
			titletextview2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * scale);
		}
		
		linearTitleContainer.addView(titletextview2);
		linearMiddle.addView(linearTitleContainer);
		
		// Row height equals the 70-unit button height; its width wraps the two 235-unit buttons
		// plus the 30-unit gap, 500 units inside the 580-unit dialog.
		LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(70 * scale));
		buttonContainerParams.topMargin = (int) (40 * scale);
		LinearLayout buttonContainer = new LinearLayout(context);
		buttonContainer.setLayoutParams(buttonContainerParams);
		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
		
		// At scale 1.5 each button is (int)352.5 = 352 by 105 pixels, because the cast truncates.
		LinearLayout.LayoutParams agreebuttonParams = new LinearLayout.LayoutParams((int)(235 * scale), (int)(70 * scale));
		agreeButton.setLayoutParams(agreebuttonParams);
		agreeButton.setText("확인");
		agreeButton.setTextColor(Color.WHITE);
		agreeButton.setGravity(Gravity.CENTER);
		Drawable agreeDrawable = UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "agreebuttonbackground.png");
		agreeButton.setBackgroundDrawable(agreeDrawable);
		agreeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onAgreeButtonClick();
			}
		});

		LinearLayout.LayoutParams disagreebuttonParams = new LinearLayout.LayoutParams((int)(235 * scale), (int)(70 * scale));
		disagreebuttonParams.leftMargin = (int)(30 * scale);
		disAgreeButton.setLayoutParams(disagreebuttonParams);
		disAgreeButton.setText("취소");
		disAgreeButton.setTextColor(Color.WHITE);
		disAgreeButton.setGravity(Gravity.CENTER);
		Drawable disAgreeDrawable = UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "disagreebuttonbackground.png");
		disAgreeButton.setBackgroundDrawable(disAgreeDrawable);
		disAgreeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDisAgreeButtonClick();
			}
		});
		
		buttonContainer.addView(agreeButton);
		buttonContainer.addView(disAgreeButton);
		linearMiddle.addView(buttonContainer);
		basePopWindowLayout.addView(linearMiddle);
		
	   
	    RelativeLayout rootView = creatRootTranslateView();
		// Fixed dialog size in pixels, centred inside the full-screen transparent root by the rule
		// below; ViewParams is the same object already set on the view, so adding the rule after
		// setLayoutParams still takes effect.
		RelativeLayout.LayoutParams ViewParams = new RelativeLayout.LayoutParams((int)(scale * designWidth), (int)(scale * designHeight));
		basePopWindowLayout.setLayoutParams(ViewParams);
		ViewParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		rootView.addView(basePopWindowLayout);

		return rootView;
	}
	
	/**
	 * A transparent full-screen holder, so only the centred dialog is visible over the dimmed
	 * window.
	 */
	public RelativeLayout creatRootTranslateView() {
		RelativeLayout rootTranslateView = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootTranslateViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		rootTranslateView.setLayoutParams(rootTranslateViewParams);
		rootTranslateView.setBackgroundColor(Color.TRANSPARENT);
		return rootTranslateView;
	}
	
	/**
	 * Marks the confirm choice, tells the listener, then dismisses, so the listener runs while the
	 * popup is still on screen.
	 */
	private void onAgreeButtonClick(){
		
		isAgreeButtonClick = true;
		buttonClickListener.OnAgreeButtonClick();
		if(mPopupWindow != null){
			mPopupWindow.dismiss();
		}
	}

	/**
	 * The cancel path reports to the listener and then dismisses; unlike confirm, it leaves
	 * isAgreeButtonClick unchanged.
	 */
	private void onDisAgreeButtonClick(){
		buttonClickListener.OnDisAgreeButtonClick();
		if(mPopupWindow != null){
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void backbuttonclick() {
		if(mPopupWindow != null){
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void closewindow() {
		if(mPopupWindow != null){
			mPopupWindow.dismiss();
		}
	}
	
	@Override
	public void onDismiss() {
		setBackgroundAlpha(1f);
		if(isAgreeButtonClick){
			isAgreeButtonClick = false;
		}
	}
}
