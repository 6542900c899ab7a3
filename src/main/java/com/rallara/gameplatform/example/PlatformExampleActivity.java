/*
 * onCreate builds one FlGamePlatform, registers this activity as its login and account-manager
 * listener, reads the GameInfo once, and lays out a scrolling column of tagged buttons that each
 * start a single platform call. Results come back three ways: through the listener methods
 * implemented here, through inline callbacks made per click, and, for permissions, through
 * onRequestPermissionsResult forwarding to the platform. Every path ends in show(), which
 * overwrites the one status line, so only the latest outcome is visible there. The payment buttons
 * share PRODUCT, PRICE, the merpriv string and a fresh order id from nextOrder.
 */
package com.rallara.gameplatform.example;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.MetaData;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.rallara.gameplatform.FLNaver;
import com.rallara.gameplatform.FlGamePlatform;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnDownloadSmsProductListListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.rallara.gameplatform.listener.FLOnPayListener;
import com.rallara.gameplatform.permission.PermissionsMethod;
import com.rallara.gameplatform.popwindow.ShowPayActivity;
import com.rallara.gameplatform.popwindow.ToolBarPopWindow;

/**
 * The example that runs the game platform's calls that PlatformObject doesn't make, as a game
 * would: re-login (a guest when nothing is saved), the account window (a guest binds a name), the
 * toolbar, the SMS product list, the ad-push consent, a permission asked through the platform and
 * answered through FlSetOnRequestPermissionsResult, and payments through Naver, the Kakao game
 * shop and web pay. Each outcome is written in the status line (tag "status").
 */
public class PlatformExampleActivity extends Activity implements FLOnLoginListener, FLOnAccountManagerListener,
		FLOnPayListener {

	/**
	 * Product id and price used by all three payment buttons; the shop path receives the price as
	 * the string "1200".
	 */
	private static final String PRODUCT = "gem_100";
	private static final int PRICE = 1200;

	private FlGamePlatform platform;
	private GameInfo gameInfo;
	private TextView status;
	/**
	 * Counter behind nextOrder; it lives with this activity object, so a recreated activity
	 * numbers its orders from 1 again.
	 */
	private int orders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform and its listeners are set up before any button exists, so every click finds
		// them in place.
		platform = new FlGamePlatform(this);
		platform.setFlGamePlatform(platform);
		platform.setLoginListener(this);
		platform.setAcountManagerListener(this);
		// Read once here and shared by the toolbar and web pay buttons.
		gameInfo = new MetaData(this).createGameInfo();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(this);
		status.setTag("status");
		layout.addView(status);
		layout.addView(button("relogin", "Re-login", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform.FlLoginEx();
			}
		}));
		layout.addView(button("account", "Account", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform.FlAccountManage();
			}
		}));
		layout.addView(button("toolbar", "Toolbar", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new toolbar object per click; setContext is called before show, giving it this
				// activity and gameInfo.
				ToolBarPopWindow toolbar = new ToolBarPopWindow();
				toolbar.setContext(PlatformExampleActivity.this, PlatformExampleActivity.this, gameInfo);
				toolbar.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						show("toolbar closed");
					}
				});
				toolbar.show();
			}
		}));
		layout.addView(button("sms", "SMS products", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "2" picks the SIM that the status text names; the product list comes back as
				// one string and is shown unparsed.
				platform.checkSmsProductList("2", new FLOnDownloadSmsProductListListener() {
					@Override
					public void OnComplete(String products) {
						show("SMS products of SIM 2: " + products);
					}
				});
			}
		}));
		layout.addView(button("adpush", "Ad-push consent", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries only the current time in milliseconds, as a string under
				// "timestamp".
				platform.FlShowUserAgreementDialog(PlatformExampleActivity.this,
						new Intent().putExtra("timestamp", String.valueOf(System.currentTimeMillis())));
			}
		}));
		layout.addView(button("permission", "Permission", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The answer comes back by way of onRequestPermissionsResult below, which hands
				// the system's reply to the platform.
				new PermissionsMethod(PlatformExampleActivity.this).getPermission(Manifest.permission.GET_ACCOUNTS,
						new PermissionsMethod.onPermissionsGetListener() {
							@Override
							public void onResult(boolean success) {
								show(success ? "permission granted" : "permission denied");
							}
						});
			}
		}));
		layout.addView(button("naver", "Naver pay", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new FLNaver per payment, and a fresh order id, so each tap is a separate
				// order; this activity gets the result in OnPayComplete.
				new FLNaver(PlatformExampleActivity.this, "", "ff-naver-app", "ff-naver-iap").FlUniPayAsyn(nextOrder(),
						PRODUCT, "100 gems", merpriv(), PRICE, "", PlatformExampleActivity.this);
			}
		}));
		layout.addView(button("kakaoshop", "Kakao shop", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform.StartFLKaKaoPay(PlatformExampleActivity.this, "ff-kakao-app", PRODUCT, nextOrder(), merpriv(),
						String.valueOf(PRICE));
			}
		}));
		layout.addView(button("webpay", "Web pay", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Constructing ShowPayActivity is the whole call: nothing else is invoked on it,
				// and its result comes back to OnPayComplete.
				new ShowPayActivity(PlatformExampleActivity.this, gameInfo, PlatformExampleActivity.this, PRICE, nextOrder(),
						"100 gems", merpriv());
			}
		}));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
		// Initial status, since nobody is logged in when the activity opens.
		show("not logged in: Re-login logs a guest in");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Every answer is forwarded whatever its request code, so a permission asked through the
		// platform reaches its waiting listener.
		platform.FlSetOnRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private String nextOrder() {
		// Pre-increment makes the first id "example-1" and the next "example-2".
		return "example-" + ++orders;
	}

	/** The game's own order data: its server and the player's platform id. */
	private String merpriv() {
		// Built at each call from the saved uuid, so a uuid of "abc" gives "1_abc" and a later
		// login changes the result.
		return "1_" + new PropertiesInfo(this).uuid;
	}

	private Button button(String tag, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setTag(tag);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * Overwrites the status line and copies the text to standard output with a fixed prefix, so
	 * earlier outcomes remain only in the log.
	 */
	private void show(String text) {
		status.setText(text);
		System.out.println("platform example> " + text);
	}

	@Override
	public void OnLoginComplete(String uuid, String sign, String timestamp) {
		// Reads the saved account after login; accountType "0" is shown as a guest, anything else
		// with the saved username.
		show("logged in: " + uuid + ("0".equals(new PropertiesInfo(this).accountType) ? " (guest)"
				: " as " + new PropertiesInfo(this).username));
	}

	@Override
	public void OnLoginCancel() {
		show("login cancelled");
	}

	@Override
	public void OnLoginFailed() {
		show("login failed");
	}

	@Override
	public void OnLogout() {
		show("logged out");
	}

	@Override
	public void OnSettingComplete(int setting) {
		// The setting code is printed as received, followed by the name now saved.
		show("account set (" + setting + "): " + new PropertiesInfo(this).username);
	}

	@Override
	public void OnPayComplete(int result) {
		// Anything other than 0 or 1, including -1, is reported as failed.
		show(result == 0 ? "paid" : result == 1 ? "payment cancelled" : "payment failed");
	}
}
