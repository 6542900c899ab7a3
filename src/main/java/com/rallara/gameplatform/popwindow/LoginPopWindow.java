/*
 * The constructor either calls requestLogin at once (auto-login with both stored values present,
 * no window shown) or builds and shows the window. Each request uses a new NetDataEngine whose
 * callbacks never touch the UI; they send message 2019 or 2003 to mHandler, which either dismisses
 * the window and notifies the listener, or shows the tip and brings the window up. The
 * find-password and register windows take this one's place while open: it is dismissed first and
 * shown again when they end, with the same views, so typed text survives.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.LoginRequest;
import com.fl.gamehelper.protocol.ucenter.LoginResponse;
import com.fl.gamehelper.ui.util.KeyUtil;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.util.ToolsUtil;
import com.fl.gamehelper.ui.widget.DropDownBuilder;
import com.fl.gamehelper.ui.widget.TipToast;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * The login hub of the platform account: account and password fields with a drop-down of the
 * accounts logged in on this device, the login button, and the entries to find a password and to
 * register. With isAutoLogin and a stored password it logs in at once without showing anything,
 * and shows the window only if that fails. A successful login stores the account and its password
 * and tells the login listener.
 */
public class LoginPopWindow implements PopWindowInterface, OnDismissListener {

	private Context context;
	private GameInfo gameInfo;
	private FLOnLoginListener loginListener;
	/**
	 * Design-to-pixel factor from UiPublicFunctions.getScale, applied to every size below.
	 */
	private float scale;
	/**
	 * Created on first show and reused afterwards, like loginView, so the fields keep their text
	 * between shows.
	 */
	private PopupWindow mPopupWindow;
	private View loginView;
	private LinearLayout linearusername;
	private EditText editusername, editpassword;
	/**
	 * Window size in design units; with scale 1.5 the window is 915 by 825 px.
	 */
	private int designWidth = 610;
	private int designHeight = 550;

	public LoginPopWindow(Context context, boolean isAutoLogin, String userName, String password,
			GameInfo gameInfo, FLOnLoginListener loginListener) {
		this.context = context;
		this.gameInfo = gameInfo;
		this.loginListener = loginListener;
		scale = UiPublicFunctions.getScale(context);
		// The fields are made before any view is built, so the stored name and password are in
		// them even when auto-login never shows the window.
		editusername = new EditText(context);
		editpassword = new EditText(context);
		editusername.setText(userName);
		editpassword.setText(password);
		// Auto-login skips the format checks in login; if the server refuses, the 2003 branch
		// shows the window for the first time.
		if (isAutoLogin && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			requestLogin(userName, password);
		} else {
			showWindow();
		}
	}

	private void showWindow() {
		if (loginView == null) {
			loginView = createMyUi();
		}
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(loginView, (int) (scale * designWidth), (int) (scale * designHeight));
		}
		// Focusable so the fields can take the keyboard; ADJUST_RESIZE lets the window shrink
		// above the keyboard.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(this);
		// Centred on the screen with no offset.
		mPopupWindow.showAtLocation(new TextView(context), Gravity.CENTER, 0, 0);
	}

	private void dismissWindow() {
		// Does nothing when the window was never created or is already hidden, so any path may
		// call it.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public View createMyUi() {
		// Only the close button is shown; its click reaches closewindow below.
		BasePopWindow basePopWindowLayout = new BasePopWindow(context, scale, false, false, true, this);
		basePopWindowLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// 标题
		RelativeLayout.LayoutParams linearWindowTitleParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Title 50 design units from the top and inputs from 130, so the inputs start below the
		// title.
		linearWindowTitleParams.topMargin = (int) (50 * scale);
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView textTitle = new TextView(context);
		textTitle.setTextColor(Color.rgb(0, 0, 0));
		textTitle.setText(UiStringValues.LOGINWINDOW_TITLE[UiStringValues.LANGUAGEINDEX]);
		TextPaint tp = textTitle.getPaint();
		tp.setFakeBoldText(true);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		linearWindowTitle.addView(textTitle);

		// 输入框
		RelativeLayout.LayoutParams linearEditParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearEditParams.topMargin = (int) (130 * scale);
		LinearLayout linearEditText = new LinearLayout(context);
		linearEditText.setLayoutParams(linearEditParams);
		linearEditText.setOrientation(LinearLayout.VERTICAL);
		linearEditText.setGravity(Gravity.CENTER_HORIZONTAL);
		Drawable inputDrawable = UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "inputbox.png");

		// 帐号，带已登录帐号的下拉框
		linearusername = new LinearLayout(context);
		// 506 units wide: 450 for the name field, a 12-unit margin and 24 for the arrow, 486 in
		// all.
		linearusername.setLayoutParams(new LinearLayout.LayoutParams((int) (506 * scale), (int) (66 * scale)));
		linearusername.setOrientation(LinearLayout.HORIZONTAL);
		linearusername.setGravity(Gravity.CENTER_VERTICAL);
		linearusername.setBackgroundDrawable(inputDrawable);
		editusername.setLayoutParams(new LinearLayout.LayoutParams((int) (450 * scale), (int) (66 * scale)));
		editusername.setHint(UiStringValues.LOGINWINDOW_EDITUSERNAMEHINT[UiStringValues.LANGUAGEINDEX]);
		editusername.setSingleLine(true);
		styleEdit(editusername);
		editusername.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A chosen or typed account that has a stored password brings it along.
				String pwd = PreferenceUtil.getPwd(context, s.toString().trim());
				if (!TextUtils.isEmpty(pwd)) {
					editpassword.setText(pwd);
				}
			}
		});
		linearusername.addView(editusername);
		ImageView imageDrop = new ImageView(context);
		LinearLayout.LayoutParams dropParams = new LinearLayout.LayoutParams((int) (24 * scale), (int) (41 * scale));
		dropParams.leftMargin = (int) (12 * scale);
		imageDrop.setLayoutParams(dropParams);
		imageDrop.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "rightarrow.png"));
		imageDrop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAccountList();
			}
		});
		linearusername.addView(imageDrop);
		linearEditText.addView(linearusername);

		// 密码
		LinearLayout.LayoutParams editpasswordParams = new LinearLayout.LayoutParams((int) (506 * scale), (int) (66 * scale));
		editpasswordParams.topMargin = (int) (15 * scale);
		editpassword.setLayoutParams(editpasswordParams);
		editpassword.setHint(UiStringValues.LOGINWINDOW_EDITPASSWORDHINT[UiStringValues.LANGUAGEINDEX]);
		editpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		styleEdit(editpassword);
		// Must follow styleEdit, which clears the background to an empty drawable and would
		// otherwise hide the input box.
		editpassword.setBackgroundDrawable(inputDrawable);
		linearEditText.addView(editpassword);

		// 登录按钮
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) (370 * scale), (int) (66 * scale));
		buttonParams.topMargin = (int) (30 * scale);
		Button loginButton = new Button(context);
		loginButton.setLayoutParams(buttonParams);
		loginButton.setGravity(Gravity.CENTER);
		loginButton.setPadding(0, 0, 0, 0);
		loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		loginButton.setTextColor(Color.WHITE);
		loginButton.getPaint().setFakeBoldText(true);
		loginButton.setText(UiStringValues.LOGINWINDOW_LOGINBUTTONTEXT[UiStringValues.LANGUAGEINDEX]);
		loginButton.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
		// Returns false, so the touch is not consumed and the click listener below still fires;
		// only down and up swap pictures.
		loginButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
				}
				return false;
			}
		});
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed before checking, so surrounding spaces never reach the
				// server or the stored password.
				login(editusername.getText().toString().trim(), editpassword.getText().toString().trim());
			}
		});
		linearEditText.addView(loginButton);

		// 找回密码与注册
		LinearLayout.LayoutParams linearLinksParams = new LinearLayout.LayoutParams((int) (506 * scale), LayoutParams.WRAP_CONTENT);
		linearLinksParams.topMargin = (int) (25 * scale);
		LinearLayout linearLinks = new LinearLayout(context);
		linearLinks.setLayoutParams(linearLinksParams);
		linearLinks.setOrientation(LinearLayout.HORIZONTAL);
		TextView textForgot = link(UiStringValues.LOGINWINDOW_FORGOTPASSWORDTEXT[UiStringValues.LANGUAGEINDEX]);
		// Weight 1 with zero width gives the forgot link all the spare room, pushing the register
		// link to the right end.
		textForgot.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		textForgot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFindPassword();
			}
		});
		TextView textRegister = link(UiStringValues.LOGINWINDOW_REGACCOUNTTEXT[UiStringValues.LANGUAGEINDEX]);
		textRegister.setGravity(Gravity.RIGHT);
		textRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRegister();
			}
		});
		linearLinks.addView(textForgot);
		linearLinks.addView(textRegister);
		linearEditText.addView(linearLinks);

		basePopWindowLayout.addView(linearWindowTitle);
		basePopWindowLayout.addView(linearEditText);
		return basePopWindowLayout;
	}

	private void styleEdit(EditText edit) {
		edit.setTextColor(Color.rgb(0, 0, 0));
		edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		edit.setPadding((int) (10 * scale), 0, 0, 0);
		edit.setGravity(Gravity.CENTER_VERTICAL);
		// An empty drawable removes the EditText's own background so the row's picture shows
		// through.
		edit.setBackgroundDrawable(new BitmapDrawable());
	}

	private TextView link(String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.rgb(5, 117, 251));
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		view.getPaint().setFakeBoldText(true);
		return view;
	}

	/**
	 * The accounts that logged in on this device: every account with a stored password.
	 */
	private ArrayList<String> savedAccounts() {
		ArrayList<String> names = new ArrayList<String>();
		// Keys with non-string or empty values and the KEY_ACCOUNT_ID_THIRDID entry are skipped;
		// the order follows the map from getAll and is not sorted.
		Map<String, ?> all = context.getSharedPreferences(KeyUtil.KEY_ACCOUNT_ID, Context.MODE_PRIVATE).getAll();
		for (Map.Entry<String, ?> entry : all.entrySet()) {
			if (!KeyUtil.KEY_ACCOUNT_ID_THIRDID.equals(entry.getKey()) && entry.getValue() instanceof String
					&& ((String) entry.getValue()).length() > 0) {
				names.add(entry.getKey());
			}
		}
		return names;
	}

	private void showAccountList() {
		ArrayList<String> names = savedAccounts();
		// With no saved account the arrow does nothing.
		if (names.isEmpty()) {
			return;
		}
		// editusername is passed in, so a name the list sets there goes through the TextWatcher,
		// which fills in its stored password.
		DropDownBuilder.getInstance(context).getLoginPopWindow(names, editusername).showAsDropDown(linearusername);
	}

	private void showFindPassword() {
		dismissWindow();
		// The current name is handed on, and when that window closes this one is shown again.
		new FindPasswordPopWindow(context, gameInfo, editusername.getText().toString().trim(), new OnDismissListener() {
			@Override
			public void onDismiss() {
				showWindow();
			}
		});
	}

	private void showRegister() {
		dismissWindow();
		// this is passed as the register window's PopWindowInterface, so its back and close come
		// to the two methods at the end.
		new RegisterPopWindow(context, gameInfo, loginListener, this);
	}

	private void login(String userName, String password) {
		// Checks run in order, account first; the first failure shows its tip and no request is
		// sent.
		if (!ToolsUtil.checkAccount(userName)) {
			TipToast.getToast(context).show(UiStringValues.LOGINWINDOW_INPUTACCOUNTERROR[UiStringValues.LANGUAGEINDEX]);
		} else if (!ToolsUtil.checkPassword(password)) {
			TipToast.getToast(context).show(UiStringValues.LOGINWINDOW_INPUTPASSWORDERROR[UiStringValues.LANGUAGEINDEX]);
		} else {
			requestLogin(userName, password);
		}
	}

	private void requestLogin(final String userName, final String password) {
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData data) {
				// Everything is saved before the message is sent, so the 2019 handling runs after
				// the account is stored; the password is stored only on success.
				LoginResponse response = (LoginResponse) data;
				response.savePropertiesInfo();
				response.saveNickName();
				PreferenceUtil.savePwd(context, userName, password);
				showToastTips(2019, response.tips);
			}

			@Override
			public void onProtocolError(ResponseData data) {
				showToastTips(2003, data.tips);
			}

			@Override
			public void onError(ResponseErrorInfo errorInfo) {
				showToastTips(2003, errorInfo.mErrorTips);
			}
		}, context);
		// A new DataCollection, request and response for each attempt; the request takes the name,
		// password and gameInfo.
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		LoginRequest request = new LoginRequest(mDataCollection, userName, password, gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		mDataEngine.setmResponse(new LoginResponse(mDataCollection));
		// Starts the request; the result arrives later in one of the three callbacks above.
		mDataEngine.connection();
	}

	protected void showToastTips(int mWhat, String tips) {
		// Routing through mHandler runs the UI work on the thread that created it.
		Message msg = mHandler.obtainMessage();
		msg.what = mWhat;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}

	/**
	 * 2019 logged in, 2003 refused: the tip is shown and the window stays (or comes up) for another
	 * try.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 2019:
				dismissWindow();
				AccountInfo account = new AccountInfo(context);
				// The listener hears of success before initializeAfterLogin runs.
				loginListener.OnLoginComplete(account.getUuid(), account.getSign(), account.getTimestamp());
				new UiPublicFunctions().initializeAfterLogin(context, gameInfo);
				TipToast.getToast(context).showAtTop(tips);
				break;
			case 2003:
				TipToast.getToast(context).show(tips);
				// After a refused auto-login the window was never shown, so it appears now; a
				// window already showing is left as it is.
				if (mPopupWindow == null || !mPopupWindow.isShowing()) {
					showWindow();
				}
				break;
			}
		}
	};

	@Override
	public void onDismiss() {
	}

	/** The register window went back: the login window comes again. */
	@Override
	public void backbuttonclick() {
		showWindow();
	}

	/** Closed here or in the register window: the player gave up logging in. */
	@Override
	public void closewindow() {
		dismissWindow();
		// Also reached from the register window's close, so closing either window reports a
		// cancel.
		loginListener.OnLoginCancel();
	}
}
