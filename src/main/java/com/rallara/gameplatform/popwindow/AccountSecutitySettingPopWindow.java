/*
 * Shows a centered popup in which the signed-in user links an email or phone number to the
 * account: they request a check code, then submit it for verification. The constructor reads the
 * stored username, creates the input widgets and shows the window at once; createMyUi lays out
 * every widget by scaling sizes from a 610x550 design. The fetch button checks the input, keeps a
 * 60-second gap between sends in oldTime, and sends a SendCheckCodeRequest. The finish button
 * checks both fields and sends a VerifyCheckcodeRequest. Error results and verification success
 * are posted to mHandler, which shows tips and, on success, dismisses the window and reports 1 to
 * the account listener.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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

import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeRequest;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeResponse;
import com.fl.gamehelper.protocol.ucenter.VerifyCheckcodeRequest;
import com.fl.gamehelper.protocol.ucenter.VerifyCheckcodeResponse;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.util.ToolsUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;

/**
 * 设置账号保密窗口
 * 
 */
public class AccountSecutitySettingPopWindow implements PopWindowInterface,OnDismissListener{
	private GameInfo gameInfo;
	private Context context;
	private PopupWindow mPopupWindow;
	/**
	 * Multiplier from UiPublicFunctions.getScale applied to every design pixel size; with scale
	 * 1.5 the popup is 610*1.5 by 550*1.5, i.e. 915x825 pixels.
	 */
	float scale;

	/**
	 * Created in the constructor so the username can be set before createMyUi places it in the
	 * layout.
	 */
	private TextView currentuser;
	private OnDismissListener onDismissListener;
	private FLOnAccountManagerListener fLOnAccountManagerListener;
	private EditText edittextCheckCode;
	private EditText edittextEmailorMobile;
	private Button buttonOk;
	/**
	 * Seconds since the epoch of the last code send; -1 means nothing has been sent yet, or the
	 * address was edited since, so the next fetch click sends at once.
	 */
	private long oldTime = -1;
	/**
	 * Sizes in design pixels; createPopWindow multiplies them by scale to get the real window
	 * size.
	 */
	int designWidth = 610;// 设计界面的宽度
	int designHeight = 550;

	public AccountSecutitySettingPopWindow(Context context, GameInfo gameInfo,
			FLOnAccountManagerListener fLOnAccountManagerListener, OnDismissListener onDismissListener) {
		this.context = context;
		this.gameInfo = gameInfo;
		this.onDismissListener = onDismissListener;
		this.fLOnAccountManagerListener = fLOnAccountManagerListener;
		// Must be computed before showWindow, because createMyUi and createPopWindow size
		// everything from it.
		scale = UiPublicFunctions.getScale(context);

		// These widgets are fields rather than locals of createMyUi because the request and
		// validation methods read their text later.
		currentuser = new TextView(context);
		edittextEmailorMobile = new EditText(context);
		edittextCheckCode = new EditText(context);
		buttonOk = new Button(context);

		PropertiesInfo propertiesInfo = PreferenceUtil
				.getPropertiesInfo(context);
		// With no stored properties the username label is left empty.
		if (propertiesInfo != null) {
			String accountName = propertiesInfo.username;
			currentuser.setText(accountName);
		}

		// Called last so every field above is set before the layout is built and shown.
		showWindow();
	}

	/**
	 * 显示窗口
	 */
	private void showWindow() {
		// A fresh, unattached TextView is passed as the parent view for showAtLocation; the window
		// is placed by Gravity.CENTER with zero offsets.
		TextView tv = new TextView(context);

		createPopWindow(tv);
	}

	public void createPopWindow(View parent) {
		// The popup is built only once; a repeat call reuses it, reapplies the settings and shows
		// it again.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(
					createMyUi(), (int) (scale * designWidth),
					(int) (scale * designHeight));
		}
		// Focusable so the EditTexts can take keyboard input; outside touches do not dismiss it,
		// and ADJUST_RESIZE resizes the window when the soft keyboard opens.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		mPopupWindow.update();

		// Every dismissal, including the one after verification succeeds, goes through onDismiss
		// to the caller's listener.
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * 创建窗口内容
	 */
	public View createMyUi() {
		// The two children added at the end sit in this RelativeLayout only by their top margins:
		// the title at 50*scale and the input column at 120*scale.
		BasePopWindow basePopWindowLayout = new BasePopWindow(context, scale,
				true, false, true, this);
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		// 创建title layout
		RelativeLayout.LayoutParams linearWindowTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		// The margin is set after setLayoutParams but still applies, because the view holds this
		// same params object until layout.
		linearWindowTitleParams.topMargin = (int) (50 * scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView textTitle = new TextView(context);
		textTitle.setTextColor(Color.rgb(0, 0, 0));
		// Each UI string is picked from a per-language array by UiStringValues.LANGUAGEINDEX.
		textTitle
				.setText(UiStringValues.ACCOUNTSECUTITYSETTING_TITLE[UiStringValues.LANGUAGEINDEX]);
		TextPaint tp = textTitle.getPaint();
		tp.setFakeBoldText(true);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		linearWindowTitle.addView(textTitle);

		// 创建 输入框和按钮
		RelativeLayout.LayoutParams linearEditParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearEditText = new LinearLayout(context);
		linearEditText.setLayoutParams(linearEditParams);
		linearEditText.setOrientation(LinearLayout.VERTICAL);
		linearEditParams.topMargin = (int) (120 * scale);
		linearEditText.setGravity(Gravity.CENTER_HORIZONTAL);

		// 当前用户名
		LinearLayout.LayoutParams linearcurrentuserParams = new LinearLayout.LayoutParams(
				(int) (506 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearcurrentuser = new LinearLayout(context);
		linearcurrentuser.setLayoutParams(linearcurrentuserParams);
		linearcurrentuser.setOrientation(LinearLayout.HORIZONTAL);
		linearcurrentuser.setGravity(Gravity.CENTER_VERTICAL);
		TextView currentuser_title = new TextView(context);
		currentuser_title.setTextColor(Color.rgb(0, 0, 0));
		currentuser_title
				.setText(UiStringValues.MANAGERACCOUNTWINDOW_CURRENTUSER[UiStringValues.LANGUAGEINDEX]
						+ "： ");
		currentuser_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		currentuser.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		currentuser.setTextColor(Color.rgb(0, 0, 0));
		linearcurrentuser.addView(currentuser_title);
		linearcurrentuser.addView(currentuser);
		linearEditText.addView(linearcurrentuser);

		// 输入框
		Drawable bgDrawable = UiPublicFunctions
				.getMyDrable(
						context,
						UiStringValues.POPWINDOWPICPATH
								+ "inputbox.png");

		// Row width 506 is the 330 field plus the 16 left margin plus the 160 button
		// (330+16+160=506), so the row lines up with the 506-wide code box below.
		LinearLayout.LayoutParams linearedittextEmailorMobileParams = new LinearLayout.LayoutParams(
				(int) (506 * scale), (int) (66 * scale));
		linearedittextEmailorMobileParams.topMargin = (int) (20 * scale);
		LinearLayout linearedittextEmailorMobile = new LinearLayout(context);
		linearedittextEmailorMobile
				.setLayoutParams(linearedittextEmailorMobileParams);
		linearedittextEmailorMobile.setOrientation(LinearLayout.HORIZONTAL);
		linearedittextEmailorMobile.setGravity(Gravity.TOP);
		linearedittextEmailorMobile.setPadding(0, 0, 0, 0);

		LinearLayout.LayoutParams edittextEmailorMobileParams = new LinearLayout.LayoutParams(
				(int) (330 * scale), (int) (66 * scale));
		edittextEmailorMobile
				.setHint(UiStringValues.ACCOUNTSECUTITYSETTING_INPUTEMAIL[UiStringValues.LANGUAGEINDEX]);
		edittextEmailorMobile.setLayoutParams(edittextEmailorMobileParams);
		edittextEmailorMobile.setMinLines(1);
		edittextEmailorMobile.setGravity(Gravity.CENTER_VERTICAL);
		edittextEmailorMobile.setPadding((int) (10 * scale), 0, 0, 0);
		edittextEmailorMobile.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				26 * scale);
		edittextEmailorMobile.setTextColor(Color.rgb(0, 0, 0));
		edittextEmailorMobile.setBackgroundDrawable(bgDrawable);

		// Only afterTextChanged does any work here.
		edittextEmailorMobile.addTextChangedListener(new TextWatcher() {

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
				// Any edit to the address clears the cooldown, so a code for a new address can be
				// requested at once without waiting out the 60 seconds.
				oldTime = -1;

			}
		});

		linearedittextEmailorMobile.addView(edittextEmailorMobile);

		// 获取验证码按钮
		LinearLayout.LayoutParams buttonGetCheckCodeParams = new LinearLayout.LayoutParams(
				(int) (160 * scale), (int) (66 * scale));
		buttonGetCheckCodeParams.leftMargin = (int) (16 * scale);
		Button buttonGetCheckCode = new Button(context);
		buttonGetCheckCode.setLayoutParams(buttonGetCheckCodeParams);
		buttonGetCheckCode.setGravity(Gravity.CENTER);
		buttonGetCheckCode.setPadding(0, 0, 0, 0);
		buttonGetCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		buttonGetCheckCode.setTextColor(Color.WHITE);
		buttonGetCheckCode
				.setText(UiStringValues.ACCOUNTSECUTITYSETTING_GETCODE[UiStringValues.LANGUAGEINDEX]);

		buttonGetCheckCode.setBackgroundDrawable(UiPublicFunctions
				.getMyDrable(context, UiStringValues.POPWINDOWPICPATH
						+ "bluebutton.png"));

		// Swaps between the normal and pressed images on down and up.
		buttonGetCheckCode.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 按下时切换成点击背景
					((Button) v).setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(
									context,
									UiStringValues.POPWINDOWPICPATH
											+ "bluebutton_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v).setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(
									context,
									UiStringValues.POPWINDOWPICPATH
											+ "bluebutton.png"));
				}
				// Returning false leaves the event unconsumed, so the normal click handling still
				// runs and onClick fires.
				return false;
			}
		});

		buttonGetCheckCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// All checking and the resend limit are handled in getVerifyCode.
				getVerifyCode();

			}
		});
		linearedittextEmailorMobile.addView(buttonGetCheckCode);
		linearEditText.addView(linearedittextEmailorMobile);

		// 输入验证码
		LinearLayout.LayoutParams editpasswordParams = new LinearLayout.LayoutParams(
				(int) (506 * scale), (int) (66 * scale));
		editpasswordParams.topMargin = (int) (15 * scale);
		edittextCheckCode
				.setHint(UiStringValues.FINDPASSWORD_INPUTCHECKCODE[UiStringValues.LANGUAGEINDEX]);
		edittextCheckCode.setLayoutParams(editpasswordParams);
		edittextCheckCode.setMinLines(1);
		edittextCheckCode.setGravity(Gravity.CENTER_VERTICAL);
		edittextCheckCode.setPadding((int) (10 * scale), 0, 0, 0);
		edittextCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		edittextCheckCode.setTextColor(Color.rgb(0, 0, 0));
		edittextCheckCode.setBackgroundDrawable(bgDrawable);
		linearEditText.addView(edittextCheckCode);

		// 完成按钮
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) (370 * scale), (int) (66 * scale));
		buttonParams.topMargin = (int) (30 * scale);
		buttonOk.setLayoutParams(buttonParams);
		buttonOk.setGravity(Gravity.CENTER);
		buttonOk.setPadding(0, 0, 0, 0);
		buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		buttonOk.setTextColor(Color.WHITE);
		buttonOk.setText(UiStringValues.ACCOUNTSECUTITYSETTING_CHECKFINISH[UiStringValues.LANGUAGEINDEX]);
		buttonOk.setBackgroundDrawable(UiPublicFunctions
				.getMyDrable(context, UiStringValues.POPWINDOWPICPATH
						+ "longbluebutton.png"));

		// Same pressed-image swap as the fetch button, using the long button images.
		buttonOk.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 按下时切换成点击背景
					((Button) v).setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(
									context,
									UiStringValues.POPWINDOWPICPATH
											+ "longbluebutton_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v).setBackgroundDrawable(UiPublicFunctions
							.getMyDrable(
									context,
									UiStringValues.POPWINDOWPICPATH
											+ "longbluebutton.png"));
				}
				return false;
			}
		});

		buttonOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 // Validation happens in toCheckVerifyCode before any request is sent.
				 toCheckVerifyCode();
			}
		});
		linearEditText.addView(buttonOk);

		// 提示
		LinearLayout.LayoutParams linearMemoParams = new LinearLayout.LayoutParams(
				(int) (506 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
		linearMemoParams.topMargin = (int) (30 * scale);
		LinearLayout linearMemo = new LinearLayout(context);
		linearMemo.setLayoutParams(linearMemoParams);
		linearMemo.setOrientation(LinearLayout.HORIZONTAL);
		linearMemo.setGravity(Gravity.CENTER);
		TextView textViewMemo = new TextView(context);
		textViewMemo.setTextColor(Color.rgb(0, 0, 0));
		textViewMemo
				.setText(UiStringValues.ACCOUNTSECUTITYSETTING_INPUTEMAILFORFINDPASSWORD[UiStringValues.LANGUAGEINDEX]);
		textViewMemo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		linearMemo.addView(textViewMemo);
		linearEditText.addView(linearMemo);

		// The title and the input column are both positioned by their top margins inside the base
		// layout.
		basePopWindowLayout.addView(linearWindowTitle);
		basePopWindowLayout.addView(linearEditText);
		return basePopWindowLayout;
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// The trimmed input must pass ToolsUtil.checkPhoneAndEmail; if it fails, only an error
		// toast is shown and oldTime is left unchanged.
		if (!ToolsUtil.checkPhoneAndEmail(edittextEmailorMobile.getText()
				.toString().trim())) {
			TipToast.getToast(context).show(
					UiStringValues.FINDPASSWORD_EMAILERROR[UiStringValues.LANGUAGEINDEX]);
			
		} else {

			// Whole seconds, the same unit as oldTime.
			long currentTime = System.currentTimeMillis() / 1000;
			// 第一次点
			if (oldTime == -1) {
				// oldTime is set before the request goes out, so the cooldown starts even if the
				// send later fails.
				oldTime = currentTime;
				requestGetVerifyCode();
				GLogUtils.d("lyx", "发送验证码 ");
			} else {
				// Example: first send at t=1000 sets oldTime=1000; a click at 1045 gives 45, which
				// is under 60, so it only logs, with no toast and no request; a click at 1060
				// gives 60, sends, and sets oldTime=1060.
				long timeLong = ((System.currentTimeMillis()) / 1000 - oldTime);
				if (timeLong < 60) {
					GLogUtils.d("lyxpay", "60秒内不能重复点  现在是 " + timeLong + " 秒");
				} else {
					oldTime = currentTime;
					requestGetVerifyCode();
					GLogUtils.d("lyx", "发送验证码 重新发送");
				}

			}
		}

	}

	/** 获取验证码请求 */
	private void requestGetVerifyCode() {

		// On success the prompt's "xxx" is replaced by the address text as it reads when the
		// callback runs, and shown directly; both failure paths go through showToastTips with
		// 2003.
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {

			@Override
			public void onResult(ResponseData aData) {
				String str = UiStringValues.FINDPASSWORD_SENDCODEPROMPT[UiStringValues.LANGUAGEINDEX];
				str = str.replace("xxx", edittextEmailorMobile.getText()
						.toString().trim());
				TipToast.getToast(context).show(str);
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

		// The DataCollection carries gameInfo, and the same instance feeds both the request and
		// the response.
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		// The trimmed address is read again here rather than passed in from getVerifyCode;
		// popenType and checkType are both fixed at "1".
		String bandNum = edittextEmailorMobile.getText().toString().trim();
		String popenType="1";
		String checkType="1";
		// The username comes from stored preferences at send time, not from the label text.
		String username = PreferenceUtil.getPropertiesInfo(context).username;
		SendCheckCodeRequest request = new SendCheckCodeRequest(mDataCollection,
				username, bandNum, checkType, popenType,  gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		// Request and response must both be set on the engine before connection() starts the
		// exchange.
		mDataEngine.setmRequest(request);
		SendCheckCodeResponse sendCheckCodeResponse = new SendCheckCodeResponse(
				mDataCollection);
		mDataEngine.setmResponse(sendCheckCodeResponse);
		mDataEngine.connection();

	}

	/**
	 * 确定验证验证码
	 */
	private void toCheckVerifyCode() {
		// The address check is the same as the one in getVerifyCode, and then the trimmed code
		// must be non-empty; only when both pass is the verification sent.
		if (!ToolsUtil.checkPhoneAndEmail(edittextEmailorMobile.getText()
				.toString().trim())) {
			TipToast.getToast(context).show(
					UiStringValues.FINDPASSWORD_EMAILERROR[UiStringValues.LANGUAGEINDEX]);
		} else if (TextUtils
				.isEmpty(edittextCheckCode.getText().toString().trim())) {
			TipToast.getToast(context).show(
					UiStringValues.ACCOUNTSECUTITYSETTING_CHECKCODEERROR[UiStringValues.LANGUAGEINDEX]);
		} else {
			requestCheckVerifyCode();
		}

	}

	/** 校验验证码请求 */
	private void requestCheckVerifyCode() {

		// Success posts 2002 with the server tips, which closes the window in mHandler; both
		// failure paths post 2003, which only shows the tips.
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
		String username = PreferenceUtil.getPropertiesInfo(context).username;
		// Arguments in order: stored username, trimmed code, trimmed address, gameInfo.
		VerifyCheckcodeRequest request = new VerifyCheckcodeRequest(
				mDataCollection, username, edittextCheckCode.getText()
						.toString().trim(), edittextEmailorMobile.getText()
						.toString().trim(), gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		VerifyCheckcodeResponse verifyResponse = new VerifyCheckcodeResponse(
				mDataCollection);
		mDataEngine.setmResponse(verifyResponse);
		mDataEngine.connection();
	}

	/**
	 * Results are sent through mHandler, so the toast, the dismissal and the listener call run on
	 * the thread whose Looper the handler took when this window was built.
	 */
	protected void showToastTips(int mWhat, String tips) {
		Message msg = mHandler.obtainMessage();
		msg.what = mWhat;
		msg.obj = tips;
		mHandler.sendMessage(msg);

	}

	/**
	 * As a field initializer, this runs before the constructor body, so the handler exists before
	 * any request can be sent.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			switch (msg.what) {
			// The window is dismissed first, which also fires onDismiss, and only then is
			// OnSettingComplete(1) called on the account listener.
			case 2002:
				TipToast.getToast(context).show(tips);
				mPopupWindow.dismiss();
				//保密设置成功
				fLOnAccountManagerListener.OnSettingComplete(1);
				break;
			// Failure shows the tips and leaves the window open so the user can retry.
			case 2003:
				TipToast.getToast(context).show(tips);
				break;
			case 20031:
				 TipToast.getToast(context).showAtTop(tips);
				break;
			// Any other code is ignored.
			default:
				break;
			}

		}
	};

	@Override
	public void onDismiss() {
		// Passes the dismissal on to the listener given to the constructor.
		onDismissListener.onDismiss();

	}

	@Override
	public void backbuttonclick() {

		// Dismissing here reaches the caller through onDismiss, because this window registered
		// itself as the popup's dismiss listener.
		mPopupWindow.dismiss();
	}

	@Override
	public void closewindow() {

		// Same path as backbuttonclick: dismiss, then onDismiss notifies the caller.
		mPopupWindow.dismiss();
	}

}
