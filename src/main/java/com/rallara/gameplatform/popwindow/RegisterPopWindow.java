/*
 * Builds and shows a centered registration popup that collects an account name and a password
 * entered twice, validates them, and sends a registration request. The constructor first asks the
 * server for a suggested account name, then shows the window. Network callbacks never touch views
 * directly: they post messages to mHandler, where 2017 fills an empty username field, 2003 shows
 * an error toast, and 2002 opens the login popup with the entered credentials and dismisses this
 * one. Back and close actions go to the parent window's interface before this popup is dismissed.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.RegistMemberRequest;
import com.fl.gamehelper.protocol.ucenter.RegistMemberResponse;
import com.fl.gamehelper.protocol.ucenter.RegistRequest;
import com.fl.gamehelper.protocol.ucenter.RegistResponse;
import com.fl.gamehelper.ui.util.ToolsUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;

import java.util.ArrayList;

/**
 * createMyUi hands this instance to BasePopWindow and registers it as the popup's dismiss
 * listener, so the back, close and dismiss events of the window arrive in the three overrides at
 * the end of the class.
 */
public class RegisterPopWindow implements PopWindowInterface,OnDismissListener{
	private Context context;
	//游戏信息
	private GameInfo gameInfo;
	//登录接口
	private FLOnLoginListener loginListener;
	//上级注册窗口的接口
	private PopWindowInterface popWindowInterface;
	//缩放比
	private float scale;
	/**
	 * Created once in createPopWindow. The handler, backbuttonclick and closewindow all
	 * dereference it, so they rely on showWindow having run, which the constructor guarantees.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Created in the constructor, before createMyUi lays them out, because the button listener and
	 * the handler read their text long after layout.
	 */
	private EditText editusername,editpassword1,editpassword2;
	private Button button;
	/**
	 * Overwritten with the names list from a successful registration response.
	 */
	private ArrayList<String> recommendNames =  new ArrayList<String>();
	/**
	 * Popup size in design pixels, multiplied by scale when the window is created; for example, a
	 * scale of 0.5 gives 305 by 275 pixels.
	 */
	private int designWidth = 610;
	private int designHeight = 550;
	
	
	/**
	 * @param context 上下文
	 * @param gameInfo 游戏信息
	 * @param loginListener LoginListene参数
	 * @param popWindowInterface 上级窗口的接口
	 */
	public RegisterPopWindow(Context context,GameInfo gameInfo,FLOnLoginListener loginListener,PopWindowInterface popWindowInterface){
		this.context=context;
		this.gameInfo=gameInfo;
		this.loginListener=loginListener;
		this.popWindowInterface=popWindowInterface;
		// Every pixel size and text size in this class is a design value multiplied by this
		// factor.
		scale=UiPublicFunctions.getScale(context);
		editusername=new EditText(context);
		editpassword1=new EditText(context);
		editpassword2=new EditText(context);
		button=new Button(context);
		showWindow();
		
	}
	
	//窗口的显示
		private void showWindow(){
			// The suggestion request is sent before the window exists, and its reply arrives later
			// through the handler. The reply only fills the username field if it is still empty,
			// so anything the user has typed wins.
			requestRegistMember();//获取随机帐号
			// A fresh TextView serves only as the parent argument that showAtLocation requires.
			TextView tv = new TextView(context);//作为显示窗体的锚点View
			
			createPopWindow(tv);
		}
		
		//创建POP窗体
		public void createPopWindow(View parent) {
			// Repeated calls reuse the same popup and content view; the settings below are
			// reapplied on every call.
			if (mPopupWindow == null) {
				// Sizes are truncated to int, so a scale of 1.5 gives 915 by 825 pixels.
				mPopupWindow = new PopupWindow(createMyUi(),
						(int) (scale * designWidth), (int) (scale * designHeight));
			}
			// Focusable so the EditTexts can receive keyboard input; touches outside the popup do
			// not close it.
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(false);
			// The popup resizes when the soft keyboard appears, which keeps the lower fields and
			// the button reachable.
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
			mPopupWindow.update();
			mPopupWindow.setOnDismissListener(this);
			// Centered on screen with zero offsets.
			mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);// 居中显示
		}
		
		//创建我的UI
		public View createMyUi(){
			//生成底图
			BasePopWindow basePopWindowLayout = new BasePopWindow(context,scale,true,false,true,this);
			// The base layout fills the whole popup; the title and the edit column are positioned
			// inside it only by their top margins.
			RelativeLayout.LayoutParams baseWindowParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			basePopWindowLayout.setLayoutParams(baseWindowParams);
			
			//生成用户主题内容窗口的线性布局
			RelativeLayout.LayoutParams linearWindowTitleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout linearWindowTitle = new LinearLayout(context);
			linearWindowTitle.setLayoutParams(linearWindowTitleParams);
			linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
			// The params object is held by reference, so a margin set after setLayoutParams still
			// applies at layout.
			linearWindowTitleParams.topMargin=(int) (40*scale);
			linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			
			TextView textTitle = new TextView(context);
			textTitle.setTextColor(Color.rgb(0,0,0));
			textTitle.setText(UiStringValues.REGISTERWINDOW_TITLE[UiStringValues.LANGUAGEINDEX]);
			TextPaint tp = textTitle.getPaint();
			tp.setFakeBoldText(true);
			// Pixel units let the text follow the same scale as the window, e.g. 35 design pixels
			// become 35*scale pixels.
			textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*scale);
			linearWindowTitle.addView(textTitle);
			
			
			//edit线性布局
			RelativeLayout.LayoutParams linearEditParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout linearEditText = new LinearLayout(context);
			linearEditText.setLayoutParams(linearEditParams);
			linearEditText.setOrientation(LinearLayout.VERTICAL);
			// 100*scale puts the edit column below the title, which sits at 40*scale; both are
			// children of the same RelativeLayout, so without these margins they would overlap.
			linearEditParams.topMargin=(int) (100*scale);
			linearEditText.setGravity(Gravity.CENTER_HORIZONTAL);
			
			//建议重新输入文本
			LinearLayout.LayoutParams textChangePromptParams = new LinearLayout.LayoutParams((int)(506*scale),LayoutParams.WRAP_CONTENT);
			TextView textChangePrompt = new TextView(context);
			textChangePrompt.setLayoutParams(textChangePromptParams);
			textChangePrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX,22*scale);
			textChangePrompt.setText(UiStringValues.REGISTERWINDOW_CHANGEPROMPT[UiStringValues.LANGUAGEINDEX]);
			textChangePrompt.setTextColor(Color.rgb(200, 0, 0));
			linearEditText.addView(textChangePrompt);
			
			
			//背景图片
			Drawable bgDrawable =UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"inputbox.png");
			
			//edit账号
			LinearLayout.LayoutParams editusernameParams = new LinearLayout.LayoutParams((int)(506*scale),(int)(60*scale));
			editusername.setHint(UiStringValues.REGISTERWINDOW_PLEASEINPUTUSERNAME[UiStringValues.LANGUAGEINDEX]);
			editusername.setLayoutParams(editusernameParams);
			editusername.setMinLines(1);
			editusername.setGravity(Gravity.CENTER_VERTICAL);
			editusername.setPadding((int)(10*scale), 0, 0, 0);
			editusername.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
			editusername.setTextColor(Color.rgb(0, 0, 0));
			editusername.setBackgroundDrawable(bgDrawable);
			
			linearEditText.addView(editusername);
			
			//账号规则输入文本
			LinearLayout.LayoutParams textNameRuleParams = new LinearLayout.LayoutParams((int)(506*scale),LayoutParams.WRAP_CONTENT);
			TextView textNameRule = new TextView(context);
			textNameRule.setLayoutParams(textNameRuleParams);
			textNameRule.setTextSize(TypedValue.COMPLEX_UNIT_PX,22*scale);
			textNameRule.setText(UiStringValues.REGISTERWINDOW_ACCOUNTRULE[UiStringValues.LANGUAGEINDEX]);
			textNameRule.setTextColor(Color.rgb(200, 0, 0));
			linearEditText.addView(textNameRule);
			
			
			//edit密码1
			LinearLayout.LayoutParams editpasswordParams = new LinearLayout.LayoutParams((int)(506*scale),(int)(60*scale));
			// This params object is shared by both password fields, so both get the 5*scale top
			// margin and the same 506 by 60 size.
			editpasswordParams.topMargin=(int) (5*scale);
			editpassword1.setHint(UiStringValues.REGISTERWINDOW_PLEASEINPUTPASSWORD[UiStringValues.LANGUAGEINDEX]);
			editpassword1.setLayoutParams(editpasswordParams);
			if("KR".equals("TW")){//台版本写死为123456
				editpassword1.setText("123456");
			}else{
				// Masks the entered characters as a password.
				editpassword1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码类型
			}
			editpassword1.setMinLines(1);
			editpassword1.setGravity(Gravity.CENTER_VERTICAL);
			editpassword1.setPadding((int)(10*scale), 0, 0, 0);
			editpassword1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
			editpassword1.setTextColor(Color.rgb(0, 0, 0));
			editpassword1.setBackgroundDrawable(bgDrawable);
			linearEditText.addView(editpassword1);
			
			//edit密码2
			if(!"KR".equals("TW")){
				editpassword2.setHint(UiStringValues.REGISTERWINDOW_PLEASECHECKPASSWORD[UiStringValues.LANGUAGEINDEX]);
				editpassword2.setLayoutParams(editpasswordParams);
				editpassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码类型
				editpassword2.setMinLines(1);
				editpassword2.setGravity(Gravity.CENTER_VERTICAL);
				editpassword2.setPadding((int)(10*scale), 0, 0, 0);
				editpassword2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
				editpassword2.setTextColor(Color.rgb(0, 0, 0));
				editpassword2.setBackgroundDrawable(bgDrawable);
				linearEditText.addView(editpassword2);
			}
			
			//帐号密码规则文本
			LinearLayout.LayoutParams textPasswordRuleParams = new LinearLayout.LayoutParams((int)(506*scale),LayoutParams.WRAP_CONTENT);
			TextView textPasswordRule = new TextView(context);
			textPasswordRule.setLayoutParams(textPasswordRuleParams);
			textPasswordRule.setTextSize(TypedValue.COMPLEX_UNIT_PX,22*scale);
			textPasswordRule.setText(UiStringValues.REGISTERWINDOW_PASSWORDRULE[UiStringValues.LANGUAGEINDEX]);
			textPasswordRule.setTextColor(Color.rgb(200, 0, 0));
			linearEditText.addView(textPasswordRule);
			
			
			//是否同意服务协议
				if(!"KR".equals("KR")){
			
			LinearLayout.LayoutParams linearflsayParams = new LinearLayout.LayoutParams((int)(506*scale),(int)(50*scale));
			linearflsayParams.topMargin = (int)(10*scale);
			LinearLayout linearflsay = new LinearLayout(context);
			linearflsay.setLayoutParams(linearflsayParams);
			linearflsay.setGravity(Gravity.CENTER_VERTICAL);
			linearflsay.setOrientation(LinearLayout.HORIZONTAL);
			
			//checkbox
			LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams((int)(50*scale),(int)(50*scale));
			CheckBox checkbox = new CheckBox(context);
			checkbox.setLayoutParams(checkboxParams);
			// An empty BitmapDrawable replaces the default check mark, so only the background
			// image shows the checked state.
			checkbox.setButtonDrawable(new BitmapDrawable()); //Button是CheckBox的父类,根据Button对CheckBox的按钮进行更换;  
			checkbox.setPadding(0, 0, 0, 0);
			checkbox.setChecked(true);
			checkbox.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"checked.png"));
			checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking swaps both the checkbox image and the submit button's image, and
					// enables or disables the button, so register cannot be triggered while the
					// agreement is unchecked.
					if(isChecked){
						buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"checked.png"));
						button.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton.png"));
						button.setEnabled(true);
					}else{
						buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"unchecked.png"));
						button.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton_disable.png"));
						button.setEnabled(false);
					}
				}
			});
					
			
			//say文本1
			TextView textSay1 = new TextView(context);
			textSay1.setTextColor(Color.rgb(0, 0, 0));
			textSay1.setTextSize(TypedValue.COMPLEX_UNIT_PX,25*scale);
			textSay1.setMinLines(1);
			textSay1.setText(UiStringValues.REGISTERWINDOW_HADREADSERVICE[UiStringValues.LANGUAGEINDEX]);
			
			//say文本2
			TextView textSay2 = new TextView(context);
			textSay2.setTextSize(TypedValue.COMPLEX_UNIT_PX,25*scale);
			textSay2.setMinLines(1);
			textSay2.setText(UiStringValues.REGISTERWINDOW_FEILIUSERVICE[UiStringValues.LANGUAGEINDEX]);
			textSay2.setTextColor(Color.rgb(21, 125, 250));
			textSay2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//打开协议界面
					ProtocalPopWindow ppw = new ProtocalPopWindow(context);
				}
			});
			
			linearflsay.addView(checkbox);
			linearflsay.addView(textSay1);
			linearflsay.addView(textSay2);
			linearEditText.addView(linearflsay);
			}
			
			
			
			//button
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int)(370*scale),(int)(66*scale));
			buttonParams.topMargin = (int)(10*scale);
			button.setLayoutParams(buttonParams);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, 0, 0, 0);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*scale);
			button.setTextColor(0xffffffff);
			button.setText(UiStringValues.REGISTERWINDOW_REGBUTTONTITLE[UiStringValues.LANGUAGEINDEX]);
			button.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton.png"));
			// Swaps in the pressed image on ACTION_DOWN and restores the normal one on ACTION_UP.
			button.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						//改变button的背景
						((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton_click.png"));
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						//改变button的背景
						((Button)v).setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton.png"));
					}
					
					// Returning false leaves the event unconsumed, so the click listener below
					// still fires.
					return false;
				}
			});	
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//传输注册信息
					register(editusername.getText().toString().trim(), editpassword1.getText().toString().trim(), editpassword2.getText().toString().trim());
					
				}
			});
			linearEditText.addView(button);
			
		
			//使basePopWindowLayout中间添加linearWindowTitle与linearEditText线性布局
			basePopWindowLayout.addView(linearWindowTitle);
			basePopWindowLayout.addView(linearEditText);
			return basePopWindowLayout;
		}
		
		//注册操作：检查用户名，密码是否符合要求，然后发请求
		private void register(String userName,String password1,String password2){
			// Checks run in a fixed order (account rule, then password rule, then the match); the
			// first failure shows its tip and no request is sent.
			if (!ToolsUtil.checkAccount(userName)) {
				TipToast.getToast(context).show(UiStringValues.REGISTERWINDOW_ACCOUNTINPUTERROR[UiStringValues.LANGUAGEINDEX]); 
			} else if (!ToolsUtil.checkPassword(password1)) {
				TipToast.getToast(context).show(UiStringValues.REGISTERWINDOW_PASSWORDINPUTERROR[UiStringValues.LANGUAGEINDEX]);
			} else if(!password1.equals(password2)){
				if("KR".equals("TW")){//台的注册界面无上述输入框1与输入框2相同的判定
					requestRegister(userName, password1);
				}else{
					TipToast.getToast(context).show(UiStringValues.REGISTERWINDOW_PASSWORINCONFORMITY[UiStringValues.LANGUAGEINDEX]);
				}
			} else { 
				// Reached only when both rules pass and the two password entries are equal after
				// trimming.
				requestRegister(userName, password1);
			}
		}
		
		//请求注册
		private void requestRegister(String userName,String password) {
			
			// Each request builds its own engine and callback. The callbacks post to mHandler,
			// which delivers on the thread that constructed this object, rather than changing
			// views themselves.
			NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack(){

				@Override
				public void onResult(ResponseData data) {
					RegistResponse registResponse = (RegistResponse)data;

					recommendNames = registResponse.getmNames();
					// Both saves run before the 2002 message is posted, so the data is stored
					// before the login window opens.
					registResponse.savePropertiesInfo();
					registResponse.saveNickName();
					mHandler.sendEmptyMessage(2002);
				}

				@Override
				public void onError(ResponseErrorInfo errorInfo) {
						// Errors from the engine and protocol errors both end up as a 2003 toast
						// carrying the server's tip text.
						showToastTips(2003,errorInfo.mErrorTips);
				}

				@Override
				public void onProtocolError(ResponseData responseData) {
						showToastTips(2003,responseData.tips);
				}},context);
			DataCollection mDataCollection = new DataCollection(context);
			mDataCollection.setmGameInfo(gameInfo);
			RegistRequest request = new RegistRequest(mDataCollection,gameInfo);
			request.initData(userName, password, "", "3", "5");
			
			// The request and the response object must both be set on the engine before
			// connection() starts the exchange.
			request.setmUrl(UrlDef.UCENTER_TEST_URL);
			mDataEngine.setmRequest(request);
			RegistResponse registResponse = new RegistResponse(mDataCollection);
			mDataEngine.setmResponse(registResponse);
			mDataEngine.connection();

		}	
		
		
		
		
		//请求推荐帐号，有则填入用户名输入框
		private void requestRegistMember(){
			NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack(){

				@Override
				public void onResult(ResponseData data) {
					// Guards the cast; a null or empty suggested name is ignored, so nothing is
					// posted.
					if(data instanceof RegistMemberResponse){
						RegistMemberResponse registMemberResponse = (RegistMemberResponse)data;
						String userName = registMemberResponse.getUserName();
						if(null!=userName&&!userName.equals("")){
							// The suggested name travels as the message text and is placed in the
							// field by case 2017.
							showToastTips(2017,userName);
						}
					}
				}

				@Override
				public void onError(ResponseErrorInfo errorInfo) {
						showToastTips(2003,errorInfo.mErrorTips);
				}

				@Override
				public void onProtocolError(ResponseData responseData) {
						showToastTips(2003,responseData.tips);
				}},context);
			DataCollection mDataCollection = new DataCollection(context);
			mDataCollection.setmGameInfo(gameInfo);
			RegistMemberRequest request = new RegistMemberRequest(mDataCollection,gameInfo);
			request.setmUrl(UrlDef.UCENTER_TEST_URL);
			mDataEngine.setmRequest(request);
			RegistMemberResponse registResponse = new RegistMemberResponse(mDataCollection);
			mDataEngine.setmResponse(registResponse);
			mDataEngine.connection();
		}
		
		
		/**
		 * Packs a message code and its text into a Message; the handler reads obj back as a
		 * String, so every caller must pass a String or null.
		 */
		protected void showToastTips(int mWhat,String tips) {
			Message msg = mHandler.obtainMessage();
			msg.what = mWhat;
			msg.obj = tips;
			mHandler.sendMessage(msg);
		}
		
		protected Handler mHandler = new Handler(){
		    @Override
		    public  void handleMessage(Message msg){
		      // For 2002 the message is sent empty and obj is null, which casts to a null String
		      // without error.
		      String errorTips=(String)msg.obj;
						switch(msg.what){
							case 2002:
								//登录
								LoginPopWindow mLoginPopWindow = new LoginPopWindow(context, true,editusername.getText().toString().trim(), editpassword1.getText().toString().trim(), gameInfo, loginListener);
								mPopupWindow.dismiss();
							break;
							case 2003:
								TipToast.getToast(context).show(errorTips);
							break;
							case 2017:
								//检测随机帐户，显示推荐帐户
								String userName = editusername.getText().toString();
								// Fills the suggestion only into an untouched field; a name the
								// user typed before the reply came is kept.
								if(userName.equals("")){
									editusername.setText(errorTips);
								}
							break;
							case 20031:
								// Shows the text at the top of the screen instead of in the
								// default toast position.
								TipToast.getToast(context).showAtTop(errorTips);
							break;
						}
		    }
			
		};
		
		
		
	


	@Override
	public void onDismiss() {
	}

	@Override
	public void backbuttonclick() {
		// The parent window is notified first, and this popup is dismissed afterwards.
		popWindowInterface.backbuttonclick();
		mPopupWindow.dismiss();
		
	}

	@Override
	public void closewindow() {
		// As with back, the close event reaches the parent before this popup is dismissed.
		popWindowInterface.closewindow();
		mPopupWindow.dismiss();
		
	}

}
