/*
 * Activity that shows a 60%-opaque black backdrop and, 200 ms later, creates a
 * UserAgreementPopWindow with itself as context and dismiss listener, storing it through
 * setInstance. When that popup is dismissed, the dismissal is passed to the stored instance and
 * the activity finishes. Back presses only log, so the popup's dismissal closes this activity
 * while the back key does not.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 用户协议时候新启动的一个窗口
 *
 */
public class FLUserAgreementActivity extends Activity implements
		PopupWindow.OnDismissListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ImageView bg = new ImageView(this);
		bg.setLayoutParams(bgParams);
		bg.setBackgroundColor(Color.BLACK);
		bg.setAlpha((float) 0.6);
		setContentView(bg);
		// The Handler is made on the UI thread in onCreate, so the delayed runnable also runs on
		// that thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UserAgreementPopWindow userAgreementPopWindow = new UserAgreementPopWindow(
						FLUserAgreementActivity.this,
						FLUserAgreementActivity.this);
				// Stored so onDismiss can reach this popup later through getInstance.
				UserAgreementPopWindow.setInstance(userAgreementPopWindow);
			}
		}, 200);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onDismiss() {
		// The popup must already have been created and stored by the delayed runnable, since
		// getInstance is used directly.
		UserAgreementPopWindow.getInstance().onDismiss();
		this.finish();
	}
	
	/**
	 * Does not call super, so the back key does not finish this activity.
	 */
	public void onBackPressed(){
		Log.i("onBackPressed","执行");
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("agreement","destroy");
	}
}
