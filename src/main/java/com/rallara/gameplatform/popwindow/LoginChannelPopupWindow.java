/*
 * Shows a centred popup offering three login channels and reports the result to the game through
 * FLOnLoginListener. A Google or Facebook click registers a broadcast receiver and then starts a
 * separate activity, which broadcasts a login state back. The receiver turns that state into a
 * numbered message for mHandler, which dismisses the popup, reads the stored AccountInfo and calls
 * the listener. The third icon hands off to FlGamePlatform.FlNormalLogin. getInstance creates an
 * empty instance when none was set, and only the four-argument constructor fills the fields that
 * the other methods read.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallara.gameplatform.Activity.GoogleSignInForGameActivity;
import com.rallara.gameplatform.FlGamePlatform;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.ui.util.AllUtils;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.GetUserPhoneNumUtils;
import com.fl.gamehelper.ui.widget.TipToast;

/**
 * Implements OnDismissListener so that any dismissal, whether from code, the back key or an
 * outside touch, undoes the background dimming.
 */
public class LoginChannelPopupWindow implements PopupWindow.OnDismissListener {

	private Context context;
	private GameInfo gameInfo;
	private FLOnLoginListener loginListener;
	
	/**
	 * A shared static holder reached through getInstance and setInstance, separate from the
	 * instances that callers build with the full constructor.
	 */
	private static LoginChannelPopupWindow mLoginChannelPopupWindow=null;  
	
	private GoogleLoginStateReceiver googleLoginStateReceiver;
	private ThirdLoginStateReceiver thirdLoginStateReceiver;
	private GetUserPhoneNumUtils getUserPhoneNumUtils;

	/**
	 * Multiplies every design pixel size. For example, with scale 1.5 the popup is 750 by 375
	 * pixels and each channel icon is 120 by 120.
	 */
	private float scale;

	private FlGamePlatform flGamePlatform;
	  
	public LoginChannelPopupWindow() {  
		
    }
	
	public LoginChannelPopupWindow(Context context, GameInfo gameInfo, FLOnLoginListener loginListener,FlGamePlatform flGamePlatform) {
		this.context = context;
		this.gameInfo = gameInfo;
		this.loginListener = loginListener;
		this.flGamePlatform = flGamePlatform;

		// Each receiver is created once per instance, so every click registers this same receiver
		// object again.
		getUserPhoneNumUtils=new GetUserPhoneNumUtils(context, gameInfo);
		googleLoginStateReceiver = new GoogleLoginStateReceiver();
		thirdLoginStateReceiver= new ThirdLoginStateReceiver();

		scale = UiPublicFunctions.getScale(context);
	}
	
	/**
	 * Returns whatever was last passed to setInstance, or lazily creates a no-argument instance
	 * whose context, listener and receivers are all null.
	 */
	public static LoginChannelPopupWindow getInstance() {  
		if (mLoginChannelPopupWindow == null) {  
			mLoginChannelPopupWindow = new LoginChannelPopupWindow();  
        }  
        return mLoginChannelPopupWindow;  
    }

	public static void setInstance(LoginChannelPopupWindow loginChannelPopupWindow ) {
		mLoginChannelPopupWindow = loginChannelPopupWindow;
	}
	
	/**
	 * The popup is built on the first showWindow call, and later calls reuse it along with its
	 * view tree and listeners.
	 */
	private PopupWindow mPopupWindow = null;
	/**
	 * Chooses how a Google failure is reported. When true, it is sent as 2020, which shows a toast
	 * and reopens the popup; when false, it is sent as 2129, which calls OnLoginFailed.
	 */
	private boolean isAutoLogin = false;

	/**
	 * 与内部类通信的handler
	 */
	protected Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String tips = (String)msg.obj;
			switch (msg.what) { 
				/**
				 * 返回第三方登录的应答
				 */
				case 2019:
					// Third-party success. The popup closes, the phone check runs, and then the
					// listener receives the uuid, sign and timestamp that AccountInfo reads from
					// storage.
					dismissPup();
					getUserPhoneNumUtils.checkIsCollectUserPhoneNumber();

					AccountInfo accountInfo = new AccountInfo(context);
					loginListener.OnLoginComplete(accountInfo.getUuid(),accountInfo.getSign(),accountInfo.getTimestamp());
					new UiPublicFunctions().initializeAfterLogin(context, gameInfo);
					if (!tips.equals("")) {
						TipToast.getToast(context).showAtTop(tips);
					}
					break; 
				// Google success follows the same path as 2019 but shows no tip toast.
				case 2128:
					dismissPup();
					getUserPhoneNumUtils.checkIsCollectUserPhoneNumber();

					AccountInfo Info = new AccountInfo(context);
					loginListener.OnLoginComplete(Info.getUuid(),Info.getSign(),Info.getTimestamp());
					new UiPublicFunctions().initializeAfterLogin(context, gameInfo);
					break;
				// Manual Google failure only notifies the listener and leaves the popup as it is.
				case 2129:
					loginListener.OnLoginFailed();
					break;
				// Failure during an auto login shows the tip and then opens the channel popup, so
				// the user can pick another way in.
				case 2020:
					TipToast.getToast(context).show(tips);
					showWindow();
					break;
			}
		}
	};
	  
    /** 
     * 显示Window 
     */  
	public void showWindow() {
		// run() is called directly, so the popup is created synchronously on the calling thread.
		new Runnable(){
			public void run() {
				// This new TextView is never added to a layout; it serves only as the anchor view
				// for showAtLocation.
				TextView tv = new TextView(context);
				createPopWindow(tv);
			} 
		}.run();
	}
	private void createPopWindow(View view) {
		if (mPopupWindow == null)  {
			mPopupWindow = new PopupWindow(createMyUi(), (int) (500 * scale),
					(int) (250 * scale));
		}
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Giving the popup a non-null background is what lets outside touches and the back key
		// dismiss it on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// Dims the host activity's window to half opacity while the popup is open; onDismiss
		// restores it to 1.
		setBackgroundAlpha(0.5f);
	}
	//UI	
	private View createMyUi(){

		// Builds a vertical root holding a title image above a horizontal row of three 80-by-80
		// channel icons.
		LinearLayout rootView = new LinearLayout(this.context);
		rootView.setGravity(Gravity.CENTER);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		//标题
		LinearLayout layoutTitle = new LinearLayout(this.context);
		layoutTitle.setGravity(Gravity.CENTER);

		LayoutParams layoutTitleParams =new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Converts 20 dp to pixels for the current screen density, unlike the image sizes, which
		// use scale.
		layoutTitleParams.bottomMargin=AllUtils.dip2px(context,20);
		
		layoutTitle.setLayoutParams(layoutTitleParams);

		ImageView ivTitle=new ImageView(this.context);
		ivTitle.setBackground(UiPublicFunctions.getMyDrable(
				context, UiStringValues.POPWINDOWPICPATH+"login_warntext.png"));
		
		LayoutParams ivTitleParams=new LayoutParams((int) (420 * scale),
				(int) (40 * scale));
		
		layoutTitle.addView(ivTitle, ivTitleParams);
		rootView.addView(layoutTitle);
		//登录内容
		LinearLayout layoutLoginContent = new LinearLayout(this.context);
		layoutLoginContent.setGravity(Gravity.CENTER);
		layoutLoginContent.setOrientation(LinearLayout.HORIZONTAL);
		layoutLoginContent.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

	    //google
          LinearLayout layoutGoogle = new LinearLayout(this.context);
          layoutGoogle.setGravity(Gravity.CENTER);
           
          LayoutParams layoutGoogleParams=new LayoutParams(
        		  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);                
          
		  ImageView ivGoogle=new ImageView(this.context);
		  ivGoogle.setBackground(UiPublicFunctions.getMyDrable(
				  context, UiStringValues.POPWINDOWPICPATH+"login_google.png"));
		  
		  LayoutParams imageGoogleParams=new LayoutParams((int) (80 * scale),
				  (int) (80 * scale));  
		  
		  ivGoogle.setLayoutParams(imageGoogleParams);
		  layoutGoogle.addView(ivGoogle);
		  
		  layoutLoginContent.addView(layoutGoogle,layoutGoogleParams);
	    //facebook
          LinearLayout layoutFacebook = new LinearLayout(this.context);
          layoutFacebook.setGravity(Gravity.CENTER);
           
          LayoutParams layoutFacebookParams=new LayoutParams(
        		  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);   
          // Only the middle icon gets left and right margins, and this alone spaces the three
          // icons apart.
          layoutFacebookParams.leftMargin=AllUtils.dip2px(context,20);
          layoutFacebookParams.rightMargin=AllUtils.dip2px(context,20);
          
		  ImageView ivFacebook=new ImageView(this.context);
		  ivFacebook.setBackground(UiPublicFunctions.getMyDrable(
				  context, UiStringValues.POPWINDOWPICPATH+"login_facebook.png"));
		  
		  LayoutParams imageFacebookParams=new LayoutParams((int) (80 * scale),
				  (int) (80 * scale));  
		  
		  ivFacebook.setLayoutParams(imageFacebookParams);
		  layoutFacebook.addView(ivFacebook);
		  
		  layoutLoginContent.addView(layoutFacebook,layoutFacebookParams);
	    //飞流
          LinearLayout layoutFL = new LinearLayout(this.context);
          layoutFL.setGravity(Gravity.CENTER);
           
          LayoutParams layoutFLParams=new LayoutParams(
        		  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);                
          
		  ImageView ivFL=new ImageView(this.context);
		  ivFL.setBackground(UiPublicFunctions.getMyDrable(
				  context, UiStringValues.POPWINDOWPICPATH+"login_rallara.png"));
		  
		  LayoutParams imageFLParams=new LayoutParams((int) (80 * scale),
				  (int) (80 * scale));  
		  
		  ivFL.setLayoutParams(imageFLParams);
		  layoutFL.addView(ivFL);
		  
		  layoutLoginContent.addView(layoutFL,layoutFLParams);

		rootView.addView(layoutLoginContent);

		//listener-googl
		ivGoogle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Passes false because this is a user click, so a Google failure goes straight to
				// OnLoginFailed.
				startGoogleLogin(false);
			}
		});
		//listener-facebook
		ivFacebook.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				facebookClick();
			}
		});
		//listener-飞流
		ivFL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The popup is not dismissed here; the platform's own login flow takes over from
				// this point.
				flGamePlatform.FlNormalLogin();
			}
		});
		
		
		return rootView;
	}
	@Override
	public void onDismiss() {
		setBackgroundAlpha(1f);
	}

	public void dismissPup(){
		// Does nothing when the popup was never created or is already hidden.
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}

	public void setBackgroundAlpha(float bgAlpha) {
		// Requires context to be an Activity; the cast throws ClassCastException for any other
		// Context.
		WindowManager.LayoutParams lp = ((Activity)context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		((Activity)context).getWindow().setAttributes(lp);
    }
	//google
	public void startGoogleLogin(boolean isAutoLogin)
	{
		System.out.println("--------->1");
		// Stored before the activity starts, because the receiver reads it later when a failure
		// arrives.
		this.isAutoLogin=isAutoLogin;
		String timeStamp = ""+System.currentTimeMillis();
		// The receiver is registered before the activity is launched, so a quick reply broadcast
		// cannot arrive unheard.
		googleLoginStateReceiver.registeMe(googleLoginStateReceiver,timeStamp);
		
		Intent intent = new Intent(context, GoogleSignInForGameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("gameinfo", gameInfo);
		intent.putExtra("timestamp", timeStamp);
		
		intent.putExtras(bundle);
		((Activity) context).startActivity(intent);
	}
	
	//facebook
	private void facebookClick(){
		// Passes channel id 4, which reaches FLSdkActivity as the thirdid extra.
		showThirdLoginActivity(4);
	}
	
	private void showThirdLoginActivity(int thirdid){
		String timeStamp = ""+System.currentTimeMillis();
		Log.i("wl","showThirdLoginActivity:" + timeStamp);
		// The action carries this launch's timestamp, so the receiver only hears broadcasts that
		// name the same timestamp.
		thirdLoginStateReceiver.registeMe(thirdLoginStateReceiver,timeStamp);
		Intent intent = new Intent(context, FLSdkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("gameinfo", gameInfo);
		intent.putExtra("frmtype", 0);
		intent.putExtra("thirdid", thirdid);		
		intent.putExtra("timestamp", timeStamp);		
		intent.putExtras(bundle);		

		((Activity)context).startActivity(intent);
	
	}
	///////////////////////
	///thirdLogin getBack
	///////////////////////
	class ThirdLoginStateReceiver extends BroadcastReceiver{

		/**
		 * "ok" sends message 2019 with the broadcast's tips. The receiver stays registered until a
		 * "closed" state arrives, and any other state is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String state=intent.getStringExtra("loginstate");
			
			if(state.equals("ok"))
			{	
				showToastTips(2019, intent.getStringExtra("tips"));
			}
			if(state.equals("closed"))
			{
				unregisteMe(thirdLoginStateReceiver);
			}		
		}
		public void registeMe(ThirdLoginStateReceiver receiver,String timeStamp)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.rallara.gameplatform.FLThirdLoginActivity." + timeStamp); 
			registerAppReceiver(receiver , filter);
			GLogUtils.d("lyxbroadcast", "reg");
		}
		public void unregisteMe(ThirdLoginStateReceiver receiver)
		{
			// Unregisters through the outer class's context, the same one registerAppReceiver
			// used, so the two calls match.
			context.unregisterReceiver(receiver);
			GLogUtils.d("lyxbroadcast", "unreg");
		}
	}
	
	//after connect google 
	class GoogleLoginStateReceiver extends BroadcastReceiver{

		/**
		 * "ok" maps to 2128, "failed" maps to 2020 or 2129 depending on isAutoLogin, and "closed"
		 * unregisters the receiver.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String state=intent.getStringExtra("googleloginstate");
			System.out.println("------state--->"+state);
			if(state.equals("ok"))
			{	
				showToastTips(2128, intent.getStringExtra("tips"));
			}
			if(state.equals("failed")){
				if(isAutoLogin){
					showToastTips(2020, intent.getStringExtra("tips"));
				}else {
					showToastTips(2129, intent.getStringExtra("tips"));
				}
			}
			if(state.equals("closed"))
			{	
				System.out.println("--------->closed");
				unregisteMe(googleLoginStateReceiver);
			}
				
		}
		public void registeMe(GoogleLoginStateReceiver receiver,String timeStamp)
		{
			IntentFilter filter = new IntentFilter();
			// This action is fixed and takes no timestamp, so any broadcast with this exact action
			// reaches the receiver.
			filter.addAction("com.rallara.gameplatform.FLGoogleLoginActivity."); 
			registerAppReceiver(receiver , filter);
		}
		public void unregisteMe(GoogleLoginStateReceiver receiver)
		{
			context.unregisterReceiver(receiver);
		}
	}
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		// From Android 13, a receiver registered at runtime must state whether it is exported;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
	/**
	 * 通过Handler显示Toast信息
	 */
	protected void showToastTips(int mWhat,String tips)
	{
		// Handing the work to mHandler queues it on the handler's looper, so the UI and listener
		// work runs after onReceive returns rather than inside it.
		Message msg = mHandler.obtainMessage();
		msg.what = mWhat;		
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}
}
