/*
 * Runs a popup flow for recovering a lost password or account name. The first screen takes a
 * username and a bound phone number or email and asks the server to send a verification code. The
 * first successful send swaps in a reset screen, which submits the code and a new password. A link
 * swaps in an account screen, which submits a phone number or email. All input widgets are created
 * once in the constructor and kept in fields, so their text survives screen switches; each switch
 * dismisses and discards the PopupWindow and builds a new one around the new content. Network
 * callbacks post numeric codes to mHandler, which shows tips and either advances or closes the
 * flow, while oldTime limits code requests to one per 60 seconds.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.ForgetAccountRequest;
import com.fl.gamehelper.protocol.ucenter.ForgetAccountResponse;
import com.fl.gamehelper.protocol.ucenter.ResetPasswordRequest;
import com.fl.gamehelper.protocol.ucenter.ResetPasswordResponse;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeRequest;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeResponse;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.ToolsUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;

/**
 * Serves as the PopWindowInterface passed to every BasePopWindow frame it builds and as the
 * dismiss listener of its own PopupWindow; the caller's listener is stored separately and is
 * called explicitly from closewindow, backbuttonclick and the 2002 message case.
 */
public class FindPasswordPopWindow implements PopWindowInterface, OnDismissListener {

	/**
	 * Used to create every view, drawable, toast, DataCollection and NetDataEngine in this class.
	 */
	private Context context;
	private String versionName;
	/**
	 * Factor from UiPublicFunctions.getScale; every size, margin and text size below is a design
	 * value multiplied by it and truncated to int, e.g. a text size of 26 at scale 1.5 becomes 39
	 * px.
	 */
	private float scale;
	/**
	 * Holds the username, possibly prefilled by the caller; it is read when a code is sent and
	 * copied into the reset screen's current-user label.
	 */
	private EditText editusername;
	/**
	 * Bound phone number or email; getVerifyCode validates it, the code request sends it, and any
	 * edit clears oldTime.
	 */
	private EditText editSecurityInfo;
	private Button buttonGetCheckCode;
	/**
	 * Lives on the reset screen but calls the same getVerifyCode, so it reuses the address still
	 * held in editSecurityInfo from the first screen.
	 */
	private Button buttonReGetCheckCode;

	/**
	 * Filled by goToResetpassword and sent as the account name in the reset request.
	 */
	private TextView resetpassword_currentuser;
	private EditText resetpassword_checkcode;
	private EditText resetpassword_neweditpassword1;
	private EditText resetpassword_neweditpassword2;
	private Button resetpassword_button;

	/**
	 * Address field of the find-account screen; its text is sent and also substituted into the
	 * success prompt.
	 */
	private EditText edittextFindAccount;

	/**
	 * Null between screens; createPopWindow builds it lazily, and the goTo methods drop it so the
	 * next screen gets a fresh window.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Content handed to the next PopupWindow, so it must be assigned before showWindow runs.
	 */
	private View currentWindowView;
	private GameInfo gameInfo;
	private OnDismissListener onDismissListener;
	/**
	 * Popup size in design pixels before scaling; at scale 1.5 the window is 915 x 825 px.
	 */
	private int designWidth = 610;
	private int designHeight = 550;

	/**
	 * Becomes true on the first successful code send so that later sends only show a tip instead
	 * of rebuilding the reset screen.
	 */
	private boolean isReGetcode = false;

	/**
	 * Stored in whole seconds; -1 means the next code request goes out without waiting.
	 */
	private long oldTime = -1; // 上一次  点击发送验证码的时间

	/**
	 * Builds the first screen and shows it immediately, so callers need no separate show call;
	 * widgets must exist before createMyUi because the builder methods configure these same field
	 * instances.
	 */
	public FindPasswordPopWindow(Context context, GameInfo gameInfo,
			String inputusename, OnDismissListener onDismissListener) {
		super();
		this.context = context;
		this.gameInfo = gameInfo;
		this.onDismissListener = onDismissListener;
		// If the package lookup fails, the stack trace is printed, versionName stays null and
		// construction continues.
		try {
			String pkName = this.context.getPackageName();
			versionName = this.context.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		scale = UiPublicFunctions.getScale(context);
		// Creating every widget once here is what lets typed text carry across screens, e.g. the
		// username typed on the first screen is still in editusername when goToResetpassword
		// copies it.
		editusername = new EditText(context);
		editusername.setText(inputusename);
		editSecurityInfo = new EditText(context);
		buttonGetCheckCode = new Button(context);
		buttonReGetCheckCode = new Button(context);
		resetpassword_currentuser = new TextView(context);
		resetpassword_checkcode = new EditText(context);
		resetpassword_neweditpassword1 = new EditText(context);
		resetpassword_neweditpassword2 = new EditText(context);
		resetpassword_button = new Button(context);
		edittextFindAccount = new EditText(context);

		// createMyUi must run before showWindow because createPopWindow wraps whatever
		// currentWindowView holds.
		currentWindowView = createMyUi();
		showWindow();
	}

	/* ------------------------------PopWindow------------------------------ */
	/**
	 * PopWindow
	 */
	private void showWindow() {
		// A new TextView is passed as the parent argument; the popup is placed with Gravity.CENTER
		// and zero offsets, which centres it.
		TextView tv = new TextView(context);
		createPopWindow(tv);
	}

	public void createPopWindow(View parent) {

		// A PopupWindow takes its content view here at construction, so an existing window would
		// keep the old screen; the goTo methods null the field first so this branch builds a new
		// window around currentWindowView.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(currentWindowView,
					(int) (scale * designWidth), (int) (scale * designHeight));
		}
		// Focus is needed for the EditTexts to receive keyboard input, and
		// SOFT_INPUT_ADJUST_RESIZE lets the window resize when the soft keyboard appears.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow
				.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		mPopupWindow.update();
		// Dismissals go to this class's empty onDismiss, so the dismissals made while switching
		// screens do not reach the caller; the caller is notified explicitly where the flow really
		// ends.
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/**
	 * 找回密码UI
	 */
	public View createMyUi() {
		// Builds the first screen: a BasePopWindow frame 427 design px tall and 62 down, with the
		// title at 50 and a content row at 150 holding the username and address rows stacked to
		// the left of a square get-code button, plus a forgot-account link below. It returns the
		// root without showing it.
		LinearLayout linear12 = new LinearLayout(context);
		/* The whole absolutelayout */
		RelativeLayout retAbsoluteLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams retlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		retAbsoluteLayout.setLayoutParams(retlayoutParams);
		// Receives this object as its callback; the boolean flags are passed as they stand and
		// differ between the three screens.
		BasePopWindow basePopWindowLayout = new BasePopWindow(context, scale,
				false, false, true, this);
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (427 * scale));
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		// Setting the margin after setLayoutParams still takes effect because the view keeps this
		// same params object.
		baseWindowparmsParams.topMargin = (int) (62 * scale);
		// ----------------------标题---------------------------
		RelativeLayout.LayoutParams linearWindowTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		linearWindowTitleParams.topMargin = (int) (50 * scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView textWindowTitle = new TextView(context);
		textWindowTitle.setTextColor(Color.rgb(0, 0, 0));
		textWindowTitle
				.setText(UiStringValues.FINDPASSWORD_TITLE[UiStringValues.LANGUAGEINDEX]);
		TextPaint tp = textWindowTitle.getPaint();
		tp.setFakeBoldText(true);
		textWindowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		linearWindowTitle.addView(textWindowTitle);
		// ----------------ForgotAccountnameAndPasswordText----------------------//
		RelativeLayout.LayoutParams linearmidbaseParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearmidbase = new LinearLayout(context);
		linearmidbase.setLayoutParams(linearmidbaseParams);
		linearmidbase.setOrientation(LinearLayout.HORIZONTAL);
		linearmidbaseParams.topMargin = (int) (150 * scale);
		linearmidbase.setGravity(Gravity.CENTER);
		// ------------------账号/手机/邮箱-linearusername--------------------------//
		LinearLayout.LayoutParams linearusernameParams = new LinearLayout.LayoutParams(
				(int) (372 * scale), (int) (66 * scale));
		LinearLayout linearusername = new LinearLayout(context);
		linearusername.setLayoutParams(linearusernameParams);
		linearusername.setOrientation(LinearLayout.HORIZONTAL);
		// One Drawable instance serves as the background of both input rows.
		Drawable inputdbDrawable = UiPublicFunctions.getMyDrable(context,
				UiStringValues.POPWINDOWPICPATH + "inputbox.png");
		linearusername.setBackgroundDrawable(inputdbDrawable);
		linearusername.setGravity(Gravity.CENTER_VERTICAL);

		// 用户名
		LinearLayout.LayoutParams imageParams1 = new LinearLayout.LayoutParams(
				(int) (33 * scale), (int) (30 * scale));
		imageParams1.leftMargin = (int) (8 * scale);
		imageParams1.gravity = Gravity.CENTER_VERTICAL;
		// This one params object is shared by editusername and editSecurityInfo, so changing it
		// changes both fields.
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
				(int) (320 * scale), (int) (78 * scale));
		editParams.bottomMargin = 0;
		editParams.topMargin = 0;
		editParams.gravity = Gravity.CENTER_VERTICAL;
		editusername.setLayoutParams(editParams);
		editusername.setHint(UiStringValues.FINDPASSWORD_INPUTACCOUNT[UiStringValues.LANGUAGEINDEX]);
		editusername.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		editusername.setTextColor(Color.rgb(0, 0, 0));
		editusername.setMinLines(1);
		editusername.setPadding((int) (10 * scale), 0, 0, 0);
		// An empty BitmapDrawable replaces the default EditText background, leaving the row's
		// inputbox image as the visible frame.
		editusername.setBackgroundDrawable(new BitmapDrawable());
		editusername.setGravity(Gravity.CENTER_VERTICAL);
		linearusername.addView(editusername);

		// --------------------安全信息-linearupdatepassword----------------------//
		LinearLayout lineareditpassword = new LinearLayout(context);
		LinearLayout.LayoutParams linear4Params = new LinearLayout.LayoutParams(
				(int) (372 * scale), (int) (66 * scale));
		linear4Params.topMargin = (int) (15 * scale);
		lineareditpassword.setLayoutParams(linear4Params);
		lineareditpassword.setOrientation(LinearLayout.HORIZONTAL);
		lineareditpassword.setBackgroundDrawable(inputdbDrawable);
		lineareditpassword.setGravity(Gravity.CENTER_VERTICAL);

		editSecurityInfo.setLayoutParams(editParams);
		editSecurityInfo
				.setHint(UiStringValues.FINDPASSWORD_INPUTBOUNDEMAILORMOBILE[UiStringValues.LANGUAGEINDEX]);
		editSecurityInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		editSecurityInfo.setTextColor(Color.rgb(0, 0, 0));
		editSecurityInfo.setPadding((int) (10 * scale), 0, 0, 0);
		editSecurityInfo.setMinLines(1);
		editSecurityInfo.setBackgroundDrawable(new BitmapDrawable());
		editSecurityInfo.setGravity(Gravity.CENTER_VERTICAL);
		editSecurityInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Editing the address clears the throttle, so a new address can be sent at once
				// even if the last send was 10 seconds ago.
				oldTime = -1;
			}
		});

		lineareditpassword.addView(editSecurityInfo);

		// linear5 stacks the two input rows vertically; linear7 below places it to the left of the
		// get-code button.
		LinearLayout.LayoutParams linear5Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linear5 = new LinearLayout(context);
		linear5.setLayoutParams(linear5Params);
		linear5.setOrientation(LinearLayout.VERTICAL);
		linear5.addView(linearusername);
		linear5.addView(lineareditpassword);
		// -------------------获取验证码-Button-------------------------//

		LinearLayout.LayoutParams linear6Params = new LinearLayout.LayoutParams(
				(int) (148 * scale), (int) (148 * scale));
		linear6Params.leftMargin = (int) (15 * scale);
		LinearLayout linear6 = new LinearLayout(context);
		linear6.setLayoutParams(linear6Params);
		linear6.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams loginButtonParams = new LinearLayout.LayoutParams(
				(int) (148 * scale), (int) (148 * scale));
		buttonGetCheckCode.setLayoutParams(loginButtonParams);
		buttonGetCheckCode
				.setText(UiStringValues.FINDPASSWORD_GETCODE[UiStringValues.LANGUAGEINDEX]);
		buttonGetCheckCode.setTextColor(Color.WHITE);
		tp = buttonGetCheckCode.getPaint();
		tp.setFakeBoldText(true);
		buttonGetCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		buttonGetCheckCode.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
				context, UiStringValues.POPWINDOWPICPATH + "bluebutton.png"));
		// Swaps in the pressed image on ACTION_DOWN and restores it on ACTION_UP; returning false
		// leaves the event unconsumed so the click listener still fires.
		buttonGetCheckCode.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(
											context,
											UiStringValues.POPWINDOWPICPATH
													+ "bluebutton_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(
											context,
											UiStringValues.POPWINDOWPICPATH
													+ "bluebutton.png"));
				}
				return false;
			}
		});
		buttonGetCheckCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Validation and the 60-second throttle both happen inside getVerifyCode, not
				// here.
				getVerifyCode();
			}
		});

		linear6.addView(buttonGetCheckCode);

		LinearLayout.LayoutParams linear7Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linear7 = new LinearLayout(context);
		linear7.setLayoutParams(linear7Params);
		linear7.setOrientation(LinearLayout.HORIZONTAL);
		linear7.addView(linear5);
		linear7.addView(linear6);

		// --------------忘记账号就点这里------------//
		LinearLayout.LayoutParams linear8Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (100 * scale));
		linear8Params.topMargin = (int) (5 * scale);
		// Row holding the clickable forgot-account text, 100 design px tall.
		LinearLayout linearForgotAccountSay = new LinearLayout(context);
		linearForgotAccountSay.setLayoutParams(linear8Params);
		linearForgotAccountSay.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams forgotAccountParams = new LinearLayout.LayoutParams(
				(int) (160 * scale), (int) (80 * scale));
		TextView forgotAccount = new TextView(context);
		forgotAccount.setLayoutParams(forgotAccountParams);
		forgotAccount
				.setText(UiStringValues.FINDPASSWORD_FORGOTUSERNAME[UiStringValues.LANGUAGEINDEX]);
		tp = forgotAccount.getPaint();
		tp.setFakeBoldText(true);
		forgotAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		forgotAccount.setTextColor(Color.rgb(5, 117, 251));
		forgotAccount.setPadding(0, (int) (10 * scale), 0, 0);
		forgotAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Replaces the whole popup with the find-account screen.
				goToFindAccount();
			}
		});
		linearForgotAccountSay.addView(forgotAccount);
		LinearLayout.LayoutParams linear9Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linear9 = new LinearLayout(context);
		linear9.setLayoutParams(linear9Params);
		linear9.setOrientation(LinearLayout.VERTICAL);
		linear9.addView(linear7);
		linear9.addView(linearForgotAccountSay);
		linearmidbase.addView(linear9);
		basePopWindowLayout.addView(linearWindowTitle);
		basePopWindowLayout.addView(linearmidbase);
		retAbsoluteLayout.addView(basePopWindowLayout);
		retAbsoluteLayout.addView(linear12);
		return retAbsoluteLayout;

	}

	/**
	 * 重置密码UI
	 */
	public View createResetPasswordUi() {
		// Builds the reset screen, whose frame fills the popup: title, current-user label, code
		// field, two password fields, a save button and a re-get-code button. The widgets are the
		// existing field instances, so their text persists.
		BasePopWindow basePopWindowLayout = new BasePopWindow(context, scale,
				true, true, true, this);
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		// 标题
		RelativeLayout.LayoutParams linearWindowTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		linearWindowTitleParams.topMargin = (int) (50 * scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView textWindowTitle = new TextView(context);
		textWindowTitle.setTextColor(Color.rgb(0, 0, 0));
		textWindowTitle
				.setText(UiStringValues.FINDPASSWORD_RESETPASSWORD[UiStringValues.LANGUAGEINDEX]);
		TextPaint tp = textWindowTitle.getPaint();
		tp.setFakeBoldText(true);
		textWindowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		linearWindowTitle.addView(textWindowTitle);
		// --------------编辑框------------//
		RelativeLayout.LayoutParams linearEditParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearEditText = new LinearLayout(context);
		linearEditText.setLayoutParams(linearEditParams);
		linearEditText.setOrientation(LinearLayout.VERTICAL);
		linearEditParams.topMargin = (int) (120 * scale);
		linearEditText.setGravity(Gravity.CENTER_HORIZONTAL);

		// 当前用户
		LinearLayout.LayoutParams linearcurrentuserParams = new LinearLayout.LayoutParams(
				(int) (506 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearcurrentuser = new LinearLayout(context);
		linearcurrentuser.setLayoutParams(linearcurrentuserParams);
		linearcurrentuser.setOrientation(LinearLayout.HORIZONTAL);
		linearcurrentuser.setGravity(Gravity.CENTER_VERTICAL);
		TextView currentuser_title = new TextView(context);
		currentuser_title.setTextColor(Color.rgb(0, 0, 0));
		// Label text is the localized current-user string followed by a full-width colon and a
		// space.
		currentuser_title
				.setText(UiStringValues.MANAGERACCOUNTWINDOW_CURRENTUSER[UiStringValues.LANGUAGEINDEX]
						+ "： ");
		currentuser_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		resetpassword_currentuser.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26
				* scale);
		linearcurrentuser.addView(currentuser_title);
		linearcurrentuser.addView(resetpassword_currentuser);
		linearEditText.addView(linearcurrentuser);

		// 输入验证码EditText
		Drawable bgDrawable = UiPublicFunctions.getMyDrable(context,
				UiStringValues.POPWINDOWPICPATH + "inputbox.png");

		LinearLayout.LayoutParams editusernameParams = new LinearLayout.LayoutParams(
				(int) (506 * scale), (int) (66 * scale));
		resetpassword_checkcode
				.setHint(UiStringValues.FINDPASSWORD_INPUTCHECKCODE[UiStringValues.LANGUAGEINDEX]);
		resetpassword_checkcode.setLayoutParams(editusernameParams);
		resetpassword_checkcode.setMinLines(1);
		resetpassword_checkcode.setBackgroundDrawable(new BitmapDrawable());
		resetpassword_checkcode.setGravity(Gravity.CENTER_VERTICAL);
		resetpassword_checkcode.setPadding((int) (10 * scale), 0, 0, 0);
		resetpassword_checkcode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26
				* scale);
		resetpassword_checkcode.setTextColor(Color.rgb(0, 0, 0));
		// This inputbox Drawable overrides the empty BitmapDrawable set above, so here the field
		// itself carries the frame image; the same instance is shared by all three fields.
		resetpassword_checkcode.setBackgroundDrawable(bgDrawable);
		linearEditText.addView(resetpassword_checkcode);

		// 输入新密码-1-EditText

		LinearLayout.LayoutParams editpasswordParams = new LinearLayout.LayoutParams(
				(int) (506 * scale), (int) (66 * scale));
		editpasswordParams.topMargin = (int) (10 * scale);
		resetpassword_neweditpassword1
				.setHint(UiStringValues.FINDPASSWORD_INPUTPASSWROD[UiStringValues.LANGUAGEINDEX]);
		resetpassword_neweditpassword1.setLayoutParams(editpasswordParams);
		// The password variation masks the typed characters and is combined with TYPE_CLASS_TEXT,
		// the class it belongs to.
		resetpassword_neweditpassword1.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		resetpassword_neweditpassword1.setMinLines(1);
		resetpassword_neweditpassword1.setBackgroundDrawable(new BitmapDrawable());
		resetpassword_neweditpassword1.setGravity(Gravity.CENTER_VERTICAL);
		resetpassword_neweditpassword1
				.setPadding((int) (10 * scale), 0, 0, 0);
		resetpassword_neweditpassword1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26
				* scale);
		resetpassword_neweditpassword1.setTextColor(Color.rgb(0, 0, 0));
		resetpassword_neweditpassword1.setBackgroundDrawable(bgDrawable);
		linearEditText.addView(resetpassword_neweditpassword1);

		// 再次输入新密码-2-EditText

		resetpassword_neweditpassword2
				.setHint(UiStringValues.FINDPASSWORD_CHECKPASSWROD[UiStringValues.LANGUAGEINDEX]);
		// Shares editpasswordParams with the first password field, so both get the 10-design-px
		// top margin.
		resetpassword_neweditpassword2.setLayoutParams(editpasswordParams);
		resetpassword_neweditpassword2.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		resetpassword_neweditpassword2.setMinLines(1);
		resetpassword_neweditpassword2.setBackgroundDrawable(new BitmapDrawable());
		resetpassword_neweditpassword2.setGravity(Gravity.CENTER_VERTICAL);
		resetpassword_neweditpassword2
				.setPadding((int) (10 * scale), 0, 0, 0);
		resetpassword_neweditpassword2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26
				* scale);
		resetpassword_neweditpassword2.setTextColor(Color.rgb(0, 0, 0));
		resetpassword_neweditpassword2.setBackgroundDrawable(bgDrawable);
		linearEditText.addView(resetpassword_neweditpassword2);
		// --------------保存------------//
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) (370 * scale), (int) (66 * scale));
		buttonParams.topMargin = (int) (15 * scale);
		resetpassword_button.setLayoutParams(buttonParams);
		resetpassword_button.setGravity(Gravity.CENTER);
		resetpassword_button.setPadding(0, 0, 0, 0);
		resetpassword_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		resetpassword_button.setTextColor(Color.WHITE);
		resetpassword_button
				.setText(UiStringValues.MANAGERACCOUNTWINDOW_SAVE[UiStringValues.LANGUAGEINDEX]);
		resetpassword_button.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
				context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
		resetpassword_button.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(
											context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(
											context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton.png"));
				}
				return false;
			}
		});
		resetpassword_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// reSetPwd validates the inputs before anything is sent.
				reSetPwd();
			}
		});

		// ------------重新获取验证码------------//
		buttonReGetCheckCode.setLayoutParams(buttonParams);
		buttonReGetCheckCode.setGravity(Gravity.CENTER);
		buttonReGetCheckCode.setPadding(0, 0, 0, 0);
		buttonReGetCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		buttonReGetCheckCode.setTextColor(Color.WHITE);
		buttonReGetCheckCode.setText(UiStringValues.FINDPASSWORD_REGETCODE[UiStringValues.LANGUAGEINDEX]);
		buttonReGetCheckCode.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
				context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
		buttonReGetCheckCode.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(
											context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v)
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrable(
											context,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton.png"));
				}
				return false;
			}
		});
		buttonReGetCheckCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same path as the first screen's button, so the 60-second throttle applies, and
				// since isReGetcode is already true a success here only shows the tip.
				getVerifyCode();
			}
		});

		linearEditText.addView(resetpassword_button);
		linearEditText.addView(buttonReGetCheckCode);
		basePopWindowLayout.addView(linearWindowTitle);
		basePopWindowLayout.addView(linearEditText);
		return basePopWindowLayout;
	}

	/**
	 * 找回账号UI
	 */
	public View createFindAccountUi() {
		// Builds the find-account screen in the same frame layout as createMyUi: a title and one
		// address field at 138 with a submit button 42 below it.
		RelativeLayout retAbsoluteLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams retlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		retAbsoluteLayout.setLayoutParams(retlayoutParams);
		BasePopWindow basePopWindowLayout = new BasePopWindow(context, scale,
				false, true, true, this);
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (427 * scale));
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		baseWindowparmsParams.topMargin = (int) (62 * scale);

		// 找回账号
		RelativeLayout.LayoutParams linearWindowTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		linearWindowTitleParams.topMargin = (int) (50 * scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView textWindowTitle = new TextView(context);
		textWindowTitle.setTextColor(Color.rgb(0, 0, 0));
		textWindowTitle
				.setText(UiStringValues.FINDPASSWORD_FOUNDACCTOUNT[UiStringValues.LANGUAGEINDEX]);
		TextPaint tp = textWindowTitle.getPaint();
		tp.setFakeBoldText(true);
		textWindowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		linearWindowTitle.addView(textWindowTitle);

		// --------------编辑框------------//
		RelativeLayout.LayoutParams linearMiddleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearMiddle = new LinearLayout(context);
		linearMiddle.setLayoutParams(linearMiddleParams);
		linearMiddle.setOrientation(LinearLayout.VERTICAL);
		linearMiddleParams.topMargin = (int) (138 * scale);
		linearMiddle.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams edittextFindAccountParams = new LinearLayout.LayoutParams(
				(int) (370 * scale), (int) (60 * scale));
		edittextFindAccount.setTextColor(Color.rgb(0, 0, 0));
		edittextFindAccount.setLayoutParams(edittextFindAccountParams);
		edittextFindAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		edittextFindAccount.setPadding((int) (12 * scale), 0, 0, 0);
		edittextFindAccount.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
				context, UiStringValues.POPWINDOWPICPATH + "inputbox.png"));
		edittextFindAccount
				.setHint(UiStringValues.FINDPASSWORD_INPUTBOUNDEMAILORMOBILE[UiStringValues.LANGUAGEINDEX]);
		edittextFindAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Edits here also clear oldTime, the same value getVerifyCode checks.
				oldTime = -1;
			}
		});

		linearMiddle.addView(edittextFindAccount);
		// ----------------------------------找回账号-ButtonfindAccount----------------//
		LinearLayout.LayoutParams buttonfindAccountParams = new LinearLayout.LayoutParams(
				(int) (370 * scale), (int) (60 * scale));
		buttonfindAccountParams.topMargin = (int) (42 * scale);
		Button buttonfindAccount = new Button(context);
		buttonfindAccount.setLayoutParams(buttonfindAccountParams);
		buttonfindAccount.setPadding(0, 0, 0, 0);
		buttonfindAccount.setGravity(Gravity.CENTER);
		buttonfindAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		buttonfindAccount.setBackgroundDrawable(UiPublicFunctions.getMyDrable(
				context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
		buttonfindAccount.setTextColor(Color.WHITE);
		tp = buttonfindAccount.getPaint();
		tp.setFakeBoldText(true);
		buttonfindAccount
				.setText(UiStringValues.FINDPASSWORD_FOUNDACCTOUNT[UiStringValues.LANGUAGEINDEX]);
		buttonfindAccount.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Same pressed and released image swap as the other buttons; returning false
					// keeps the click working.
					v.setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(
									context,
									UiStringValues.POPWINDOWPICPATH
											+ "longbluebutton_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(
									context,
									UiStringValues.POPWINDOWPICPATH
											+ "longbluebutton.png"));
				}
				return false;
			}
		});
		buttonfindAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// findAccountClick validates the address before sending.
				findAccountClick();
			}
		});

		linearMiddle.addView(buttonfindAccount);

		basePopWindowLayout.addView(linearWindowTitle);
		basePopWindowLayout.addView(linearMiddle);
		retAbsoluteLayout.addView(basePopWindowLayout);
		return retAbsoluteLayout;
	}

	/**
	 * 重置密码
	 */
	private void reSetPwd() {
		// Checks run in order and stop at the first failure: an empty code, then newPassword1
		// failing ToolsUtil.checkPassword, then a mismatch. An empty code is reported even when
		// both passwords are fine; only newPassword1 is checked by checkPassword, and the second
		// only has to equal it after trimming.
		String newPassword1 = resetpassword_neweditpassword1.getText().toString().trim();
		String newPassword2 = resetpassword_neweditpassword2.getText().toString().trim();
		String yanzhengmaText = resetpassword_checkcode.getText().toString().trim();
		if (TextUtils.isEmpty(yanzhengmaText)) {
			TipToast.getToast(context).show(
					UiStringValues.FINDPASSWORD_INPUTCHECKCODE[UiStringValues.LANGUAGEINDEX]);
		} else if (!ToolsUtil.checkPassword(newPassword1)) {
			TipToast.getToast(context).show(
					UiStringValues.REGISTERWINDOW_PASSWORDINPUTERROR[UiStringValues.LANGUAGEINDEX]);
		} else if (!newPassword1.equals(newPassword2)) {
			TipToast.getToast(context).show(
					UiStringValues.REGISTERWINDOW_PASSWORINCONFORMITY[UiStringValues.LANGUAGEINDEX]);
		} else {
			requestResetPwd();
		}
	}

	/**
	 * 请求重置密码
	 */
	private void requestResetPwd() {
		// Sends the reset request. onResult posts 2002, which shows the tip, dismisses the popup
		// and notifies the caller; both error callbacks post 2003, which only shows the tip and
		// leaves the screen open for another try.
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData aData) {
				showToastTips(2002, aData.tips);
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2003, aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				showToastTips(2003, aData.tips);
			}
		}, context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		// The account name comes from the current-user label, and the code and password are read
		// and trimmed again at send time.
		ResetPasswordRequest request = new ResetPasswordRequest(
				mDataCollection,
				resetpassword_currentuser.getText().toString().trim(),
				resetpassword_checkcode.getText().toString().trim(),
				resetpassword_neweditpassword1.getText().toString().trim(),
				gameInfo);
		// All three requests in this class use the UrlDef.UCENTER_TEST_URL constant.
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		ResetPasswordResponse resetPwdResponse = new ResetPasswordResponse(
				mDataCollection);
		mDataEngine.setmResponse(resetPwdResponse);
		// connection() starts the request; the result arrives later through the callback above and
		// nothing here waits for it.
		mDataEngine.connection();
	}

	/**
	 * 去重置密码
	 */
	private void goToResetpassword() {
		// Clears the throttle, dismisses and drops the old window, copies the username, builds the
		// new screen and shows it; nulling mPopupWindow is what makes createPopWindow wrap the new
		// content.
		oldTime = -1;
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		// The username is copied once, at switch time, from the first screen's field.
		resetpassword_currentuser.setText(editusername.getText().toString()
				.trim());
		currentWindowView = createResetPasswordUi();
		showWindow();
	}

	/**
	 * 去找回账号
	 */
	private void goToFindAccount() {
		// Same teardown-and-rebuild order as goToResetpassword, without the username copy.
		oldTime = -1;
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		currentWindowView = createFindAccountUi();
		showWindow();
	}

	/**
	 * 找回账号
	 */
	private void findAccountClick() {
		// Invalid input, as judged by ToolsUtil.checkPhoneAndEmail, gets the email-error tip and
		// no request.
		String phoneNumOrEmil = edittextFindAccount.getText().toString().trim();
		if (!ToolsUtil.checkPhoneAndEmail(phoneNumOrEmil)) {
			TipToast.getToast(context).show(
					UiStringValues.FINDPASSWORD_EMAILERROR[UiStringValues.LANGUAGEINDEX]);
		} else {
			requestForgetAccount();
		}
	}

	/**
	 * 请求找回账号
	 */
	private void requestForgetAccount() {
		// Success posts 2002 with the prompt, which closes the flow; errors post 2003 and leave
		// the screen open.
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData aData) {
				String str = UiStringValues.FINDPASSWORD_SENDACCOUNTPROMPT[UiStringValues.LANGUAGEINDEX];
				// The "xxx" placeholder is replaced with the field's text as read when the
				// callback runs, not when the request was sent.
				str = str.replace("xxx", edittextFindAccount.getText().toString()
						.trim());
				showToastTips(2002, str);
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2003, aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				showToastTips(2003, aData.tips);
			}
		}, context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		ForgetAccountRequest request = new ForgetAccountRequest(mDataCollection,
				edittextFindAccount.getText().toString().trim(), gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		ForgetAccountResponse forgetAccountResponse = new ForgetAccountResponse(
				mDataCollection);
		mDataEngine.setmResponse(forgetAccountResponse);
		mDataEngine.connection();
	}

	/**
	 * 发送验证码
	 */
	private void getVerifyCode() {
		// Throttles code requests per 60 seconds. First click at t=1000 sets oldTime 1000 and
		// sends; a click at 1030 gives 30, which is under 60, so it only logs; a click at 1065
		// gives 65, so it sends and sets oldTime to 1065.
		String phoneNumOrEmil = editSecurityInfo.getText().toString().trim();
		if (!ToolsUtil.checkPhoneAndEmail(phoneNumOrEmil)) {
			TipToast.getToast(context).show(
					UiStringValues.FINDPASSWORD_EMAILERROR[UiStringValues.LANGUAGEINDEX]);
		} else {

			// Dividing currentTimeMillis by 1000 gives whole seconds, the same unit oldTime is
			// stored in.
			long currentTime = System.currentTimeMillis() / 1000;
			if (oldTime == -1) {
				oldTime = currentTime;
				requestGetVerifyCode();
				GLogUtils.d("lyx", "发送验证码 ");
			} else {
				long timeLong = System.currentTimeMillis() / 1000 - oldTime;
				// A blocked click is only logged; the user gets no tip.
				if (timeLong < 60) {
					GLogUtils.d("lyx", "60秒内不能重复点  " + "现在是 " + timeLong + " 秒");
				} else {
					oldTime = currentTime;
					requestGetVerifyCode();
					GLogUtils.d("lyx", "发送验证码 重新发送");
				}
			}

		}
	}

	/**
	 * 请求发送验证码
	 */
	private void requestGetVerifyCode() {
		// Requests a verification code. Success posts 2001 with a prompt naming the address, which
		// switches to the reset screen the first time; errors post 2003.
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData aData) {
				// The "xxx" placeholder in the prompt becomes the address read from
				// editSecurityInfo when the callback runs.
				String str = UiStringValues.FINDPASSWORD_SENDCODEPROMPT[UiStringValues.LANGUAGEINDEX];
				str = str.replace("xxx", editSecurityInfo.getText().toString()
						.trim());
				showToastTips(2001, str);
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2003, aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				showToastTips(2003, aData.tips);
			}
		}, context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		String bandNum = editSecurityInfo.getText().toString().trim();
		String popenType = "0";
		if (bandNum.indexOf("@") != -1) {
			popenType = "1";
		}
		String checkType = "2";
		// Sends the username from the first screen's field together with the trimmed address.
		SendCheckCodeRequest request = new SendCheckCodeRequest(mDataCollection,
				editusername.getText().toString().trim(), bandNum, checkType,
				popenType, gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		SendCheckCodeResponse sendCheckCodeResponse = new SendCheckCodeResponse(
				mDataCollection);
		mDataEngine.setmResponse(sendCheckCodeResponse);
		mDataEngine.connection();
	}

	// ##########################PopWindowInterface########################
	@Override
	public void closewindow() {
		// Dismisses and then calls the caller's listener directly, because this class's own
		// onDismiss does nothing.
		mPopupWindow.dismiss();
		onDismissListener.onDismiss();
	}

	/**
	 * Behaves the same as closewindow.
	 */
	@Override
	public void backbuttonclick() {
		mPopupWindow.dismiss();
		onDismissListener.onDismiss();
	}

	// ##########################OnDismissListener##############################
	@Override
	public void onDismiss() {
	}
	
	/**
	 * A Handler built with no arguments is bound to the Looper of the thread that constructs this
	 * object, so tips posted from network callbacks are shown on that thread. 2001 shows a tip and
	 * the first time opens the reset screen, 2002 shows a tip and ends the flow, 2003 only shows a
	 * tip.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 2001:
				TipToast.getToast(context).show(tips);
				// Only the first successful send switches screens; later ones, such as from the
				// re-get button, just show the tip.
				if (!isReGetcode) {
					isReGetcode = true;
					goToResetpassword();
				}
				break;
			case 2002:
				TipToast.getToast(context).show(tips);
				// Dismissing goes through the empty onDismiss, so the caller's listener is called
				// on the next line.
				mPopupWindow.dismiss();
				onDismissListener.onDismiss();
				break;
			case 2003:
				TipToast.getToast(context).show(tips);
				break;

			case 20031:
				// Shows the tip with showAtTop instead of the default show.
				TipToast.getToast(context).showAtTop(tips);
				break;
			}
		}

	};
	/**
	 * Packs the code into what and the text into obj, and queues the message for mHandler;
	 * obtainMessage takes a message from the shared pool instead of allocating one.
	 */
	protected void showToastTips(int mWhat, String tips) {
		Message msg = mHandler.obtainMessage();
		msg.what = mWhat;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}
}
