/*
 * Activity that reads the "frmtype" extra and hands its lifecycle to a helper: 0 to ThirdLogin, 1
 * to PayCenter, 2 to UserAgreement. Only the helper for that type is created, and the others stay
 * null. onPause and the back key are then handled according to the same type.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * SDK主窗口类，主要进行划分
 * 
 */
public class FLSdkActivity extends Activity {

	private int frmtype;
	private String timeStamp;
	private ThirdLogin thirdLogin;
	private PayCenter payCenter;
	private UserAgreement userAgreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent;
		intent = getIntent();

		timeStamp = intent.getStringExtra("timestamp");
		// A missing extra defaults to 0, so the login helper is used.
		frmtype = intent.getIntExtra("frmtype", 0);
		switch (frmtype) {
		case 0: // 登录
			thirdLogin = new ThirdLogin();
			thirdLogin.onCreate(this, intent);
			break;
		case 1: // 支付
			payCenter = new PayCenter();
			payCenter.onCreate(this, intent);
			break;
		case 2: // 用户协议
			userAgreement = new UserAgreement();
			userAgreement.onCreate(this, intent);
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the login and payment helpers get the pause call, with isFinishing telling them
		// whether the activity is closing.
		switch (frmtype) {
		case 0:
			thirdLogin.onPause(this.isFinishing());
			break;
		case 1:
			payCenter.onPause(this.isFinishing());
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret_value = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back goes to the default Activity handling only for login. Payment, agreement and
			// unknown types return false without calling super, so the default back action is
			// skipped.
			switch (frmtype) {
			case 0:
				ret_value = super.onKeyDown(keyCode, event);
				break;
			case 1:
				ret_value = false;
				break;
			case 2:
				ret_value = false;
				break;
			default:
				break;
			}

		}
			break;
		default:
			// Keys other than back keep the default handling.
			ret_value = super.onKeyDown(keyCode, event);
			break;
		}

		return ret_value;
	}

}
