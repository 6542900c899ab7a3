/*
 * Shows a centred popup in which the user must tick two agreement rows and press the agree button;
 * only then is the hosting Activity finished and the static agreedListener notified. The
 * constructor builds the whole view tree once with createUserAgreementUi and passes it to
 * showWindow, which wraps it in a PopupWindow through createPopWindow. The two link buttons and
 * the disagree button each dismiss the window and drop mPopupWindow. They later show the same
 * cached userAgreementView again, either when a protocol window closes or after a one-second
 * delay, so a fresh PopupWindow is built around it. The checkbox listeners keep ischecked_A and
 * ischecked_B in step with the boxes, and checkBoxClick reads both.
 */
package com.rallara.gameplatform.popwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallara.gameplatform.listener.FLOnUserAgreedListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own PopupWindow.OnDismissListener, so every dismiss of mPopupWindow, whichever path
 * triggers it, runs onDismiss below.
 */
public class UserAgreementPopWindow implements PopWindowInterface,PopupWindow.OnDismissListener{
	/**
	 * Set to null after the link and disagree paths dismiss it. createPopWindow builds a new
	 * window only when this is null, so nulling it forces the next show to create a fresh
	 * PopupWindow.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Process-wide instance handled by getInstance and setInstance; the two-argument constructor
	 * does not store itself here.
	 */
	static private UserAgreementPopWindow mUserAgreementPopWindow;
	
	/**
	 * Listener passed to the constructor; it is called only from onDismiss, and only while
	 * isSeeProtocalClick is false.
	 */
	private OnDismissListener onDismissListener = null;
	
	/**
	 * Factor from UiPublicFunctions.getScale; every pixel size below is a design value times this,
	 * truncated to int, e.g. 45 * 0.5 gives 22.
	 */
	private float scale;
	private Context context;
	/**
	 * HEIGHT and WIDTH are the design size of each agreement row, scaled like every other size.
	 */
	public static final int HEIGHT = 80;
	public static final int WIDTH = 570;
	private CheckBox checkBoxA,checkBoxB;
	private Button agreeButton,disAgreeButton;
	/**
	 * Mirrors checkBoxA and is updated only by its listener; checkBoxClick needs both flags true.
	 */
	private boolean ischecked_A = false;
	private boolean ischecked_B = false;
	//原设计
	private int designWidth = 650;
	private int designHeight = 470;
	private View userAgreementView;
	/**
	 * Static and public, so one listener is shared by all instances; if it is null, agreeing only
	 * finishes the Activity.
	 */
	public static  FLOnUserAgreedListener agreedListener;
	
	/**
	 * Gate for onDismiss, whose re-show branch runs only while this is false. The link and agree
	 * paths set it to true before dismissing, so their own dismiss does not queue a second
	 * re-show.
	 */
	private boolean isSeeProtocalClick = true;
	
	/**
	 * Leaves context, scale and all widgets unset; getInstance uses this form.
	 */
	public UserAgreementPopWindow(){
	}
	
	/**
	 * The order matters: scale and the four widgets must exist before createUserAgreementUi, which
	 * sizes everything with scale and configures these widgets. The window is shown at once.
	 */
	public UserAgreementPopWindow(Context con,OnDismissListener listener){
		this.context = con;
		this.onDismissListener = listener;
		this.scale = UiPublicFunctions.getScale(this.context);			
		checkBoxA = new CheckBox(context);
		checkBoxB = new CheckBox(context);
		agreeButton = new Button(context);
		disAgreeButton = new Button(context);
		userAgreementView = createUserAgreementUi();
		this.showWindow(userAgreementView);
	}

	/**
	 * Lazily creates a bare instance through the no-argument constructor, so no window is built or
	 * shown.
	 */
	static public UserAgreementPopWindow getInstance(){
		if(mUserAgreementPopWindow==null){
			mUserAgreementPopWindow = new UserAgreementPopWindow();
		}
		return mUserAgreementPopWindow;
	}
	
	static public void setInstance(UserAgreementPopWindow sp){
		mUserAgreementPopWindow = sp;
	}
	
	private void showWindow(View view) {
		TextView dummyView = new TextView(context);
		createPopWindow(dummyView,view);
	}
	
	/**
	 * 在屏幕中间显示弹窗
	 * parentView 父类窗口     view 本窗口要显示的窗口内容
	 */
	public void createPopWindow(View parentView,View view){			
		// An existing window is reused as is, so its size stays whatever scale gave when it was
		// first created.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(view, (int) (scale*designWidth),(int) (scale*designHeight));
		}
		// These settings are applied on every show, including when the window is reused.
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(parentView,Gravity.CENTER, 0,0);
	}
	
	/**
	 * 创建用户协议弹窗
	 * @return  返回一个view
	 */
	@SuppressLint("ClickableViewAccessibility")
	public View createUserAgreementUi(){
		// The base layout receives this instance, which implements PopWindowInterface.
		BasePopWindow basePopWindowLayout = new BasePopWindow(context,this.scale,false,false,false,this);
				
		//设置窗口背景
        Drawable usdUserAgreementbackground =UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+"useragreementbackground.png");
        basePopWindowLayout.setBackgroundDrawable(usdUserAgreementbackground);
        RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);	        
        basePopWindowLayout.setLayoutParams(baseWindowparmsParams);	        
              
        RelativeLayout.LayoutParams linearMiddleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);	        
        LinearLayout linearMiddle = new LinearLayout(context);
        linearMiddle.setLayoutParams(linearMiddleParams);
        linearMiddle.setOrientation(LinearLayout.VERTICAL);
        linearMiddle.setGravity(Gravity.CENTER_HORIZONTAL);
        // Title row is 65 design units tall with a 5-unit top margin.
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(65*this.scale));
        Params.topMargin = (int)(5*scale);
        LinearLayout titleContainer =new LinearLayout(context);
        titleContainer.setLayoutParams(Params);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.CENTER);
        
        LinearLayout.LayoutParams linearLogoParams = new LinearLayout.LayoutParams((int)(260*this.scale),(int)(60*this.scale));
        ImageView logoImg = new ImageView(context);
        logoImg.setLayoutParams(linearLogoParams);
        Drawable usdLogoImage =UiPublicFunctions.getMyDrable(context,UiStringValues.TOOLBARPICPATH+"logojia.png");
        logoImg.setBackgroundDrawable(usdLogoImage);        
        
        //设置title
        LinearLayout.LayoutParams linearTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearTitleParams.leftMargin = (int)(15*scale);
        TextView title = new TextView(context);
        title.setLayoutParams(linearTitleParams);                     
        title.setTextColor(Color.rgb(0, 0, 0));
        //判断语言显示不同的值
        title.setText(UiStringValues.USERAGREEMENT_TITLE[UiStringValues.LANGUAGEINDEX]);
        TextPaint tplogin = title.getPaint();
        tplogin.setFakeBoldText(true);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,25*scale);
        titleContainer.addView(logoImg);
        linearMiddle.addView(titleContainer);
                
        //设置subtitle
        LinearLayout.LayoutParams Params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(65*this.scale));
        TextView titleSecond = new TextView(context);
        titleSecond.setGravity(Gravity.CENTER);
        titleSecond.setLayoutParams(Params2);                     
        titleSecond.setTextColor(Color.rgb(250, 250, 250));
        titleSecond.setBackgroundColor(Color.rgb(14, 63, 154));
        titleSecond.setText("이용 약관 및 개인정보 처리방침 동의");
        TextPaint tp = titleSecond.getPaint();
        tp.setFakeBoldText(true);
        titleSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX,27*scale);
        linearMiddle.addView(titleSecond);
                
        // One drawable serves as the background of both agreement rows.
        Drawable bgDrawable = UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+"inputbox.png");
        
        //第一条信息协议
        LinearLayout.LayoutParams linearuseragreementoneParams = new LinearLayout.LayoutParams((int)(WIDTH*this.scale),(int)(HEIGHT*this.scale));
        linearuseragreementoneParams.topMargin = (int)(20*this.scale);
        LinearLayout useragreementone = new LinearLayout(context);
        useragreementone.setLayoutParams(linearuseragreementoneParams);
        useragreementone.setOrientation(LinearLayout.HORIZONTAL);
        useragreementone.setGravity(Gravity.CENTER_VERTICAL);
        useragreementone.setBackgroundDrawable(bgDrawable);
        //CheckBox boxA
        LinearLayout.LayoutParams checkBoxAParams = new LinearLayout.LayoutParams((int)(45*this.scale),(int)(45*this.scale));
        checkBoxAParams.leftMargin = (int)(20*this.scale);
        checkBoxA.setLayoutParams(checkBoxAParams);
        // An empty BitmapDrawable replaces the default check mark, so the box's look comes only
        // from the background image that the listener swaps.
        checkBoxA.setButtonDrawable(new BitmapDrawable());	
        checkBoxA.setPadding(0,0,0,0);
        // setChecked(false) runs before the listener is attached, so it does not touch
        // ischecked_A, which starts false anyway.
        checkBoxA.setChecked(false);
        checkBoxA.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+"useragreementunchecked.png"));
        checkBoxA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// The state is recorded first, then the checked or unchecked image is chosen from
				// it.
				ischecked_A = arg1;
				if(ischecked_A){
					arg0.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+"useragreementchecked.png"));	
				}
				else{
					arg0.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+"useragreementunchecked.png"));	
				}			
			}
		});
        
        // Label width is (570 - 200) * scale = 370 units. With the 45-unit box, its 20-unit margin
        // and the 110-unit link, the row content fills 545 of its 570 units.
        LinearLayout.LayoutParams tv_useragreementoneParams = new LinearLayout.LayoutParams((int)((WIDTH-200)*this.scale),LinearLayout.LayoutParams.WRAP_CONTENT);        
        TextView tv_userAgreementOne = new TextView(context);
        tv_userAgreementOne.setTextColor(Color.rgb(0, 0, 0));
        tv_userAgreementOne.setLayoutParams(tv_useragreementoneParams);
        tv_userAgreementOne.setTextSize(TypedValue.COMPLEX_UNIT_PX,24*scale);
        tv_userAgreementOne.setPadding((int)(12*scale), 0, 0, 0);
        tv_userAgreementOne.setText("서비스 이용 약관");
        
        // These params are shared with the second row's link.
        LinearLayout.LayoutParams button_changepasswordParams = new LinearLayout.LayoutParams((int)(110*this.scale),(int)(50*this.scale));
        TextView button_userAgreementOne = new TextView(context);
        button_userAgreementOne.setTextColor(Color.rgb(0, 0, 0));
        button_userAgreementOne.setGravity(Gravity.CENTER);
        TextPaint tpone = button_userAgreementOne.getPaint();
        tpone.setFakeBoldText(true);
        button_userAgreementOne.setTextSize(TypedValue.COMPLEX_UNIT_PX,20*scale);
        button_userAgreementOne.setText("내용 보기");
        button_userAgreementOne.setLayoutParams(button_changepasswordParams);
        Drawable ivdbDrawable =UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+"link.png");
        button_userAgreementOne.setBackgroundDrawable(ivdbDrawable);
        button_userAgreementOne.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View arg0) {
        		// Set before dismiss because dismiss calls onDismiss, which must skip its re-show
        		// branch here.
        		isSeeProtocalClick = true;
				if(mPopupWindow != null){
					mPopupWindow.dismiss();					
					// Nulled so that showWindow in the callback below builds a new PopupWindow.
					mPopupWindow = null;
				}
				
				//这里要调打开网页的函数
				new userAgreementProtocalPopWindow(context,"https://www.sample-portal.example/mobile/agreement"
								,"게임 서비스 이용 약관",
								new OnDismissListener() {
								
						@Override
						public void onDismiss() {
							// The constructor has already set userAgreementView, so normally the
							// cached view returns with its checkbox state kept.
							if(userAgreementView == null){
									userAgreementView = createUserAgreementUi();
							}
							showWindow(userAgreementView);
						}
					});
			}
		});
        
        useragreementone.addView(checkBoxA);
        useragreementone.addView(tv_userAgreementOne);
        useragreementone.addView(button_userAgreementOne);
        linearMiddle.addView(useragreementone);
                
        //第二条信息协议
        LinearLayout.LayoutParams linearuseragreementtwoParams = new LinearLayout.LayoutParams((int)(WIDTH*this.scale),(int)(HEIGHT*this.scale));
        linearuseragreementtwoParams.topMargin = (int)(20*this.scale);
        LinearLayout useragreementtwo = new LinearLayout(context);
        useragreementtwo.setLayoutParams(linearuseragreementtwoParams);
        useragreementtwo.setOrientation(LinearLayout.HORIZONTAL);
        useragreementtwo.setGravity(Gravity.CENTER_VERTICAL);
        useragreementtwo.setBackgroundDrawable(bgDrawable);
        //CheckBox boxB
        LinearLayout.LayoutParams checkBoxBParams = new LinearLayout.LayoutParams((int)(45*this.scale),(int)(45*this.scale));
        checkBoxBParams.leftMargin = (int)(20*this.scale);
        checkBoxB.setLayoutParams(checkBoxAParams);
        checkBoxB.setButtonDrawable(new BitmapDrawable());	
        checkBoxB.setPadding(0,0,0,0);
        checkBoxB.setChecked(false);
        checkBoxB.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+"useragreementunchecked.png"));
        
        checkBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				ischecked_B = arg1;
				if(ischecked_B){
					arg0.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+"useragreementchecked.png"));	
				}
				else{
					arg0.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+"useragreementunchecked.png"));	
				}			
			}
		});
        
        // Reuses the first label's params so both labels get the same 370-unit width.
        TextView tv_useragreementtwo = new TextView(context);
        tv_useragreementtwo.setTextColor(Color.rgb(0, 0, 0));
        tv_useragreementtwo.setLayoutParams(tv_useragreementoneParams);
        tv_useragreementtwo.setTextSize(TypedValue.COMPLEX_UNIT_PX,24*scale);
        tv_useragreementtwo.setPadding((int)(12*scale), 0, 0, 0);
        tv_useragreementtwo.setText("개인정보 수집 및 이용 안내");
        
        TextView button_useragreementtwo = new TextView(context);
        button_useragreementtwo.setLayoutParams(button_changepasswordParams);
        button_useragreementtwo.setBackgroundDrawable(ivdbDrawable);
        button_useragreementtwo.setGravity(Gravity.CENTER);
        button_useragreementtwo.setTextColor(Color.rgb(0, 0, 0));
        TextPaint tptwo = button_useragreementtwo.getPaint();
        tptwo.setFakeBoldText(true);
        button_useragreementtwo.setTextSize(TypedValue.COMPLEX_UNIT_PX,20*scale);
        button_useragreementtwo.setText("내용 보기");
        button_useragreementtwo.setBackgroundDrawable(ivdbDrawable);
        useragreementtwo.addView(checkBoxB);
        useragreementtwo.addView(tv_useragreementtwo);
        useragreementtwo.addView(button_useragreementtwo);
        //button_useragreementtwo的监听事件
        button_useragreementtwo.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View arg0) {
        		isSeeProtocalClick = true;
				if(mPopupWindow != null){
					mPopupWindow.dismiss();					
					mPopupWindow = null;
				}
				
				//这里要调打开网页的函数
				new userAgreementProtocalPopWindow(context,"https://www.sample-portal.example/mobile/privacy"
								,"개인정보 수집 및 이용 안내",
								new OnDismissListener() {
								
						@Override
						public void onDismiss() {
							if(userAgreementView == null){
									userAgreementView = createUserAgreementUi();
							}
							showWindow(userAgreementView);
						}
					});
			}
		});
        
        linearMiddle.addView(useragreementtwo);
        
        //确认按钮
        LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(80*scale));
        buttonContainerParams.topMargin = (int)(30*scale);
        LinearLayout buttonContainer =new LinearLayout(context);
        buttonContainer.setLayoutParams(buttonContainerParams);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
              
        LinearLayout.LayoutParams agreebuttonParams = new LinearLayout.LayoutParams((int)(275*this.scale),(int)(80*this.scale));
        agreeButton.setLayoutParams(agreebuttonParams);
        agreeButton.setText("동의 합니다");  
        agreeButton.setTextColor(0xFFFFFFFF);
        agreeButton.setGravity(Gravity.CENTER);
        Drawable agreeDrawable =UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+"agreebuttonbackground.png");
        agreeButton.setBackgroundDrawable(agreeDrawable);       
        agreeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Agreeing goes only through checkBoxClick, which checks both boxes.
				checkBoxClick();				
			}
		});
        
        LinearLayout.LayoutParams disagreebuttonParams = new LinearLayout.LayoutParams((int)(275*this.scale),(int)(80*this.scale));
        disagreebuttonParams.leftMargin = (int)(20*this.scale);
        disAgreeButton.setLayoutParams(disagreebuttonParams);
        disAgreeButton.setText("동의안함");
        disAgreeButton.setTextColor(0xFFFFFFFF);
        disAgreeButton.setGravity(Gravity.CENTER);
        Drawable disAgreeDrawable =UiPublicFunctions.getMyDrable(context,UiStringValues.POPWINDOWPICPATH+"disagreebuttonbackground.png");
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
        
        return basePopWindowLayout;
	}
	
	/**
	 * Closes the dialog and drops the window, then shows the same view again after 1000 ms, so
	 * declining hides the dialog only briefly.
	 */
	private void onDisAgreeButtonClick(){
		if(mPopupWindow != null){			
			mPopupWindow.dismiss();					
			mPopupWindow = null;
		}		
		// new Handler() binds to the calling thread's Looper; from a click listener that is the
		// main thread, so the runnable runs there.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(userAgreementView==null){
					userAgreementView = createUserAgreementUi();
				}
				showWindow(userAgreementView);					
			}
		}, 1000);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void checkBoxClick(){
		// Both flags must be true; if either is false, the warning toast is shown and the dialog
		// stays open.
		if(ischecked_B && ischecked_A){
			isSeeProtocalClick = true;
			//同意后关闭所有的页面
			Date date = new Date();
		    // The pattern gives year-month-day and hour:minute in the device's default time zone.
		    SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		    String dateFormat =sdformat.format(date);
			Toast.makeText(context,"[Sample Games]"+dateFormat+" 광고성 Push 수신에 동의하셨습니다",Toast.LENGTH_SHORT).show();
			// The window is dismissed but not nulled here.
			if(mPopupWindow != null){
				mPopupWindow.dismiss();
			}
			// The cast throws ClassCastException if context is not an Activity. The Activity is
			// finished before agreedListener is called.
			Activity a = (Activity)context;
			a.finish();
			if(agreedListener!=null){
				agreedListener.OnAgreed();
			}
		}else{
			Toast.makeText(context,"서비스 이용을 위해서 모든 약관에 \n동의 해야 합니다", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onDismiss() {
		// Runs on every dismiss of mPopupWindow. When the flag is false, it queues a re-show after
		// one second and forwards the event to the constructor's listener.
		if(!isSeeProtocalClick){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(userAgreementView==null){
						userAgreementView = createUserAgreementUi();
					}
					showWindow(userAgreementView);					
				}
			}, 1000);
			
			if(this.onDismissListener != null){
				this.onDismissListener.onDismiss();
			}		
		}
	}
	
	//返回上层窗口
	@Override
	public void backbuttonclick(){//各项信息管理页面返回
		 // Dismisses without nulling, so a later createPopWindow reuses this window; the dismiss
		 // also runs onDismiss.
		 if(mPopupWindow != null){
			 mPopupWindow.dismiss();		
		 }		  
	}
	
	//关闭全部窗口
	@Override
	public void closewindow(){
		 // Same as backbuttonclick: the window is dismissed, kept for reuse, and onDismiss runs.
		 if(mPopupWindow != null){
			 mPopupWindow.dismiss();		
		 }		  
	}
}
