/*
 * Everything goes through one FlGamePlatform made for this activity. onCreate registers a listener
 * for each Kakao outcome, adds a button for each action and then starts the Kakao flow. The
 * lifecycle methods forward resume, pause and destroy. Every listener reports through show.
 */
package com.rallara.gameplatform.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.usermgmt.response.model.UserProfile;
import com.rallara.gameplatform.FlGamePlatform;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnKaKaoLoginListener;
import com.rallara.gameplatform.listener.FLOnKaKaoLogoutCancelListener;
import com.rallara.gameplatform.listener.FLOnKaKaoUnLinkListener;
import com.rallara.gameplatform.listener.FLOnReportRoleInfoListener;

/**
 * The example that runs the Kakao part of the game platform, which nothing else in the app calls,
 * as a game would: the Kakao login (then the platform login) when it is created, the friends
 * screen on "friends", a role report on "report", and the logout and unlink dialogs. Each outcome
 * is written in the status line (tag "status").
 */
public class KakaoExampleActivity extends Activity {

	private FlGamePlatform platform;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platform = new FlGamePlatform(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(this);
		status.setTag("status");
		layout.addView(status);
		// Listeners are set before FlOnNewKaKaoCreate below, so any callback it triggers already
		// has a handler.
		platform.setFlOnKaKaoLoginListener(new FLOnKaKaoLoginListener() {
			@Override
			public void onKaKaoLoginSuccess(String uuid, String sign, String timestamp, UserProfile profile) {
				// Shows the Kakao profile id next to the platform uuid; sign and timestamp are not
				// used.
				show("logged in: Kakao " + profile.getId() + ", platform " + uuid);
			}

			@Override
			public void onKaKaoLoginCancel() {
				show("login cancelled");
			}

			@Override
			public void onKaKaoLoginError(String errorResult) {
				show("login failed: " + errorResult);
			}
		});
		platform.setFlOnKaKaoLogoutCancelListener(new FLOnKaKaoLogoutCancelListener() {
			@Override
			public void onKaKaoLogioutCancel() {
				show("logout cancelled");
			}
		});
		platform.setAcountManagerListener(new FLOnAccountManagerListener() {
			@Override
			public void OnLogout() {
				show("logged out");
			}

			// Left empty, since the example only reports logouts from the account manager.
			@Override
			public void OnSettingComplete(int userID) {
			}
		});
		platform.setFLOnKaKaoUnLinkListener(new FLOnKaKaoUnLinkListener() {
			@Override
			public void onKaKaoUnLinkSuccess(String userId) {
				show("unlinked " + userId);
			}

			@Override
			public void onKaKaoUnLinkError() {
				show("not unlinked");
			}
		});
		platform.setFLOnReportRoleInfoListener(new FLOnReportRoleInfoListener() {
			@Override
			public void onReportRoleResult(boolean result) {
				show(result ? "role reported" : "role not reported");
			}
		});
		layout.addView(button("friends", "Friends", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform.startKakaoFriendActivity(KakaoExampleActivity.this);
			}
		}));
		layout.addView(button("report", "Report role", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fixed sample values; the result comes back through the report listener above.
				platform.FlKakaoReportRoleInfo("Hero", "1", "100", "S1");
			}
		}));
		layout.addView(button("logout", "Logout", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform.FlNewKaKaoLogOut();
			}
		}));
		layout.addView(button("unlink", "Unlink", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform.FlNewKaKaoUnLink();
			}
		}));
		setContentView(layout);
		show("waiting for the Kakao session of kakao.user");
		// Called last, once the status line is on screen, so every outcome has somewhere to
		// appear.
		platform.FlOnNewKaKaoCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity is passed in after super.onResume, while pause and destroy below are
		// forwarded before their super calls.
		platform.FlOnNewKaKaoResume(this);
	}

	@Override
	protected void onPause() {
		platform.FlOnNewKaKaoPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		platform.FlOnNewKaKaoDestory();
		super.onDestroy();
	}

	private Button button(String tag, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		// The tag names each button, so it can be found with findViewWithTag.
		button.setTag(tag);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	private void show(String text) {
		status.setText(text);
		// Also printed to standard output with a "kakao example>" prefix, so outcomes show up even
		// off screen.
		System.out.println("kakao example> " + text);
	}
}
