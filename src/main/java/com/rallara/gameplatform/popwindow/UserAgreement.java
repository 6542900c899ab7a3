/*
 * Builds a consent screen entirely in code, with two agreement pages, a check box under each and
 * one accept button, then reports the user's choice back by broadcast. onCreate reads the
 * timestamp extra and the scale factors, creates the shared back image, both check boxes and the
 * button, and sets the Activity's content to the landscape or portrait layout; each layout reuses
 * those same widget fields. Each check box listener records its flag and calls checkBoxClick,
 * which enables the accept button only while both flags are true. The accept button and the back
 * strip both end in sendBrocatLoginState, which broadcasts ok or cancel under an action tied to
 * the timestamp and then finishes the Activity.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fl.gamehelper.ui.util.GLogUtils;

/**
 * Not a View or Activity itself: it borrows the Activity passed to onCreate. onCreate must be
 * called before anything else, since every other member relies on the fields it fills.
 */
public class UserAgreement{
	
	/**
	 * Cast to Activity in onCreate and sendBrocatLoginState, so it must be an Activity or those
	 * casts throw ClassCastException.
	 */
	private Context context; 
	/**
	 * One back arrow instance. It is placed in whichever back strip the chosen layout builds, and
	 * that strip's touch listener swaps it between normal and pressed images.
	 */
	private ImageView imageView;
	/**
	 * Created once in onCreate so the layout code, its listener and checkBoxClick all reach the
	 * same box through this field.
	 */
	private CheckBox checkBoxA;
	private CheckBox checkBoxB;
	private Button button;
	/**
	 * Mirrors checkBoxA's state. Only its change listener writes it and checkBoxClick reads it; it
	 * starts false to match setChecked(false).
	 */
	private boolean ischecked_A=false;
	private boolean ischecked_B=false;
	/**
	 * Suffix of the broadcast action in sendBrocatLoginState. It is null if the launching intent
	 * had no timestamp extra.
	 */
	private String timeStamp;
	
	private float scale; // 屏幕放大比例,宽缩放比
	
	private float scaleY; // 屏幕放大比例,高缩放比
		
	private int screenWidth; // 屏幕实际宽度
	private int screenHeight; // 屏幕实际高度

	/**
	 * Used by the portrait layout as the full content width; it is filled from the same call as
	 * screenWidth.
	 */
	private int designWidth;
	private int designHeight;
	private Intent mIntent;
	
	/**
	 * Must run first: it fills every measurement field and creates the widgets that both layout
	 * builders configure. Precondition: mIntent is not null, since getStringExtra is called on it
	 * directly, and context is an Activity.
	 */
	public void onCreate(Context context, Intent mIntent) {
		this.context = context;
		this.mIntent = mIntent;
		timeStamp = mIntent.getStringExtra("timestamp");
		designWidth = UiPublicFunctions.getScreenWidth(context);
		designHeight = UiPublicFunctions.getScreenHeight(context);
		scale = UiPublicFunctions.getScale(context);
		// The height scale is reduced by a fixed factor here, so every vertical size, margin and
		// scaleY-based text size below uses the reduced value.
		scaleY = UiPublicFunctions.getScaleY(context)*0.84358525f;
		screenWidth = UiPublicFunctions.getScreenWidth(context);
		screenHeight = UiPublicFunctions.getScreenHeight(context);
		
		// The widgets are made here rather than in the builders so that listeners and
		// checkBoxClick can reach them through fields.
		imageView = new ImageView(context);
		checkBoxA = new CheckBox(context);
		checkBoxB = new CheckBox(context);
		button= new Button(context);
		
        // Only these two orientations are handled. Any other configuration value leaves the
        // Activity's content unset.
        if (((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
        	((Activity) context).setContentView(createLandscapeUi());//横屏
			
        else if (((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)//竖屏
        	((Activity) context).setContentView(createPortraitUi());
	}
	
	// 横屏
	private View createLandscapeUi() {
		
		// Landscape places the two agreements side by side, each about half the screen wide, with
		// the accept button centered below them.
		RelativeLayout basePopWindowLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		// The background image is drawn across the whole root, behind every child.
		basePopWindowLayout.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,
				UiStringValues.POPWINDOWPICPATH + "background.png"));
		
		 // 返回按钮
		LinearLayout.LayoutParams backbaseParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		// Full-height strip holding the back arrow. The whole strip takes the tap, not just the
		// image, which gives a target as tall as the screen.
		LinearLayout linearbackbase = new LinearLayout(context);
		linearbackbase.setLayoutParams(backbaseParams);
		
		// The arrow width uses scale and its height uses scaleY. With the margins, the strip is
		// 15+24+20 = 59 width units wide, i.e. 59 pixels at scale 1.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (24 * scale), (int) (35 * scaleY));
		imageParams.topMargin = (int) (10 * scaleY);
		imageParams.leftMargin = (int) (15 * scale);
		imageParams.bottomMargin = (int) (20 * scaleY);
		imageParams.rightMargin = (int) (20 * scale);
		
		imageView.setLayoutParams(imageParams);
		imageView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH + "back.png"));
		
		// 返回按钮监听
		linearbackbase.setOnTouchListener(new OnTouchListener() {
			// Returns false so the touch still reaches the view's own handling and the click
			// listener below can fire. A cancelled gesture matches neither branch, so the pressed
			// image stays until the next release.
			public boolean onTouch(View v, MotionEvent event) {
				// 点中时
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imageView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+ "back_click.png"));
				}
				// 松开时
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					imageView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+ "back.png"));
				}
				return false;
			}
		});
		// Tapping back reports cancel through goBack, which also finishes the Activity.
		linearbackbase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		//标题A
		RelativeLayout.LayoutParams textTitleAParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textTitleAParams.leftMargin = (int) (20 * scale);
		textTitleAParams.topMargin = (int) (55 * scaleY);
		
		TextView textTitleA = new TextView(context);
		textTitleA.setLayoutParams(textTitleAParams);
		textTitleA.setTextColor(Color.rgb(0, 0, 0));
		textTitleA.setText("서비스 이용약관");
		textTitleA.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*scaleY);
		basePopWindowLayout.addView(textTitleA);
		
		//协议A
		RelativeLayout.LayoutParams linearWebViewParams = new RelativeLayout.LayoutParams
			((int)(screenWidth/2-30 * scale),(int) (395 * scaleY));
		// screenWidth/2 is integer division done before the float subtraction. With screenWidth
		// 1280 and scale 1 the box is 640-30 = 610 wide at left 20, so column A spans 20 to 630.
		LinearLayout linearWebView = new LinearLayout(context);
		linearWebView.setLayoutParams(linearWebViewParams);
		linearWebViewParams.leftMargin = (int) (20 * scale);
		// The web view box runs from 105 to 500 in scaleY units, just above the check box row at
		// 505.
		linearWebViewParams.topMargin = (int) (105 * scaleY);
		linearWebView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams WebViewParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		WebView webView = new WebView(context);
		webView.setLayoutParams(WebViewParams);
		WebSettings webSettings = webView.getSettings();
		// Both agreement pages are shown with scripts turned off.
		webSettings.setJavaScriptEnabled(false);
		webView.loadUrl("http://app.example/kr_agreement.htm");
		linearWebView.addView(webView);
		
		//多选框A
		LinearLayout.LayoutParams checkBoxAParams = new LinearLayout.LayoutParams((int) (50 *scale),(int) (50 * scale));
		// Both sides use the width scale, so the box stays square whatever scaleY is.
		checkBoxA.setLayoutParams(checkBoxAParams);
		// An empty drawable removes the standard check mark. The background image set below, and
		// swapped in the listener, is then the only sign of the checked state.
		checkBoxA.setButtonDrawable(new BitmapDrawable());
		checkBoxA.setPadding(0, 0, 0, 0);
		// This is called before the listener is attached, so the reset fires no callback and
		// leaves ischecked_A untouched.
		checkBoxA.setChecked(false);
		checkBoxA.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH + "unchecked.png"));
		checkBoxA.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is stored before checkBoxClick runs so the button update sees the new
				// state.
				ischecked_A = isChecked; 
				checkBoxClick();
				if(isChecked)
					buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+ "checked.png"));
				else
					buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+ "unchecked.png"));
			}
		});
		
		TextView textSay1 = new TextView(context);
		textSay1.setTextColor(Color.rgb(0, 0, 0));
		textSay1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*scaleY);
		textSay1.setMinLines(1);
		textSay1.setText("동의합니다");
		
		//多选框A位置
		RelativeLayout.LayoutParams linearCheckBoxAParams = new RelativeLayout.LayoutParams
		((int)(screenWidth/2-30 * scale),LayoutParams.WRAP_CONTENT);
		linearCheckBoxAParams.leftMargin = (int) (20 * scale);
		linearCheckBoxAParams.topMargin = (int) (505 * scaleY);
		LinearLayout linearCheckBoxA = new LinearLayout(context);
		linearCheckBoxA.setLayoutParams(linearCheckBoxAParams);
		// Centers the box and its label together inside column A.
		linearCheckBoxA.setGravity(Gravity.CENTER);
		linearCheckBoxA.setOrientation(LinearLayout.HORIZONTAL);
		linearCheckBoxA.addView(checkBoxA);
		linearCheckBoxA.addView(textSay1);
		basePopWindowLayout.addView(linearCheckBoxA);
		
		//标题B
		RelativeLayout.LayoutParams textTitleBParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Column B starts at half width plus 10. With screenWidth 1280 and scale 1 that is 650,
		// which leaves a 20 pixel gap after column A ends at 630; its width of 610 ends it at
		// 1260.
		textTitleBParams.leftMargin = (int) (screenWidth/2+10 * scale);
		textTitleBParams.topMargin = (int) (55 * scaleY);
		
		TextView textTitleB = new TextView(context);
		textTitleB.setLayoutParams(textTitleBParams);
		textTitleB.setTextColor(Color.rgb(0, 0, 0));
		textTitleB.setText("개인정보 수집 및 이용안내");
		textTitleB.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*scaleY);
		basePopWindowLayout.addView(textTitleB);
		
		//协议B
		RelativeLayout.LayoutParams linearWebViewBParams = new RelativeLayout.LayoutParams
		((int)(screenWidth/2-30 * scale),(int) (395 * scaleY));
		linearWebViewBParams.leftMargin = (int) (screenWidth/2+10 * scale);
		linearWebViewBParams.topMargin = (int) (105 * scaleY);
		LinearLayout linearWebViewB = new LinearLayout(context);
		linearWebViewB.setLayoutParams(linearWebViewBParams);
		linearWebViewB.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams WebViewBParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		WebView webViewB = new WebView(context);
		webViewB.setLayoutParams(WebViewBParams);
		WebSettings webSettingsB = webViewB.getSettings();
		webSettingsB.setJavaScriptEnabled(false);
		webViewB.loadUrl("http://app.example/kr_agreementpersonalinfo.htm");
		linearWebViewB.addView(webViewB);
		
		//多选框B
		LinearLayout.LayoutParams checkBoxBParams = new LinearLayout.LayoutParams((int) (50 * scale),(int) (50 * scale));
		checkBoxB.setLayoutParams(checkBoxBParams);
		checkBoxB.setButtonDrawable(new BitmapDrawable());
		checkBoxB.setPadding(0, 0, 0, 0);
		checkBoxB.setChecked(false);
		checkBoxB.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH + "unchecked.png"));
		// Same pattern as checkBoxA, but it writes ischecked_B. Either box changing re-evaluates
		// the button.
		checkBoxB.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				ischecked_B = isChecked; 
				checkBoxClick();
				if(isChecked)
					buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+ "checked.png"));
				else
					buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+ "unchecked.png"));
			}
		});
		
		TextView textSay2 = new TextView(context);
		textSay2.setTextColor(Color.rgb(0, 0, 0));
		textSay2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*scale);
		textSay2.setMinLines(1);
		textSay2.setText("동의합니다");
		
		//多选框B位置
		RelativeLayout.LayoutParams linearCheckBoxBParams = new RelativeLayout.LayoutParams
		((int)(screenWidth/2-30 * scale), LayoutParams.WRAP_CONTENT);
		linearCheckBoxBParams.leftMargin = (int) (screenWidth/2+10 * scale);
		linearCheckBoxBParams.topMargin = (int) (505 * scaleY);
		LinearLayout linearCheckBoxB = new LinearLayout(context);
		linearCheckBoxB.setLayoutParams(linearCheckBoxBParams);
		linearCheckBoxB.setGravity(Gravity.CENTER);
		linearCheckBoxB.setOrientation(LinearLayout.HORIZONTAL);
		linearCheckBoxB.addView(checkBoxB);
		linearCheckBoxB.addView(textSay2);
		basePopWindowLayout.addView(linearCheckBoxB);
		
		//确认按钮
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int)(200*scale), (int)(80*scaleY));
		// The accept button is shared by both layouts through the field, so checkBoxClick can
		// update it wherever it was placed.
		button.setLayoutParams(buttonParams);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 0, 0, 0);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*scale);
		button.setTextColor(android.graphics.Color.WHITE);
		button.setText("동의");
		// The button starts disabled with the disabled image. Only checkBoxClick turns it on, once
		// both boxes are checked.
		button.setEnabled(false);

		button.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH + "longbluebutton_disable.png"));
		
		// Android only calls a touch listener while the view is enabled, so the pressed and
		// released images can appear only after checkBoxClick enables the button. Returning false
		// lets the click still fire.
		button.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 点中时
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v) .setBackgroundDrawable( UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH + "longbluebutton_click.png"));
				}
				// 松开时
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v) .setBackgroundDrawable( UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
				}
				return false;
			}
		});	
		
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepting reports ok and finishes the Activity.
				sendBrocatLoginState("ok");
			}
		});
		RelativeLayout.LayoutParams linearButtonParams = new RelativeLayout.LayoutParams
			( LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// A full-width row with centered gravity puts the button at the horizontal middle, between
		// the two columns, at 530 in scaleY units.
		linearButtonParams.topMargin = (int) (530 * scaleY);
		LinearLayout linearButton = new LinearLayout(context);
		linearButton.setLayoutParams(linearButtonParams);
		linearButton.setGravity(Gravity.CENTER);
		linearButton.setOrientation(LinearLayout.HORIZONTAL);
		linearButton.addView(button);
		basePopWindowLayout.addView(linearButton);
		
		// Children added later are drawn above earlier ones and receive touches first. The back
		// strip therefore lies over the left edge of the titles and check box rows, and the two
		// web view boxes added after it lie over the strip where they overlap.
		linearbackbase.addView(imageView);
		basePopWindowLayout.addView(linearbackbase);
		basePopWindowLayout.addView(linearWebView);
		basePopWindowLayout.addView(linearWebViewB);
		return basePopWindowLayout;
	}
	
	/**
	 * Portrait stacks the two agreements vertically at nearly full width: A's block starts at 55,
	 * B's block at 550, and the button row comes last at 1015, all in scaleY units.
	 */
	private View createPortraitUi() {
		
		RelativeLayout basePopWindowLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		basePopWindowLayout.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,
				UiStringValues.POPWINDOWPICPATH + "background.png"));
		 // 返回按钮
		LinearLayout.LayoutParams backbaseParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		LinearLayout linearbackbase = new LinearLayout(context);
		linearbackbase.setLayoutParams(backbaseParams);
		
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (24 * scale), (int) (35 * scaleY));
		imageParams.topMargin = (int) (10 * scaleY);
		imageParams.leftMargin = (int) (15 * scale);
		imageParams.bottomMargin = (int) (20 * scaleY);
		imageParams.rightMargin = (int) (20 * scale);
		
		imageView.setLayoutParams(imageParams);
		imageView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH + "back.png"));

		// 返回按钮监听
		linearbackbase.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 点中时
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imageView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+ "back_click.png"));
				}
				// 松开时
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					imageView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+ "back.png"));
				}
				return false;
			}
		});
		// The arrow is added to the strip here, before the strip itself is added to the root near
		// the end.
		linearbackbase.addView(imageView);
		linearbackbase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		//标题A
		RelativeLayout.LayoutParams textTitleAParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textTitleAParams.leftMargin = (int) (20 * scale);
		textTitleAParams.topMargin = (int) (55 * scaleY);
		
		TextView textTitleA = new TextView(context);
		textTitleA.setLayoutParams(textTitleAParams);
		textTitleA.setTextColor(Color.rgb(0, 0, 0));
		textTitleA.setText("서비스 이용약관");
		textTitleA.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*scaleY);
		basePopWindowLayout.addView(textTitleA);

		//协议A
		RelativeLayout.LayoutParams linearWebViewParams = new RelativeLayout.LayoutParams
			(designWidth - (int) (40 * scale),(int) (395 * scaleY));
		// A width of designWidth minus 40*scale with a left margin of 20*scale leaves the same
		// 20*scale on the right. For example, 720 wide at scale 1 gives a 680 wide box.
		LinearLayout linearWebView = new LinearLayout(context);
		linearWebView.setLayoutParams(linearWebViewParams);
		linearWebViewParams.leftMargin = (int) (20 * scale);
		linearWebViewParams.topMargin = (int) (105 * scaleY);
		linearWebView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams WebViewParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		WebView webView = new WebView(context);
		webView.setLayoutParams(WebViewParams);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webView.loadUrl("http://app.example/kr_agreement.htm");
		linearWebView.addView(webView);
		
		//多选框A
		LinearLayout.LayoutParams checkBoxAParams = new LinearLayout.LayoutParams((int) (50 * scale), (int)(50 * scale));
		checkBoxA.setLayoutParams(checkBoxAParams);
		checkBoxA.setButtonDrawable(new BitmapDrawable());
		checkBoxA.setPadding(0, 0, 0, 0);
		checkBoxA.setChecked(false);
		checkBoxA.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH + "unchecked.png"));
		checkBoxA.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ischecked_A = isChecked; 
				checkBoxClick();
				if(isChecked)
					buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+ "checked.png"));
				else
					buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+ "unchecked.png"));
			}
		});
		
		TextView textSay1 = new TextView(context);
		textSay1.setTextColor(Color.rgb(0, 0, 0));
		textSay1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*scaleY);
		textSay1.setMinLines(1);
		textSay1.setText("동의합니다");
		
		//多选框A位置
		RelativeLayout.LayoutParams linearCheckBoxAParams = new RelativeLayout.LayoutParams
		(designWidth -  (int) (40 * scale),LayoutParams.WRAP_CONTENT);
		linearCheckBoxAParams.leftMargin = (int) (20 * scale);
		linearCheckBoxAParams.topMargin = (int) (505 * scaleY);
		LinearLayout linearCheckBoxA = new LinearLayout(context);
		linearCheckBoxA.setLayoutParams(linearCheckBoxAParams);
		// The box and label sit at the right end of the full-width row, unlike landscape's
		// centered rows.
		linearCheckBoxA.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		linearCheckBoxA.setOrientation(LinearLayout.HORIZONTAL);
		linearCheckBoxA.addView(checkBoxA);
		linearCheckBoxA.addView(textSay1);
		basePopWindowLayout.addView(linearCheckBoxA);
		
		//标题B
		RelativeLayout.LayoutParams textTitleBParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textTitleBParams.leftMargin = (int) (20 * scale);
		// B's title at 550 follows A's check box row at 505. B's web view then runs from 600 to
		// 995, and its check box row starts at 1000.
		textTitleBParams.topMargin = (int) (550 * scaleY);
		
		TextView textTitleB = new TextView(context);
		textTitleB.setLayoutParams(textTitleBParams);
		textTitleB.setTextColor(Color.rgb(0, 0, 0));
		textTitleB.setText("개인정보 수집 및 이용안내");
		textTitleB.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*scaleY);
		basePopWindowLayout.addView(textTitleB);
		
		//协议B
		RelativeLayout.LayoutParams linearWebViewBParams = new RelativeLayout.LayoutParams
		(designWidth - (int) (40 * scale),(int) (395 * scaleY));
		linearWebViewBParams.leftMargin = (int) (20 * scale);
		linearWebViewBParams.topMargin = (int) (600 * scaleY);
		LinearLayout linearWebViewB = new LinearLayout(context);
		linearWebViewB.setLayoutParams(linearWebViewBParams);
		linearWebViewB.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams WebViewBParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		WebView webViewB = new WebView(context);
		webViewB.setLayoutParams(WebViewBParams);
		WebSettings webSettingsB = webViewB.getSettings();
		webSettingsB.setJavaScriptEnabled(false);
		webViewB.loadUrl("http://app.example/kr_agreementpersonalinfo.htm");
		linearWebViewB.addView(webViewB);
		
		//多选框B
		LinearLayout.LayoutParams checkBoxBParams = new LinearLayout.LayoutParams((int) (50 *scale),(int) (50 * scale));
		checkBoxB.setLayoutParams(checkBoxBParams);
		checkBoxB.setButtonDrawable(new BitmapDrawable());
		checkBoxB.setPadding(0, 0, 0, 0);
		checkBoxB.setChecked(false);
		checkBoxB.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH + "unchecked.png"));
		checkBoxB.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				ischecked_B = isChecked; 
				checkBoxClick();
				if(isChecked)
					buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+ "checked.png"));
				else
					buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+ "unchecked.png"));
			}
		});
		
		TextView textSay2 = new TextView(context);
		textSay2.setTextColor(Color.rgb(0, 0, 0));
		textSay2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*scale);
		textSay2.setMinLines(1);
		textSay2.setText("동의합니다");
		
		//多选框B位置
		RelativeLayout.LayoutParams linearCheckBoxBParams = new RelativeLayout.LayoutParams
		(designWidth -  (int) (40 * scale), LayoutParams.WRAP_CONTENT);
		// Same full-width row and right alignment as A's, placed under web view B.
		linearCheckBoxBParams.leftMargin = (int) (20 * scale);
		linearCheckBoxBParams.topMargin = (int) (1000 * scaleY);
		LinearLayout linearCheckBoxB = new LinearLayout(context);
		linearCheckBoxB.setLayoutParams(linearCheckBoxBParams);
		linearCheckBoxB.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		linearCheckBoxB.setOrientation(LinearLayout.HORIZONTAL);
		linearCheckBoxB.addView(checkBoxB);
		linearCheckBoxB.addView(textSay2);
		basePopWindowLayout.addView(linearCheckBoxB);
		
		//确认按钮
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) (200*scale), (int) (80*scaleY));
		button.setLayoutParams(buttonParams);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 0, 0, 0);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*scale);
		button.setTextColor(android.graphics.Color.WHITE);
		button.setText("동의");
		button.setEnabled(false);

		button.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH + "longbluebutton_disable.png"));
		
		button.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 点中时
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v) .setBackgroundDrawable( UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH + "longbluebutton_click.png"));
				}
				// 松开时
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v) .setBackgroundDrawable( UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
				}
				return false;
			}
		});	
		
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBrocatLoginState("ok");
			}
		});
		RelativeLayout.LayoutParams linearButtonParams = new RelativeLayout.LayoutParams
			( LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// The button row at 1015 is the bottom of the vertical stack.
		linearButtonParams.topMargin = (int) (1015 * scaleY);
		LinearLayout linearButton = new LinearLayout(context);
		linearButton.setLayoutParams(linearButtonParams);
		linearButton.setGravity(Gravity.CENTER);
		linearButton.setOrientation(LinearLayout.HORIZONTAL);
		linearButton.addView(button);
		basePopWindowLayout.addView(linearButton);
		
		// Same add order as landscape: the back strip sits above the titles and rows, and the web
		// views sit above the strip.
		basePopWindowLayout.addView(linearbackbase);
		basePopWindowLayout.addView(linearWebView);
		basePopWindowLayout.addView(linearWebViewB);
		
		return basePopWindowLayout;
	}
	
	/**
	 * Both flags true gives the normal image and an enabled button. Any other mix (A only, B only
	 * or neither) gives the disabled image and a disabled button. It runs after every change of
	 * either box, so unchecking one box disables the button again.
	 */
	private void checkBoxClick(){
		if(ischecked_B && ischecked_A){
			 button.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+ "longbluebutton.png"));
			 button.setEnabled(true);
		}
		else{
			button.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+ "longbluebutton_disable.png"));
			button.setEnabled(false);
		}
	}

	/**
	 * The back path shares the accept path's report-and-close route and differs only in the state
	 * string.
	 */
	private void goBack(){
		sendBrocatLoginState("cancel");
	}

	private void localHtml(WebView webView,String url){
		try{
			webView.loadUrl("file:///android_asset/"+url);
		}catch (Exception e){
			GLogUtils.d(getClass().getName(), e.toString());
		}
	}
	
	/**
	 *  操作完毕后，反馈给activity;and finish
	 */
	private void sendBrocatLoginState(String state){
		// The action is a fixed prefix plus timeStamp, so only a receiver registered for that
		// exact action string receives it. With no timestamp extra, Java string concatenation
		// appends the text null.
		Intent BackIntent = new Intent();
		BackIntent.setAction("com.rallara.gameplatform.FLThirdLoginActivity."+timeStamp);
		// The loginstate extra carries ok from the accept button or cancel from the back strip.
		BackIntent.putExtra("loginstate", state);
	    ((Activity)context).sendBroadcast(BackIntent);
	    ((Activity)context).finish();
	}
}
