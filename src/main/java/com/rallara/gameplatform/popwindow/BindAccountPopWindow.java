/*
 * Shows a centered popup that binds the current account to a username and password, or, for a
 * third-party account, first shows the current user ID with buttons to re-bind or log out. The
 * constructor creates the shared widgets, builds the layout through showWindow and createMyUi,
 * fills in the ID label, and may switch straight to the form. Submitting the form validates the
 * input in register and then sends one of two network requests, chosen by the stored account type.
 * A separate request fetches a generated username. Every network callback posts a Message to
 * mHandler, which updates views, notifies the account listener and dismisses the popup on success,
 * and the dismissal is passed on to the caller's listener.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gameplatform.Constant;
import com.rallara.gameplatform.FlGamePlatform;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.UserData;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.QuickLoginRegisterRequest;
import com.fl.gamehelper.protocol.ucenter.QuickLoginRegisterResponse;
import com.fl.gamehelper.protocol.ucenter.RegistMemberRequest;
import com.fl.gamehelper.protocol.ucenter.RegistMemberResponse;
import com.fl.gamehelper.protocol.ucenter.ThirdAccountBoundRequest;
import com.fl.gamehelper.protocol.ucenter.ThirdAccountBoundResponse;
import com.fl.gamehelper.ui.util.AllUtils;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.util.ToolsUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;

/**
 * Acts as its own PopupWindow dismiss listener so that it can forward the event to the listener
 * supplied by the caller.
 */
public class BindAccountPopWindow implements PopWindowInterface,PopupWindow.OnDismissListener{
	private PopupWindow mPopupWindow;
	private PopupWindow.OnDismissListener onDismissListener = null;
	private Context context;
	/**
	 * Base size in design units; createPopWindow multiplies it by scale to get pixels, so a scale
	 * of 1.5 gives a 915 by 825 pixel popup.
	 */
	private int designWidth=610;
	private int designHeight=550;
	private GameInfo gameInfo;
	private EditText editusername;
	private EditText editpassword1;
	private EditText editpassword2;
	private Button button;
	private Button boundButton,loginoutButton;
	private float scale;
	private TextView currentuserUUID;
	private FlGamePlatform flGamePlatform;
	/**
	 * Decides which of the two panels createMyUi leaves visible at first.
	 */
	private boolean mIsThirdAccount = false;
	/**
	 * linearEditText holds the bind form and linearShowThirdBound holds the current-ID panel;
	 * createMyUi and boundButtonClick keep exactly one of them visible.
	 */
	private LinearLayout 	linearEditText,linearShowThirdBound;
	private TextView textTitle;
	private FLOnAccountManagerListener accountManagerListener;
	private FLOnLoginListener loginListener;
	/**
	 * The order matters: the widgets and scale must exist before showWindow, because createMyUi
	 * adds these same instances and sizes everything from scale. iniData runs next so the ID label
	 * is filled after it is in the layout. isDirectBound is applied last so that it overrides the
	 * panel choice made in createMyUi.
	 */
	public BindAccountPopWindow(final Context context,GameInfo gameinfo,boolean isThirdAccount,
			boolean isDirectBound ,FLOnAccountManagerListener accountmanagerlistener,FLOnLoginListener loginlistener,PopupWindow.OnDismissListener mOnDismissListener){
		this.context=context;
		this.gameInfo=gameinfo;
		this.accountManagerListener=accountmanagerlistener;
		this.loginListener=loginlistener;
		this.mIsThirdAccount = isThirdAccount;
		this.onDismissListener = mOnDismissListener;
		// Read once here; the logout button later calls flLoginout on this instance.
		flGamePlatform = Constant.mFlGamePlatform;
		editusername=new EditText(context);
		editpassword1=new EditText(context);
		editpassword2=new EditText(context);
		button=new Button(context);
		boundButton=new Button(context);
		textTitle=new TextView(context);
		currentuserUUID = new TextView(context);
		linearEditText = new LinearLayout(context);
		linearShowThirdBound = new LinearLayout(context);
		// Every pixel size, margin and text size in the layout is a design value multiplied by
		// this factor.
		scale=UiPublicFunctions.getScale(context);
		
		showWindow();
		iniData();
		// With a direct bind the form is shown at once, even for a third-party account.
		if(isDirectBound){
			boundButtonClick();
		}
	}
	
	/**
	 * Builds a new PropertiesInfo from the context and shows its uuid in the current-user row of
	 * the third-party panel.
	 */
	private void iniData(){
		PropertiesInfo propertiesInfo = new PropertiesInfo(context);
		currentuserUUID.setText(propertiesInfo.uuid);
	}
	
	/**
	 * Passes a newly created TextView as the view argument to showAtLocation; the popup is
	 * positioned with Gravity.CENTER and zero offsets.
	 */
	private void showWindow(){
		final TextView textView=new TextView(context);
		createPopWindow(textView);
	}
	
	/**
	 * The content view is built only the first time; a later call keeps the existing window and
	 * its views and only reapplies the settings and shows it again.
	 */
	public void createPopWindow(View parent) {
		if (mPopupWindow == null) {			
			mPopupWindow = new PopupWindow(createMyUi(),(int)(scale*designWidth),(int)(scale*designHeight));
		}
		// A focusable popup can take keyboard focus, which the EditText fields need to receive
		// typing; touches outside the window are not delivered to it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		// ADJUST_RESIZE lets the popup shrink when the soft keyboard opens instead of being
		// covered by it.
		mPopupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle()); 
		mPopupWindow.update();
        // Routes dismissal to onDismiss below, whichever way the window is closed.
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Builds the whole content tree inside a BasePopWindow: a title row, the bind form and the
	 * third-party panel. The two panels are added last, after the initial visibility has been set
	 * from mIsThirdAccount.
	 */
	public View createMyUi(){
		final BasePopWindow basePopWindowLayout = new BasePopWindow(context,scale,true,false,true,this);
		RelativeLayout.LayoutParams baseWindowparmsParams=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);
		//窗口标题
		LinearLayout linearWindowTitle = new LinearLayout(context);
		// The id lets linearShowThirdBound place itself below the title with a
		// RelativeLayout.BELOW rule; the form panel instead uses a fixed top margin.
		linearWindowTitle.setId(1);
		linearWindowTitle.setGravity(Gravity.CENTER);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams linearWindowTitleParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		linearWindowTitleParams.topMargin=AllUtils.dip2px(context, 25);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		textTitle.setTextColor(Color.rgb(0, 0, 0));
		textTitle.setText(UiStringValues.BINDACCOUNT_TITLE[UiStringValues.LANGUAGEINDEX]);
		TextPaint textpaint = textTitle.getPaint();
		textpaint.setFakeBoldText(true);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*scale);
		linearWindowTitle.addView(textTitle);
		
		//列表增加的View
		
		RelativeLayout.LayoutParams linearEditParams=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		linearEditText.setLayoutParams(linearEditParams);
		linearEditText.setOrientation(LinearLayout.VERTICAL);
		// The margin is set on the params object after it has been attached, which still takes
		// effect because the view keeps that same object and reads it at layout time.
		linearEditParams.topMargin=(int)(115*scale);
		linearEditText.setGravity(Gravity.CENTER_HORIZONTAL);
		// Loaded once and used as the background of all three input fields.
		Drawable bgDrawable = UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "inputbox.png");
		//username
		LinearLayout.LayoutParams linearusernameParams=new LinearLayout.LayoutParams((int)(506*scale),(int)(66*scale));
		LinearLayout linearusername = new LinearLayout(context);
		linearusername.setLayoutParams(linearusernameParams);
		linearusername.setOrientation(LinearLayout.HORIZONTAL);
		linearusername.setGravity(Gravity.CENTER_VERTICAL);
		//用户名
        LinearLayout.LayoutParams editusernameParams=new LinearLayout.LayoutParams((int)(370*scale),(int)(66*scale));
        editusername.setHint(UiStringValues.REGISTERWINDOW_PLEASEINPUTUSERNAME[UiStringValues.LANGUAGEINDEX]);
        editusername.setLayoutParams(editusernameParams);
        editusername.setMinLines(1);
        editusername.setGravity(Gravity.CENTER_VERTICAL);
        editusername.setPadding((int)(10*scale),0, 0, 0);
        editusername.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
        editusername.setTextColor(Color.rgb(0, 0, 0));
        editusername.setBackgroundDrawable(bgDrawable);
        
        //GetUsername 按钮
		LinearLayout.LayoutParams getusernameParams=new LinearLayout.LayoutParams((int)(122*scale),(int)(66*scale));
		getusernameParams.leftMargin=(int)(15*scale);
		Button buttonGetUsername = new Button(context);
		buttonGetUsername.setLayoutParams(getusernameParams);
		buttonGetUsername.setText(UiStringValues.BINDACCOUNT_GETUSERBUTTON[UiStringValues.LANGUAGEINDEX]);
		buttonGetUsername.setPadding(0, 0, 0, 0);
		buttonGetUsername.setGravity(Gravity.CENTER);
		buttonGetUsername.setTextColor(Color.rgb(255, 255, 255));
		buttonGetUsername.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "bluebutton.png"));
		// Swaps to the pressed image on ACTION_DOWN and back on ACTION_UP. Returning false leaves
		// the event unconsumed, so the click listener below still fires.
		buttonGetUsername.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "bluebutton_click.png"));
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "bluebutton.png"));
				}
				return false;
			}
		});
		// Asks the server for a generated username; a non-empty result arrives through mHandler as
		// message 2018 and is written into editusername.
		buttonGetUsername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				requestRegistMember();
			}
		});
		linearusername.addView(editusername);
		linearusername.addView(buttonGetUsername);
		linearEditText.addView(linearusername);
        //password	
        LinearLayout.LayoutParams editpasswordParams=new LinearLayout.LayoutParams((int)(506*scale),(int)(66*scale));
        editpasswordParams.topMargin=(int)(15*scale);
        editpassword1.setHint(UiStringValues.REGISTERWINDOW_PLEASEINPUTPASSWORD[UiStringValues.LANGUAGEINDEX]);
        editpassword1.setLayoutParams(editpasswordParams);
        // The password variation masks the typed characters; editpassword2 uses the same type.
        editpassword1.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        editpassword1.setMinLines(1);
        editpassword1.setGravity(Gravity.CENTER_VERTICAL);
        editpassword1.setPadding((int)(10*scale),0,0,0);
        editpassword1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
        editpassword1.setTextColor(Color.rgb(0, 0, 0));
        editpassword1.setBackgroundDrawable(bgDrawable);
        
        linearEditText.addView(editpassword1);
        
        //passwordcheck
        editpassword2.setHint(UiStringValues.REGISTERWINDOW_PLEASECHECKPASSWORD[UiStringValues.LANGUAGEINDEX]);
        editpassword2.setLayoutParams(editpasswordParams);
        editpassword2.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        editpassword2.setMinLines(1);
        editpassword2.setGravity(Gravity.CENTER_VERTICAL);
        editpassword2.setPadding((int)(10*scale),0,0,0);
        editpassword2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
        editpassword2.setTextColor(Color.rgb(0, 0, 0));
        editpassword2.setBackgroundDrawable(bgDrawable);
        
        linearEditText.addView(editpassword2);
        
        if(!"KR".equals("KR")){
        //用户须知。
        LinearLayout.LayoutParams linearflsayParams=new LinearLayout.LayoutParams((int)(506*scale),LayoutParams.WRAP_CONTENT);
		linearflsayParams.topMargin=(int)(10*scale);
		LinearLayout linearflsay = new LinearLayout(context);
		linearflsay.setLayoutParams(linearflsayParams);
		linearflsay.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		linearflsay.setOrientation(LinearLayout.HORIZONTAL);
		//check
		LinearLayout.LayoutParams checkboxParams=new LinearLayout.LayoutParams((int)(50*scale),(int)(50*scale));
		CheckBox checkbox = new CheckBox(context);
		checkbox.setLayoutParams(checkboxParams);
		checkbox.setButtonDrawable(new BitmapDrawable());
		checkbox.setPadding(0, 0, 0, 0);
		checkbox.setChecked(true);
		checkbox.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "checked.png"));
        checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							buttonView
									.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+ "checked.png"));
							button.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH
										+ "longbluebutton.png"));
							button.setEnabled(true);
						} else {
							buttonView
									.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+ "unchecked.png"));
							button.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH
										+ "longbluebutton_disable.png"));
							button.setEnabled(false);
							
						}
					}
		});
		//说明
		TextView textSay1=new TextView(context);
		textSay1.setTextColor(Color.rgb(0, 0, 0));
		textSay1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*scale);
		textSay1.setMinLines(1);
		textSay1.setText(UiStringValues.REGISTERWINDOW_HADREADSERVICE[UiStringValues.LANGUAGEINDEX]);
		TextView textSay2=new TextView(context);
		textSay2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*scale);
		textSay2.setMinLines(1);
		textSay2.setText(UiStringValues.REGISTERWINDOW_FEILIUSERVICE[UiStringValues.LANGUAGEINDEX]);
		textSay2.setTextColor(Color.rgb(21, 125, 250));
		textSay2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new ProtocalPopWindow(context);
					}
		});
		
		linearflsay.addView(checkbox);
		linearflsay.addView(textSay1);
		linearflsay.addView(textSay2);
		linearEditText.addView(linearflsay);
		//已有账号，直接登录。
		LinearLayout.LayoutParams linearlinkolduserParams=new LinearLayout.LayoutParams((int)(506*scale),LayoutParams.WRAP_CONTENT);
		linearlinkolduserParams.topMargin=(int)(5*scale);
		LinearLayout linearlinkolduser = new LinearLayout(context);
		linearlinkolduser.setLayoutParams(linearlinkolduserParams);
		linearlinkolduser.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		linearlinkolduser.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView textLoginoldusername=new TextView(context);
		textLoginoldusername.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*scale);
		textLoginoldusername.setMinLines(1);
		textLoginoldusername.setText(UiStringValues.BINDACCOUNT_LOGINOLDUSER[UiStringValues.LANGUAGEINDEX]);
		textLoginoldusername.setTextColor(Color.rgb(21, 125, 250));
		textLoginoldusername.setPadding(0, 0, 5, 0);
		textLoginoldusername.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new LoginPopWindow(context, false, "", "", gameInfo, loginListener);
						mPopupWindow.dismiss();
					}
		});
		
		linearlinkolduser.addView(textLoginoldusername);
		linearEditText.addView(linearlinkolduser);
        }
        //button   	
        LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams((int)(370*scale),(int)(66*scale));
		buttonParams.topMargin=(int)(15*scale);
		button.setLayoutParams(buttonParams);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 0, 0, 0);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*scale);
		button.setTextColor(Color.WHITE);
		button.setText(UiStringValues.BINDACCOUNT_BINDBUTTON[UiStringValues.LANGUAGEINDEX]);
		button.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
        // Same press-image swap as the fetch button, again returning false so the click is still
        // delivered.
        button.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton_click.png"));
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
				}
				return false;
			}
		});
        // Reads and trims all three fields at click time; register does all the validation, so
        // this listener passes empty strings on as they are.
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				register(editusername.getText().toString().trim(),
								editpassword1.getText().toString().trim(),
								editpassword2.getText().toString().trim());
			}
		});
		linearEditText.addView(button);
		
		//用于显示第三方绑定成功的提示
		linearShowThirdBound.setId(2);
		linearShowThirdBound.setGravity(Gravity.CENTER_HORIZONTAL);
		linearShowThirdBound.setOrientation(LinearLayout.VERTICAL);
		linearShowThirdBound.setPadding(AllUtils.dip2px(context, 10), 0, AllUtils.dip2px(context, 10), 0);
		RelativeLayout.LayoutParams linearShowThirdBoundParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Anchors the third-party panel under the title row, 20 dp below it.
		linearShowThirdBoundParams.addRule(RelativeLayout.BELOW,linearWindowTitle.getId());
		linearShowThirdBoundParams.topMargin=AllUtils.dip2px(context, 20);
		linearShowThirdBound.setLayoutParams(linearShowThirdBoundParams);
		{
			//提示
			TextView tvWarnTxt = new TextView(context);
			tvWarnTxt.setTextColor(Color.rgb(0, 0, 0));
			tvWarnTxt.setGravity(Gravity.CENTER);
			tvWarnTxt.setText(UiStringValues.MANAGERACCOUNTWINDOW_BINDFL[UiStringValues.LANGUAGEINDEX]);
			tvWarnTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
			LinearLayout.LayoutParams tvWarnTxtParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	        tvWarnTxt.setLayoutParams(tvWarnTxtParams);
	        
	        linearShowThirdBound.addView(tvWarnTxt);
	        //当前用户
	        LinearLayout linearcurrentuser = new LinearLayout(context);
			linearcurrentuser.setOrientation(LinearLayout.HORIZONTAL);
			linearcurrentuser.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			TextView currentuser_title = new TextView(context);
			currentuser_title.setTextColor(Color.rgb(0, 0, 0));
			// Only the label is filled here; currentuserUUID gets its text from iniData once
			// construction has finished.
			currentuser_title.setText(UiStringValues.MANAGERACCOUNTWINDOW_CURRENTUSER[UiStringValues.LANGUAGEINDEX] + "ID： ");
			currentuser_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
			
			currentuserUUID.setTextColor(Color.rgb(0, 0, 0));
			currentuserUUID.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
			
			LinearLayout.LayoutParams linearcurrentuserParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			linearcurrentuserParams.topMargin=AllUtils.dip2px(context, 20);
			linearcurrentuser.setLayoutParams(linearcurrentuserParams);
			
			linearcurrentuser.addView(currentuser_title);
			linearcurrentuser.addView(currentuserUUID);
			linearShowThirdBound.addView(linearcurrentuser);
			//更换绑定
			boundButton.setGravity(Gravity.CENTER);
			boundButton.setPadding(0, 0, 0, 0);
			boundButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*scale);
			boundButton.setTextColor(Color.WHITE);
			boundButton.setText(UiStringValues.MANAGERACCOUNTWINDOW_BoundButton2[UiStringValues.LANGUAGEINDEX]);
			boundButton.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
			LinearLayout.LayoutParams boundButtonParams=new LinearLayout.LayoutParams((int)(370*scale),(int)(68*scale));
			boundButtonParams.topMargin=AllUtils.dip2px(context, 20);
			boundButton.setLayoutParams(boundButtonParams);
			linearShowThirdBound.addView(boundButton);
	        //注销登录
			loginoutButton = new Button(context);
			loginoutButton.setGravity(Gravity.CENTER);
			loginoutButton.setPadding(0, 0, 0, 0);
			loginoutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*scale);
			loginoutButton.setTextColor(Color.WHITE);
			loginoutButton.setText(UiStringValues.MANAGERACCOUNTWINDOW_BINDLOGINOUT[UiStringValues.LANGUAGEINDEX]);
			loginoutButton.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
			LinearLayout.LayoutParams loginoutButtonParams=new LinearLayout.LayoutParams((int)(370*scale),(int)(68*scale));
			loginoutButtonParams.topMargin=AllUtils.dip2px(context, 20);
			loginoutButtonParams.bottomMargin=AllUtils.dip2px(context, 10);
			loginoutButton.setLayoutParams(loginoutButtonParams);
			linearShowThirdBound.addView(loginoutButton);
		}
		// The title goes in first; both panels are added at the end of the method, after their
		// initial visibility is set.
		basePopWindowLayout.addView(linearWindowTitle);
		
		boundButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton_click.png"));
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
				}
				return false;
			}
		});
		// Shows the bind form in place of the ID panel without closing the popup.
		boundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boundButtonClick();
			}
		});	
		
		loginoutButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton_click.png"));
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
				}
				return false;
			}
		});
		// Logs out through the platform instance and closes the popup, which also runs onDismiss
		// and the caller's listener.
		loginoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				flGamePlatform.flLoginout();
				mPopupWindow.dismiss();
			}
		});	
		
		// A third-party account starts on the ID panel with the manager title; any other account
		// starts on the bind form. Showing one panel and hiding the other with GONE keeps them
		// from taking up space together.
		if(mIsThirdAccount){
			textTitle.setText(UiStringValues.MANAGERACCOUNTWINDOW_TITLE[UiStringValues.LANGUAGEINDEX]);
			linearEditText.setVisibility(View.GONE);
		} else {
			linearShowThirdBound.setVisibility(View.GONE);
		}
        basePopWindowLayout.addView(linearEditText);
        basePopWindowLayout.addView(linearShowThirdBound);
		return basePopWindowLayout;
	}
	
	/**
	 * Checks run in a fixed order (account format, password format, then the two passwords being
	 * equal), and the first failure shows its toast and stops, so for example a valid name with
	 * passwords "abc123" and "abc124" gets only the mismatch toast. Only when all three pass is a
	 * request sent, and password2 is used only for the equality check.
	 */
	private void register(final String userName, final String password1, final String password2){
		if (!ToolsUtil.checkAccount(userName)) {
			TipToast.getToast(context)
			.show(UiStringValues.REGISTERWINDOW_ACCOUNTINPUTERROR[UiStringValues.LANGUAGEINDEX]);
			return;
		}
		if (!ToolsUtil.checkPassword(password1)) {
				TipToast.getToast(context)
						.show(UiStringValues.REGISTERWINDOW_PASSWORDINPUTERROR[UiStringValues.LANGUAGEINDEX]);
				return;
		}
		if (!password1.equals(password2)) {
				TipToast.getToast(context)
						.show(UiStringValues.REGISTERWINDOW_PASSWORINCONFORMITY[UiStringValues.LANGUAGEINDEX]);
				return;
		}
		// 判断账号是不是第三方游戏。
		PropertiesInfo propertiesInfo = new PropertiesInfo(context);
		// An accountType of "2" sends the third-party bind request; any other value sends the
		// quick login-register request. Both receive the username and the first password.
		if (propertiesInfo.accountType.equals("2")) {
			// 三方账号。
			requestThirdAccountBound(userName, password1);
		} else {
			// 正常游客账号。
			requestQuickLoginRegister(userName, password1);
		}
	}
	
	/**
	 * Puts back the bind title and shows the form in place of the ID panel. It is called from the
	 * bound button and from the constructor for a direct bind, in both cases after createMyUi has
	 * built these views.
	 */
	private void boundButtonClick(){
		textTitle.setText(UiStringValues.BINDACCOUNT_TITLE[UiStringValues.LANGUAGEINDEX]);
		linearShowThirdBound.setVisibility(View.GONE);
		linearEditText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets up a NetDataEngine with a callback, a bind request and an empty response object, then
	 * starts it with connection(). Both error paths post message 2003 with the error text. A
	 * success posts 2002, which runs the post-login work in mHandler.
	 */
	private void requestThirdAccountBound(final String userName, final String password) {
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {

			@Override
			public void onError(ResponseErrorInfo errorInfo) {
				showToastTips(2003, errorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData responseData) {
				showToastTips(2003, responseData.tips);
			}

			@Override
			public void onResult(ResponseData data) {
				// Other response types are ignored, and then no message is posted at all.
				if (data instanceof ThirdAccountBoundResponse) {
					ThirdAccountBoundResponse thirdResponse = (ThirdAccountBoundResponse) data;
					thirdResponse.savePropertiesInfo();
					thirdResponse.saveNickName();
					thirdResponse.savePropertiesInfo();
					// 之前的密码保存下面。
					PreferenceUtil.savePwd(context, UserData.getPropertiesInfo(context).username, password);
					showToastTips(2002, thirdResponse.tips);
				}
			}
		}, context);
		// Carries the game info that the request is built from, and is shared by the request and
		// the response.
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		ThirdAccountBoundRequest request = new ThirdAccountBoundRequest(
				mDataCollection, userName, password, gameInfo);
		request.setmUrl(UrlDef.GMAE_TEST_URL);
		// Both the request and the response object must be set on the engine before connection()
		// starts the exchange.
		mDataEngine.setmRequest(request);
		ThirdAccountBoundResponse registResponse = new ThirdAccountBoundResponse(
				mDataCollection);
		mDataEngine.setmResponse(registResponse);
		mDataEngine.connection();
	}

	/**
	 * Follows the same flow as requestThirdAccountBound, including the save order and the 2002 and
	 * 2003 messages, but for an account that is not third-party.
	 */
	private void requestQuickLoginRegister(final String userName, final String password) {
		
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			
			@Override
			public void onResult(ResponseData data) {
				if(data instanceof QuickLoginRegisterResponse){
					QuickLoginRegisterResponse registResponse = (QuickLoginRegisterResponse)data;
					
					registResponse.savePropertiesInfo();
					registResponse.saveNickName();
					registResponse.savePropertiesInfo();
					// 之前的密码保存下面。
					PreferenceUtil.savePwd(
							context,
							UserData.getPropertiesInfo(context).username,
							password);
					showToastTips(2002, registResponse.tips);
				}
			}
			
			@Override
			public void onProtocolError(ResponseData responseData) {
				showToastTips(2003, responseData.tips);
			}
			
			@Override
			public void onError(ResponseErrorInfo errorInfo) {
				showToastTips(2003, errorInfo.mErrorTips);
			}
		},context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		QuickLoginRegisterRequest request = new QuickLoginRegisterRequest(mDataCollection, userName, password, gameInfo);
		request.setmUrl(UrlDef.GMAE_TEST_URL);
		mDataEngine.setmRequest(request);
		QuickLoginRegisterResponse registResponse = new QuickLoginRegisterResponse(mDataCollection);
		mDataEngine.setmResponse(registResponse);
		mDataEngine.connection();
	}
	
	
	// 获取随机的账号。
	private void requestRegistMember() {
		// Uses the same engine setup, but with the ucenter URL, and on success it only posts the
		// returned username to mHandler; nothing is saved.
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {

			@Override
			public void onError(ResponseErrorInfo errorInfo) {
				showToastTips(2003, errorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData responseData) {
				showToastTips(2003, responseData.tips);
			}

			@Override
			public void onResult(ResponseData data) {
				if (data instanceof RegistMemberResponse) {
					RegistMemberResponse registMemberResponse = (RegistMemberResponse) data;
					String userName = registMemberResponse.getUserName();
					// A null or empty username posts nothing, so the field keeps whatever the user
					// typed.
					if(userName != null && (!userName.equals(""))){
						showToastTips(2018, userName);
					}
				}
			}
		}, context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		RegistMemberRequest request = new RegistMemberRequest(mDataCollection, gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		RegistMemberResponse registResponse = new RegistMemberResponse(
				mDataCollection);
		mDataEngine.setmResponse(registResponse);
		mDataEngine.connection();
	}
	
	/**
	 * Sends every network outcome through mHandler, so view updates run on the thread whose Looper
	 * the handler was bound to when this object was created.
	 */
	protected void showToastTips(int mWhat, String tips) {
		Message msg = mHandler.obtainMessage();
		msg.what = mWhat;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}

	/**
	 * Forwards the dismissal only when the caller supplied a listener; with null it does nothing.
	 */
	@Override
	public void onDismiss(){
		if(onDismissListener!=null){
			onDismissListener.onDismiss();
		}
	}
	
	/**
	 * Dismissing here also fires onDismiss through the listener set in createPopWindow.
	 */
	@Override
	public void backbuttonclick() {
		mPopupWindow.dismiss();
	}
	
	@Override
	public void closewindow() {
		mPopupWindow.dismiss();
	}
	/**
	 * As a field initializer this runs before the constructor body, so the handler exists before
	 * any request can post to it. The no-argument Handler binds to the Looper of the constructing
	 * thread.
	 */
	protected final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			switch (msg.what) {
			// Error texts from either network error callback are shown as a plain toast.
			case 2003:
				TipToast.getToast(context).show(tips);
				break;
			// On a successful bind the listener gets 0, the post-login setup runs, the server's
			// tip is shown at the top, and the popup closes.
			case 2002:
				accountManagerListener.OnSettingComplete(0);
				new UiPublicFunctions().initializeAfterLogin(context,gameInfo);
				TipToast.getToast(context).showAtTop(tips);
				mPopupWindow.dismiss();
				break;
			case 20031:
				TipToast.getToast(context).showAtTop(tips);
				break;
			// Puts the generated username into the username field so the user can go on to choose
			// a password.
			case 2018:
				editusername.setText(tips);
				break;
			}
		}
	};
}
