/*
 * Shows a centred security prompt popup when the constructor runs, or nothing when the login
 * status is 0. checkLoginType chooses between a bind prompt and a link prompt. It writes that
 * choice into settingType and puts the matching text on the textSay and okButton instances made in
 * the constructor. createMyUi later lays out those same instances. The popup is built once and
 * sized from a 610x427 design scaled by the screen. The OK button dismisses it and opens the bind
 * window or the account security window, depending on settingType; the cancel button only
 * dismisses it.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.PropertiesInfo;

public class SecurityPromptPopWindow  implements PopupWindow.OnDismissListener{
	private PopupWindow mPopupWindow;
	
	private Context context;
	/**
	 * Every design-pixel size in this class is multiplied by scale and cast to int, e.g. scale 0.5
	 * gives a 305x213 window (427*0.5 = 213.5 truncated).
	 */
	private float scale; //屏幕分辨率比例宽度
	private int designWidth = 610;
	private int designHeight = 427;
	
	/**
	 * Read only by okButtonClick; if neither prompt branch runs it keeps its default of 0, but
	 * then no window is shown to click.
	 */
	private int settingType;  /*0=提示绑定  1=提示关联*/
	
	/**
	 * Created in the constructor before checkLoginType so its text can be set before any layout
	 * exists; createMyUi adds this same instance to the popup.
	 */
	private TextView textSay ;
	
	private Button okButton ;
	
	private GameInfo gameInfo;
	private FLOnLoginListener loginListener;
	private FLOnAccountManagerListener accountManagerListener;
	
	public SecurityPromptPopWindow(Context icontext,GameInfo gameInfo,FLOnAccountManagerListener fLOnAccountManagerListener,FLOnLoginListener fLOnLoginListener) {
		this.context = icontext;
		this.gameInfo = gameInfo;
		this.loginListener = fLOnLoginListener;
		this.accountManagerListener = fLOnAccountManagerListener;
		// Must be set before checkLoginType, because showWindow sizes the window and createMyUi
		// sizes every child from scale.
		scale = UiPublicFunctions.getScale(context) ;
		
		textSay = new TextView(context);
		okButton = new Button(context);
		
		// May show the popup immediately, from inside the constructor.
		checkLoginType();
	}
	private void checkLoginType(){
		// Status 0 shows nothing, 2 shows the bind prompt, and any other value shows the link
		// prompt only when accountBound is empty.
		int iloginstatus = UiPublicFunctions.getLoginStatus(context);
		if( iloginstatus!=0 ){
			if(iloginstatus==2){
				settingType = 0 ;
				okButton.setText(UiStringValues.SECURITYPROMPT_BINDNOW[UiStringValues.LANGUAGEINDEX]);
				textSay.setText(UiStringValues.SECURITYPROMPT_SAYBIND[UiStringValues.LANGUAGEINDEX]);
				showWindow();
			} else {
				PropertiesInfo propertiesInfo = new PropertiesInfo(context);
				if( propertiesInfo.accountBound.equals("") ){
					settingType = 1 ;
					okButton.setText(UiStringValues.SECURITYPROMPT_LINKNOW[UiStringValues.LANGUAGEINDEX]);
					textSay.setText(UiStringValues.SECURITYPROMPT_SAYLINK[UiStringValues.LANGUAGEINDEX]);
					showWindow();
				}
			}
		}
	} 
	/**
	 * Runs after the popup is dismissed; both windows it opens get empty dismiss listeners, so
	 * nothing here reacts to them closing.
	 */
	private void okButtonClick(){
		if( settingType==0 ){
			//新开绑定页面
			new BindAccountPopWindow(context,gameInfo ,
					new PropertiesInfo(context).accountType.equals("2") , true ,accountManagerListener,loginListener,new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}else if(settingType==1){
			//新开账号安全设置页面
			new AccountSecutitySettingPopWindow(context,gameInfo,accountManagerListener,new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}
	}
	/**
	 * The new TextView is passed only as the parent argument of showAtLocation.
	 */
	private void showWindow(){
		TextView tv = new TextView(context) ;
		createPopWindow(tv);
	}
	/**
	 * The PopupWindow and its content are created only on the first call; later calls reuse them
	 * and just reapply the settings below before showing again.
	 */
	public void createPopWindow(View view) {
		if( null==mPopupWindow ){
			mPopupWindow = new PopupWindow(createMyUi() , (int)(scale*designWidth) , (int)(scale*designHeight) );
		}
		mPopupWindow.setFocusable(true);
    	mPopupWindow.setOutsideTouchable(false); //当点击屏幕其他地方时，所做的PopupWindow悬浮动作
    	mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    	mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
    	// Applies the changed settings to the window if it is already showing.
    	mPopupWindow.update();
    	// This class's onDismiss is empty, so dismissal triggers no further action.
    	mPopupWindow.setOnDismissListener(this);

    	mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	public View createMyUi(){
		RelativeLayout basePopWindowLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams baseWindowParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT ,
				LayoutParams.FILL_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowParams);
		basePopWindowLayout.setBackgroundDrawable(UiPublicFunctions.
				getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"background.png"));

    	
    	//窗体的名字
    	RelativeLayout.LayoutParams linearWindowTitleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT ,
				LayoutParams.WRAP_CONTENT);
    	LinearLayout linearWindowTitle = new LinearLayout(context);
    	linearWindowTitle.setLayoutParams(linearWindowTitleParams);
    	linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
    	// Setting the margin after setLayoutParams still works, because the view holds this same
    	// params object and reads it at layout time.
    	linearWindowTitleParams.topMargin = (int)(20*scale);
    	linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);
    	TextView textTitle = new TextView(context);
    	textTitle.setTextColor(Color.rgb(0, 0, 0));
    	textTitle.setText(UiStringValues.SECURITYPROMPT_TITLE[UiStringValues.LANGUAGEINDEX]);
    	textTitle.getPaint().setFakeBoldText(true);
    	// Pixel units make the text follow scale rather than the system font size, e.g. 35*0.5 =
    	// 17.5 px.
    	textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
    	linearWindowTitle.addView(textTitle);    	
    	
        //线
    	RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT ,
    														LayoutParams.WRAP_CONTENT);
    	ImageView imageLine = new ImageView(context);
    	imageLine.setLayoutParams(lineParams);
    	imageLine.setBackgroundDrawable(UiPublicFunctions.
 			   getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"line.png"));
    	lineParams.topMargin = (int)(80*scale);

    	
    	//文字
    	RelativeLayout.LayoutParams textSayParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT ,
				LayoutParams.WRAP_CONTENT);
    	textSayParams.topMargin = (int)(120*scale);
    	textSay.setLayoutParams(textSayParams);
    	textSay.setTextColor(Color.rgb(0, 0, 0));
    	// 50 design pixels of padding on each side keep the wrapped message away from the
    	// background edges.
    	textSay.setPadding((int)(50*scale),0,(int)(50*scale),0);
    	textSay.setTextSize(TypedValue.COMPLEX_UNIT_PX,30*scale);
    	
    	
    	//确定按钮
    	RelativeLayout.LayoutParams linearOkButtonParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT ,
				LayoutParams.WRAP_CONTENT);
    	LinearLayout linearOkButton = new LinearLayout(context);
    	linearOkButton.setLayoutParams(linearOkButtonParams);
    	linearOkButton.setOrientation(LinearLayout.HORIZONTAL);
    	linearOkButtonParams.topMargin = (int)(320*scale);
    	linearOkButton.setGravity(Gravity.CENTER_HORIZONTAL);
    	// This one params object is shared by the OK and cancel buttons, so both are 200x66 design
    	// pixels.
    	LinearLayout.LayoutParams ButtonParams = new LinearLayout.LayoutParams((int)(200*scale) ,
				(int)(66*scale));
    	okButton.setLayoutParams(ButtonParams);
    	okButton.setGravity(Gravity.CENTER);
    	okButton.setPadding(0, 0, 0, 0);
    	okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,30*scale);
    	okButton.setTextColor(Color.WHITE);
    	okButton.setBackgroundDrawable(UiPublicFunctions.
    								getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton.png"));

    	// Swaps in the pressed image on down and restores it on up. Returning false leaves the
    	// event unconsumed, so the click listener still fires.
    	okButton.setOnTouchListener(new Button.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   if( event.getAction()==MotionEvent.ACTION_DOWN ){
					   v.setBackgroundDrawable( UiPublicFunctions.
			    			   getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton_click.png"));
				   }else if( event.getAction()==MotionEvent.ACTION_UP ){
					   v.setBackgroundDrawable( UiPublicFunctions.
			    			   getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton.png"));
				   }  
				return false;
			}});
    	okButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
			  	 // Dismisses first, then opens the follow-up window chosen by settingType.
			  	 mPopupWindow.dismiss();
			  	 okButtonClick();
			}});

    	
    	//取消按钮
    	Button cancelButton = new Button(context);
    	cancelButton.setLayoutParams(ButtonParams);
    	cancelButton.setGravity(Gravity.CENTER);
    	cancelButton.setPadding(0, 0, 0, 0);
    	cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,30*scale);
    	cancelButton.setTextColor(Color.WHITE);
    	cancelButton.setText(UiStringValues.SECURITYPROMPT_UNBIND[UiStringValues.LANGUAGEINDEX]);
    	cancelButton.setBackgroundDrawable(UiPublicFunctions.
			   getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton.png"));


    	cancelButton.setOnTouchListener(new Button.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   if( event.getAction()==MotionEvent.ACTION_DOWN ){
					   v.setBackgroundDrawable( UiPublicFunctions.
			    			   getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton_click.png"));
				   }else if( event.getAction()==MotionEvent.ACTION_UP ){
					   v.setBackgroundDrawable( UiPublicFunctions.
			    			   getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton.png"));
				   }  
				return false;
			}});
    	// Cancel only dismisses, so no follow-up window opens and no listener is called.
    	cancelButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
			  	 mPopupWindow.dismiss();
			}});  	
    	
    	//间隙
    	LinearLayout.LayoutParams blankParams = new LinearLayout.LayoutParams((int)(50*scale) ,
				(int)(66*scale));
    	ImageView imageview = new ImageView(context);
    	imageview.setLayoutParams(blankParams);
    	linearOkButton.addView(okButton) ;
    	linearOkButton.addView(imageview) ;
    	linearOkButton.addView(cancelButton) ;
    	
    	
		// All children sit at fixed top margins, so this add order only sets drawing order.
		basePopWindowLayout.addView(linearWindowTitle);
		basePopWindowLayout.addView(imageLine);
		basePopWindowLayout.addView(textSay);
		basePopWindowLayout.addView(linearOkButton);
		return basePopWindowLayout ;
	}
	@Override
	public void onDismiss() {
	}
}
