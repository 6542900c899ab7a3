/*
 * Shows an account-management popup with two screens: a main screen (current user, change-password
 * row, security-settings row, logout button) and a change-password form. Switching screens never
 * swaps content inside one window; it dismisses the current PopupWindow, clears mPopupWindow and
 * builds a new window around the other cached view, while windowType records which screen is up.
 * Password change and logout each send one NetDataEngine request, and their callbacks post a
 * numeric code and tip text to mHandler. mHandler then shows a toast and either returns to the
 * main screen or clears the saved login state and tells the listener. Every dismissal, including
 * those made during a screen switch, is forwarded to the caller's OnDismissListener.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.rallara.gameplatform.Constant;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.popwindow.AlertDialogPopWindow.DialogClickListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.UserData;
import com.fl.gamehelper.base.info.UserInfo;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.ChangePasswordRequest;
import com.fl.gamehelper.protocol.ucenter.ChangePasswordResponse;
import com.fl.gamehelper.protocol.ucenter.LogoutRequest;
import com.fl.gamehelper.protocol.ucenter.LogoutResponse;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.util.ToolsUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;
import com.google.android.gms.games.Games;

public class ManagerAccountPopWindow implements PopWindowInterface,OnDismissListener{
	private Context context;
	private GameInfo gameInfo;
	private FLOnAccountManagerListener accountManagerListener;
	private PopupWindow mPopupWindow;
	private View accountManagerView,changePasswordView;
	/**
	 * Set to 1 only by the change-password row click and reset to 0 only in
	 * backToAccountManagerState; backbuttonclick and closewindow read it to choose between going
	 * back and closing.
	 */
	private int windowType = 0;// 0-账户管理主界面  1-修改密码
	private OnDismissListener onDismissListener = null;
	/**
	 * These views are created once in the constructor, not in the screen builders, so the username
	 * can be filled in before either screen exists and the form keeps its typed text while its
	 * cached view is reused.
	 */
	private TextView currentuser,navercurrentuser,changepassword_currentuser;
	private EditText changepassword_oldpassword,changepassword_neweditpassword1,changepassword_neweditpassword2;
	private Button changepassword_button;
	/**
	 * Every size in this class is a design-pixel value multiplied by scale; with scale 0.5 the
	 * popup is 305 x 275 px, from (int)(0.5*610) and (int)(0.5*550).
	 */
	float scale;
	int designWidth = 610;
	int designHeight = 550;
	/**
	 * Read once in the constructor; supplies the displayed username and accountBound, which
	 * decides how the security-settings row behaves.
	 */
	private PropertiesInfo propertiesInfo;
	@Override
	public void backbuttonclick() {
		if(windowType == 1){
			backToAccountManagerState();
		}else{
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Constructing the object is enough to display it: the main screen is built and shown at the
	 * end, so no separate show call exists or is needed.
	 */
	public ManagerAccountPopWindow(Context context,GameInfo gameInfo,FLOnAccountManagerListener accountManagerListener,OnDismissListener onDismissListener) {
		this.context = context;
		this.gameInfo = gameInfo;
		this.accountManagerListener = accountManagerListener;
		this.onDismissListener = onDismissListener;
		
		scale = UiPublicFunctions.getScale(context);
		
		currentuser = new TextView(context);
		navercurrentuser = new TextView(context);
		// The naver label gets text only when Constant.naverUid is set, matching
		// createAccountManagerUi, which adds that row only in the same case.
		if(Constant.naverUid != null){
			navercurrentuser.setText(Constant.naverUid);
		}
		changepassword_currentuser = new TextView(context);
		changepassword_oldpassword = new EditText(context);
		changepassword_neweditpassword1 = new EditText(context);
		changepassword_neweditpassword2 = new EditText(context);
		changepassword_button = new Button(context);
		
		// If no properties are stored, both username labels stay empty.
		propertiesInfo = PreferenceUtil.getPropertiesInfo(context);
		if(propertiesInfo != null){
			String accountName = propertiesInfo.username;
			currentuser.setText(accountName);
			changepassword_currentuser.setText(accountName);
		}
		
		accountManagerView = createAccountManagerUi();
		showWindow(accountManagerView);
	}
	
	private void showWindow(View contentView) {
		// The new TextView is only the parent argument passed on to showAtLocation; it is never
		// added to a layout.
		TextView tv = new TextView(context);
		createPopWindow(tv,contentView);

	}
	
	public void createPopWindow(View parent,View contentView){
		// A window is created only when none exists and setContentView is never called, so callers
		// that change screens must set mPopupWindow to null first or the old content would be
		// shown again.
		if(mPopupWindow == null){
			mPopupWindow = new PopupWindow(contentView,(int)(scale * designWidth), (int)(scale * designHeight));
		}
		
		// Focusable lets the password EditTexts receive the soft keyboard, and ADJUST_RESIZE lets
		// the window resize for it; outside touches do not dismiss the popup.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		mPopupWindow.update();
		
		// Registered on every show, so every dismissal of any window this class creates reaches
		// onDismiss.
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(parent, Gravity.CENTER,0, 0);
	}
	
	//账户管理界面
	public View createAccountManagerUi(){
		// The base layout receives this object, which implements PopWindowInterface, as its last
		// argument.
		BasePopWindow basePopWindowLayout = new BasePopWindow(context, scale,true,false,true,this);
		LayoutParams baseWindowparmsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		
		
		
		//标题【账户管理】
		LayoutParams linearWindowTitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		
		linearWindowTitleParams.topMargin = (int)(50*scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView textTitle = new TextView(context);
		textTitle.setTextColor(Color.rgb(0, 0, 0));
		textTitle.setText(UiStringValues.MANAGERACCOUNTWINDOW_TITLE2[UiStringValues.LANGUAGEINDEX]);
		TextPaint tp = textTitle.getPaint();
	    tp.setFakeBoldText(true);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
		linearWindowTitle.addView(textTitle);
		
		//中间部分容器
		LayoutParams linearMiddleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearMiddle = new LinearLayout(context);
		linearMiddle.setLayoutParams(linearMiddleParams);
		linearMiddle.setOrientation(LinearLayout.VERTICAL);
		
		linearMiddleParams.topMargin = (int)(138*scale);
		linearMiddle.setGravity(Gravity.CENTER_HORIZONTAL);
		
		
		/*******
		 *账户
		 */
		//navercurrentuser
		if(Constant.naverUid != null){
						
			android.widget.LinearLayout.LayoutParams linearnavercurrentuserParams = new android.widget.LinearLayout.LayoutParams((int)(506 * scale), LayoutParams.WRAP_CONTENT);
			LinearLayout linearnavercurrentuser = new LinearLayout(context);
			linearnavercurrentuser.setLayoutParams(linearnavercurrentuserParams);
			linearnavercurrentuser.setOrientation(LinearLayout.HORIZONTAL);
			linearnavercurrentuser.setGravity(Gravity.CENTER_VERTICAL);
			
			TextView navercurrentuser_title = new TextView(context);
			navercurrentuser_title.setTextColor(Color.rgb(0, 0, 0));
			navercurrentuser_title.setText(UiStringValues.MANAGERACCOUNTWINDOW_NAVERCURRENTUSER[UiStringValues.LANGUAGEINDEX] + "： ");
			navercurrentuser_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,26*scale);
			
			navercurrentuser.setTextColor(Color.rgb(0, 0, 0));
			navercurrentuser.setTextSize(TypedValue.COMPLEX_UNIT_PX,26*scale);
			
			linearnavercurrentuser.addView(navercurrentuser_title);
			linearnavercurrentuser.addView(navercurrentuser);
			
			linearMiddle.addView(linearnavercurrentuser);
		}
		
		
		android.widget.LinearLayout.LayoutParams linearcurrentuserParams = new android.widget.LinearLayout.LayoutParams((int)(506 * scale), LayoutParams.WRAP_CONTENT);
		LinearLayout linearcurrentuser = new LinearLayout(context);
		linearcurrentuser.setLayoutParams(linearcurrentuserParams);
		linearcurrentuser.setOrientation(LinearLayout.HORIZONTAL);
		linearcurrentuser.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView currentuser_title = new TextView(context);
		currentuser_title.setTextColor(Color.rgb(0, 0, 0));
		currentuser_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,26*scale);
		
		
		currentuser.setTextColor(Color.rgb(0, 0, 0));
		currentuser.setTextSize(TypedValue.COMPLEX_UNIT_PX,26*scale);
		
		// The stored login source picks the title: "4" and "7" choose the two matching CURRENTUSER
		// titles, and any other value, including the "-1" written on logout, gets the _FL title.
		String sourceID = PreferenceUtil.getFlLoginSource(context);
		if(sourceID.equals("4")){
			currentuser_title.setText(UiStringValues.MANAGERACCOUNTWINDOW_CURRENTUSER_FACEBOOK[UiStringValues.LANGUAGEINDEX]);
		}else if(sourceID.equals("7")){
			currentuser_title.setText(UiStringValues.MANAGERACCOUNTWINDOW_CURRENTUSER_GOOGLE[UiStringValues.LANGUAGEINDEX]);
		}else{
			currentuser_title.setText(UiStringValues.MANAGERACCOUNTWINDOW_CURRENTUSER_FL[UiStringValues.LANGUAGEINDEX]);
		}
		linearcurrentuser.addView(currentuser_title);
		linearMiddle.addView(linearcurrentuser);
		
		
	
		// One drawable instance serves as the background of both the change-password and
		// security-settings rows.
		Drawable bgDrawable = UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "inputbox.png");
		/*******
		 *修改密码 
		 */
		
		android.widget.LinearLayout.LayoutParams linearchangepasswordParams = new android.widget.LinearLayout.LayoutParams((int)(506 * scale), (int)(87 * scale));
		linearchangepasswordParams.topMargin = (int)(20 * scale);
		LinearLayout linearchangepassword = new LinearLayout(context);
		linearchangepassword.setLayoutParams(linearchangepasswordParams);
		linearchangepassword.setOrientation(LinearLayout.HORIZONTAL);
		linearchangepassword.setGravity(Gravity.CENTER_VERTICAL);
		linearchangepassword.setBackgroundDrawable(bgDrawable);
		
		LinearLayout.LayoutParams tv_changepasswordParams = new LinearLayout.LayoutParams((int)(460*scale), LayoutParams.WRAP_CONTENT);
		TextView tv_changepassword = new TextView(context);
		tv_changepassword.setTextColor(Color.rgb(0, 0, 0));
		tv_changepassword.setLayoutParams(tv_changepasswordParams);
		tv_changepassword.setTextSize(TypedValue.COMPLEX_UNIT_PX,26*scale);
		tv_changepassword.setPadding((int)(12*scale), 0, 0, 0);	
		tv_changepassword.setText(UiStringValues.MANAGERACCOUNTWINDOW_CHANGEPASSWORD[UiStringValues.LANGUAGEINDEX]);

		
		LinearLayout.LayoutParams button_changepasswordParams = new LinearLayout.LayoutParams((int)(24*scale),(int)(41*scale));
		Button button_changepassword = new Button(context);
		button_changepassword.setLayoutParams(button_changepasswordParams);
		Drawable ivdbDrawable = UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "rightarrow.png");
		button_changepassword.setBackgroundDrawable(ivdbDrawable);
		
		
		linearchangepassword.addView(tv_changepassword);
		linearchangepassword.addView(button_changepassword);
		// The whole row, not only the arrow button, opens the form.
		linearchangepassword.setOnClickListener(new Button.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// windowType must be set before the switch so back and close know the form is
				// showing.
				windowType = 1;
				
				// The form is built once and cached, so reopening it shows the same EditTexts with
				// whatever was typed before.
				if(changePasswordView == null){
					changePasswordView = createChangePasswordUi();	
				}	
				// Dismissing and nulling forces createPopWindow to build a new window around the
				// form view; this dismissal also fires the caller's onDismiss.
				mPopupWindow.dismiss();
				mPopupWindow = null;
				showWindow(changePasswordView);
			}
		});
		
		linearMiddle.addView(linearchangepassword);
		
		
		/*******
		 *安全设置 
		 */
		
		android.widget.LinearLayout.LayoutParams linearsettingsParams = new android.widget.LinearLayout.LayoutParams((int)(506 * scale), (int)(87 * scale));
		linearchangepasswordParams.topMargin = 1;
		LinearLayout linearsettings = new LinearLayout(context);
		linearsettings.setLayoutParams(linearsettingsParams);
		linearsettings.setOrientation(LinearLayout.HORIZONTAL);
		linearsettings.setGravity(Gravity.CENTER_VERTICAL);
		linearsettings.setBackgroundDrawable(bgDrawable);
		
		TextView tv_settings = new TextView(context);
		tv_settings.setTextColor(Color.rgb(0, 0, 0));
		tv_settings.setLayoutParams(tv_changepasswordParams);
		tv_settings.setTextSize(TypedValue.COMPLEX_UNIT_PX,26*scale);
		tv_settings.setPadding((int)(12*scale), 0, 0, 0);	
		
		// An empty accountBound shows the generic security-setting label and makes the row
		// clickable; otherwise the bound account text is shown and clicks do nothing.
		if(propertiesInfo.accountBound.equals("")){
			tv_settings.setText(UiStringValues.MANAGERACCOUNTWINDOW_SECURITYSETTING2[UiStringValues.LANGUAGEINDEX]);
		}else{
			tv_settings.setText(propertiesInfo.accountBound);
		}
		
		Button button_settings = new Button(context);
		button_settings.setLayoutParams(button_changepasswordParams);
		button_settings.setBackgroundDrawable(ivdbDrawable);
		
		
		linearsettings.addView(tv_settings);
		linearsettings.addView(button_settings);
		linearsettings.setOnClickListener(new Button.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// This window is dismissed but mPopupWindow is kept; when the security window
				// closes, backToAccountManagerState sees it is not showing, drops it and shows a
				// fresh main screen.
				if(propertiesInfo.accountBound.equals("")){
					mPopupWindow.dismiss();
					new AccountSecutitySettingPopWindow(context,gameInfo,accountManagerListener,new OnDismissListener() {	
						@Override
						public void onDismiss() {
							backToAccountManagerState();
						}
					});
				}
			}
		});
		
		linearMiddle.addView(linearsettings);
		
		
		/*******
		 * 注销按钮
		 */
		LinearLayout.LayoutParams linearSwitchParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		linearSwitchParams.topMargin = (int)(27*scale);
		LinearLayout linearSwitch = new LinearLayout(context);
		linearSwitch.setLayoutParams(linearSwitchParams);
		linearSwitch.setOrientation(LinearLayout.VERTICAL);
		
		linearSwitch.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams button_switchParams = new LinearLayout.LayoutParams((int)(370*scale), (int)(66*scale));
		Button button_switch = new Button(context);
		button_switch.setLayoutParams(button_switchParams);
		button_switch.setPadding(0, 0, 0, 0);
		button_switch.setGravity(Gravity.CENTER);
		button_switch.setTextSize(TypedValue.COMPLEX_UNIT_PX,30*scale);
		button_switch.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
		button_switch.setTextColor(Color.WHITE);
		// Swaps between the pressed and normal background images; returning false leaves the event
		// unconsumed, so the click listener below still runs.
		button_switch.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton_click.png"));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
				}
				return false;
			}
		});
		button_switch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Logout is not sent directly; it waits for confirmation in the alert dialog.
				showLogoutAlertDialog();
			}
		});
		
		TextPaint button_tp = button_switch.getPaint();
		button_tp.setFakeBoldText(true);
		
		button_switch.setText(UiStringValues.MANAGERACCOUNTWINDOW_ACCOUNTLOGOUT[UiStringValues.LANGUAGEINDEX]);
		
		linearSwitch.addView(button_switch);
		
		linearMiddle.addView(linearSwitch);
		
		
		
		basePopWindowLayout.addView(linearWindowTitle);
		basePopWindowLayout.addView(linearMiddle);
		return basePopWindowLayout;
		
	}
	
	
	//修改密码窗口
	public View createChangePasswordUi(){
		// Builds the form screen; createChangePasswordUi is called only once, from the
		// change-password row click, and its result is cached in changePasswordView.
		BasePopWindow basePopWindowLayout = new BasePopWindow(context, scale,true,false,true,this);
		LayoutParams baseWindowparmsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		
		//标题【修改密码】
		LayoutParams linearWindowTitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		
		linearWindowTitleParams.topMargin = (int)(50*scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView textTitle = new TextView(context);
		textTitle.setTextColor(Color.rgb(0, 0, 0));
		textTitle.setText(UiStringValues.MANAGERACCOUNTWINDOW_CHANGEPASSWORD[UiStringValues.LANGUAGEINDEX]);
		TextPaint tp = textTitle.getPaint();
	    tp.setFakeBoldText(true);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
		linearWindowTitle.addView(textTitle);
		
		
		//编辑框容器
		LayoutParams linearEditParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearEditText = new LinearLayout(context);
		linearEditText.setLayoutParams(linearEditParams);
		linearEditText.setOrientation(LinearLayout.VERTICAL);
		
		linearEditParams.topMargin = (int)(120*scale);
		linearEditText.setGravity(Gravity.CENTER_HORIZONTAL);
		
		//当前用户
		android.widget.LinearLayout.LayoutParams linearcurrentuserParams = new android.widget.LinearLayout.LayoutParams((int)(506 * scale), LayoutParams.WRAP_CONTENT);
		LinearLayout linearcurrentuser = new LinearLayout(context);
		linearcurrentuser.setLayoutParams(linearcurrentuserParams);
		linearcurrentuser.setOrientation(LinearLayout.HORIZONTAL);
		linearcurrentuser.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView currentuser_title = new TextView(context);
		currentuser_title.setTextColor(Color.rgb(0, 0, 0));
		currentuser_title.setText(UiStringValues.MANAGERACCOUNTWINDOW_CURRENTUSER[UiStringValues.LANGUAGEINDEX] + "： ");
		currentuser_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,26*scale);
		
		
		// Its text was already set from propertiesInfo in the constructor.
		changepassword_currentuser.setTextColor(Color.rgb(0, 0, 0));
		changepassword_currentuser.setTextSize(TypedValue.COMPLEX_UNIT_PX,26*scale);
		
		linearcurrentuser.addView(currentuser_title);
		linearcurrentuser.addView(changepassword_currentuser);
		linearEditText.addView(linearcurrentuser);
		
		Drawable bgDrawable = UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "inputbox.png");
		
		//输入旧密码
		LinearLayout.LayoutParams editusernameParams = new LinearLayout.LayoutParams((int)(506*scale), (int)(66*scale));
		changepassword_oldpassword.setHint(UiStringValues.MANAGERACCOUNTWINDOW_PLEASEINPUTOLDPASSWORD[UiStringValues.LANGUAGEINDEX]);
		changepassword_oldpassword.setLayoutParams(editusernameParams);
		// The password variation masks the typed characters in all three fields.
		changepassword_oldpassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		changepassword_oldpassword.setMinLines(1);
		changepassword_oldpassword.setTextColor(Color.rgb(0, 0, 0));
		changepassword_oldpassword.setBackgroundDrawable(new BitmapDrawable());
		changepassword_oldpassword.setGravity(Gravity.CENTER_VERTICAL);
		changepassword_oldpassword.setPadding((int)(10*scale), 0, 0, 0);
		changepassword_oldpassword.setTextSize(TypedValue.COMPLEX_UNIT_PX,26*scale);
		changepassword_oldpassword.setBackgroundDrawable(bgDrawable);
		linearEditText.addView(changepassword_oldpassword);
		
		//输入新密码并确认
		LinearLayout.LayoutParams editpasswordParams = new LinearLayout.LayoutParams((int)(506*scale), (int)(66*scale));
		// These params are shared by both new-password fields, so each gets the same 506 x 66
		// design-pixel size and 15 design-pixel top margin.
		editpasswordParams.topMargin = (int)(15*scale);
		changepassword_neweditpassword1.setHint(UiStringValues.MANAGERACCOUNTWINDOW_PLEASEINPUTNEWPASSWORD[UiStringValues.LANGUAGEINDEX]);
		changepassword_neweditpassword1.setLayoutParams(editpasswordParams);
		changepassword_neweditpassword1.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		changepassword_neweditpassword1.setMinLines(1);
		changepassword_neweditpassword1.setBackgroundDrawable(new BitmapDrawable());
		changepassword_neweditpassword1.setGravity(Gravity.CENTER_VERTICAL);
		changepassword_neweditpassword1.setPadding((int)(10*scale), 0, 0, 0);
		changepassword_neweditpassword1.setTextSize(TypedValue.COMPLEX_UNIT_PX,26*scale);
		changepassword_neweditpassword1.setTextColor(Color.rgb(0, 0, 0));
		changepassword_neweditpassword1.setBackgroundDrawable(bgDrawable);
		linearEditText.addView(changepassword_neweditpassword1);
		

		changepassword_neweditpassword2.setHint(UiStringValues.MANAGERACCOUNTWINDOW_PLEASECHECKNEWPASSWORD[UiStringValues.LANGUAGEINDEX]);
		changepassword_neweditpassword2.setLayoutParams(editpasswordParams);
		changepassword_neweditpassword2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		changepassword_neweditpassword2.setMinLines(1);
		changepassword_neweditpassword2.setBackgroundDrawable(new BitmapDrawable());
		changepassword_neweditpassword2.setGravity(Gravity.CENTER_VERTICAL);
		changepassword_neweditpassword2.setPadding((int)(10*scale), 0, 0, 0);
		changepassword_neweditpassword2.setTextSize(TypedValue.COMPLEX_UNIT_PX,26*scale);
		changepassword_neweditpassword2.setTextColor(Color.rgb(0, 0, 0));
		changepassword_neweditpassword2.setBackgroundDrawable(bgDrawable);
		linearEditText.addView(changepassword_neweditpassword2);
		

		//按钮【保存】
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int)(370*scale), (int)(66*scale));
		buttonParams.topMargin = (int)(35*scale);
		changepassword_button.setLayoutParams(buttonParams);
		changepassword_button.setGravity(Gravity.CENTER);
		changepassword_button.setPadding(0, 0, 0, 0);
		changepassword_button.setTextSize(TypedValue.COMPLEX_UNIT_PX,30*scale);
		changepassword_button.setTextColor(Color.WHITE);
		changepassword_button.setText(UiStringValues.MANAGERACCOUNTWINDOW_SAVE[UiStringValues.LANGUAGEINDEX]);
		changepassword_button.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
		
		changepassword_button.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton_click.png"));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
				}
				return false;
			}
		});
		changepassword_button.setOnClickListener(new Button.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Values are trimmed, so leading and trailing spaces are dropped before validation
				// and before they are sent.
				editPwd(changepassword_oldpassword.getText().toString().trim(),changepassword_neweditpassword1.getText().toString().trim(),changepassword_neweditpassword2.getText().toString().trim());
			}
		});
		
		linearEditText.addView(changepassword_button);
		
		
		basePopWindowLayout.addView(linearWindowTitle);
		basePopWindowLayout.addView(linearEditText);
		return basePopWindowLayout;
	}
	
	/**
	 * Returns to the main screen from the form, from the security-settings window or after a
	 * successful password change. It resets windowType, rebuilds the main view only if it is
	 * missing, and dismisses only a window that is still showing. It then nulls mPopupWindow so
	 * showWindow wraps the main view in a new window.
	 */
	private void backToAccountManagerState() {
		windowType = 0;
		if (accountManagerView == null) {
			accountManagerView = createAccountManagerUi();
		}
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
		
		showWindow(accountManagerView);

	}
		
	//校验修改密码时输入的旧密码和新密码
	private void editPwd(String oldPassword,String newPassword1,String newPassword2) {
		if(TextUtils.isEmpty(oldPassword) || oldPassword.length() == 0){
			TipToast.getToast(context).show(UiStringValues.MANAGERACCOUNTWINDOW_OLDPASSWORDERROR[UiStringValues.LANGUAGEINDEX]);
		}else{
			if(!ToolsUtil.checkPassword(newPassword1)){
				TipToast.getToast(context).show(UiStringValues.REGISTERWINDOW_PASSWORDINPUTERROR[UiStringValues.LANGUAGEINDEX]);
			}else if(!newPassword1.equals(newPassword2)){
				TipToast.getToast(context).show(UiStringValues.REGISTERWINDOW_PASSWORINCONFORMITY[UiStringValues.LANGUAGEINDEX]);
			}else{
				requestEditPwd(oldPassword,newPassword1);
			}
		}
	}
		
	
	//修改密码
	private void requestEditPwd(final String oldPassword,final String newPassword){
		
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			
			@Override
			public void onResult(ResponseData aData) {
				if (aData instanceof ChangePasswordResponse) {
					
					ChangePasswordResponse response = (ChangePasswordResponse) aData;
					// The new password is stored under a username read again through UserData, not
					// under the cached propertiesInfo.
					PreferenceUtil.savePwd(context, UserData.getPropertiesInfo(context).username, newPassword);
					
					// Code 2002 makes the handler show the tip and return to the main screen.
					showToastTips(2002,aData.tips);
				}
			}

			@Override
			public void onProtocolError(ResponseData arg0) {
				// A protocol error carries its tip in the response object, while a transport error
				// carries it in mErrorTips; both map to code 2003, which only shows a toast.
				showToastTips(2003,arg0.tips);
			}

			@Override
			public void onError(ResponseErrorInfo arg0) {
				showToastTips(2003,arg0.mErrorTips);
			}
			
		}, context);

		
		//请求数据收集对象保存一些基础数据
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		//业务请求包对象
		ChangePasswordRequest request = new ChangePasswordRequest(mDataCollection,oldPassword,newPassword,gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);

		mDataEngine.setmRequest(request);	
		//业务应答包对象
		ChangePasswordResponse changePwdResponse = new ChangePasswordResponse(mDataCollection);			
		mDataEngine.setmResponse(changePwdResponse);
		mDataEngine.connection();
	}
	
	
	
	/**
	 * Packs the code into what and the tip text into obj; mHandler casts obj back to String, so
	 * only strings may be passed.
	 */
	protected void showToastTips(int mWhat,String tips) {
		Message msg = mHandler.obtainMessage();
		msg.what = mWhat;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Created with the no-argument Handler constructor, so messages are handled on the looper of
	 * the thread that built this object, normally the UI thread.
	 */
	protected Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			switch (msg.what) {


			// Logout success: show the tip, then close the popup, which fires onDismiss. Next
			// clear saved user info, reset the agreement flag and store login source "-1", and
			// only then notify the listener.
			case 2021:// 注销成功
				TipToast.getToast(context).show(tips);
				mPopupWindow.dismiss();
				UserInfo.clearUserInfo(context);
				PreferenceUtil.saveAgreemenntFlag(context, false);
				PreferenceUtil.saveFlLoginSource(context, "-1");
				
				if(accountManagerListener != null){
					accountManagerListener.OnLogout();
				}
				break;
				
			case 2003:// 请求失败
				TipToast.getToast(context).show(tips);
				break;
				
			// Returning to the main screen leaves the form's cached EditTexts holding what was
			// typed.
			case 2002:// 修改密码成功
				TipToast.getToast(context).show(tips);
				backToAccountManagerState();
				break;
				
			case 20031:// 顶部提示
				TipToast.getToast(context).showAtTop(tips);
				break;
			}
		}
			
	};
	
	
	//注销弹框
	private void showLogoutAlertDialog(){
		// OK first signs out of Google Play Games and disconnects the shared client, but only when
		// it exists and is connected; the server logout is requested either way. Cancel only
		// closes the dialog.
		AlertDialogPopWindow dialog = new AlertDialogPopWindow(context);
		dialog.setTitle(UiStringValues.MANAGERACCOUNTWINDOW_ACCOUNTLOGOUTWINDOWTITLE[UiStringValues.LANGUAGEINDEX]);
		dialog.setMessage(UiStringValues.MANAGERACCOUNTWINDOW_ACCOUNTLOGOUTMESSAGE[UiStringValues.LANGUAGEINDEX]);
		dialog.setOnClickListener(new DialogClickListener() {
			
			@Override
			public void ClickOk() {
				if(Constant.mGoogleApiClient != null && Constant.mGoogleApiClient.isConnected()){
					Games.signOut(Constant.mGoogleApiClient);
					Constant.mGoogleApiClient.disconnect();
				}
				
				requestLogout();
			}
			
			@Override
			public void ClickCancel() {
				
			}
		});
		dialog.show();
	}
	
	
	//注销
	private void requestLogout(){
		
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			
			@Override
			public void onResult(ResponseData aData) {
				if (aData instanceof LogoutResponse) {
					
					LogoutResponse response = (LogoutResponse) aData;
						
					// The saved properties are updated from the response before code 2021 is
					// posted, so the handler's clean-up runs after the save.
					response.savePropertiesInfo();
					showToastTips(2021,response.tips);
				}
			}

			@Override
			public void onProtocolError(ResponseData arg0) {
				showToastTips(2003,arg0.tips);
			}

			@Override
			public void onError(ResponseErrorInfo arg0) {
				showToastTips(2003,arg0.mErrorTips);
			}
			
		}, context);

		
		//请求数据收集对象保存一些基础数据
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		//业务请求包对象
		LogoutRequest request = new LogoutRequest(mDataCollection,gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);

		mDataEngine.setmRequest(request);	
		//业务应答包对象
		LogoutResponse logoutResponse = new LogoutResponse(mDataCollection);			
		mDataEngine.setmResponse(logoutResponse);
		mDataEngine.connection();
	}

	@Override
	public void onDismiss() {
		if(onDismissListener != null){
			onDismissListener.onDismiss();
		}
	}
	
	@Override
	public void closewindow() {
		if(windowType == 1){
			backToAccountManagerState();
		}else{
			mPopupWindow.dismiss();
		}
	}
}
