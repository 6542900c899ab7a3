/*
 * Tests FlGamePlatform's calls outside login and payment through PlatformUi, which holds the
 * activity, the platform and the portal server. Each test first sets server data or the shadowed
 * device, then calls the platform and waits with ui.until while replies are handled on the main
 * looper. The permission tests start a request through PermissionsManager or PermissionsMethod.
 * They then hand Android's answer to FlSetOnRequestPermissionsResult and check which callback the
 * waiting request got.
 */
package com.rallara.gameplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.fl.gamehelper.base.info.base.ServiceInfo;
import com.rallara.gameplatform.permission.PermissionsManager;
import com.rallara.gameplatform.permission.PermissionsMethod;
import com.rallara.gameplatform.permission.PermissionsResultAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * FlGamePlatform's own calls: init with activation and update check, the SMS product list, the
 * phone number sent after a login, the ad-push agreement and the permission answers it hands on
 * (to the platform's own permission request too, which explains first when Android says so).
 */
@RunWith(RobolectricTestRunner.class)
public class FlGamePlatformTest {

	private PlatformUi ui;

	@Before
	public void setUp() throws Exception {
		ui = new PlatformUi();
	}

	@After
	public void tearDown() {
		ui.stop();
	}

	@Test
	public void initActivatesTheDeviceAndOffersANewerVersion() {
		// The portal is told of a newer version first, so the update check during init finds one
		// and shows a dialog.
		ui.server.portal().setLatestVersion("1001", "1.2", "http://store.example/ff.apk");
		ui.platform.FlGamePlatformInit();
		// Activation counts as done once ServiceInfo holds a non-empty uid; only after that does
		// the test wait for the update dialog.
		ui.until("activation", () -> ServiceInfo.getUid(ui.activity).length() > 0);
		ui.until("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button opens the download address through an ACTION_VIEW intent, which is
		// checked below.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent view = shadowOf(ui.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://store.example/ff.apk", view.getDataString());
	}

	@Test
	public void smsProductListActivatesFirstAndGivesThePayCodesOfTheSim() {
		ui.server.portal().putSmsPayCode("2", "ff_gem_10", "sms_gem_10");
		String[] list = new String[1];
		// A one-slot array lets the lambda store the answer; it stays null until the callback
		// runs.
		ui.platform.checkSmsProductList("2", json -> list[0] = json);
		ui.until("the product list", () -> list[0] != null);
		// Spaces are removed so the check doesn't depend on JSON spacing. Only the pair stored for
		// code "2" is expected.
		assertEquals("{\"ff_gem_10\":\"sms_gem_10\"}", list[0].replace(" ", ""));
		// The list call also activated the device, so a uid exists afterwards.
		assertTrue(ServiceInfo.getUid(ui.activity).length() > 0);
	}

	@Test
	public void aPasswordLoginSendsThePhoneNumberOfTheSim() {
		// The line number is set before logging in, because the number is sent after the login.
		shadowOf((TelephonyManager) ui.activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01055501234");
		// This test also marks the SIM ready; the Kakao test below sets only the line number.
		shadowOf((TelephonyManager) ui.activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		ui.logInAtTheHub("player_six", "secret1");
		ui.until("the phone number", () -> "01055501234".equals(ui.server.portal().phoneOf("player_six")));
	}

	@Test
	public void aFirstKakaoLoginSendsThePhoneNumberOfTheSim() {
		shadowOf((TelephonyManager) ui.activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01055501234");
		ui.platform.FlKaKaoLogin(ui.activity, 777L);
		ui.untilHeard("login ");
		// The heard entry is "login " followed by the uuid, so substring(6) cuts off the
		// six-character prefix.
		String uuid = ui.last("login ").substring(6);
		ui.until("the phone number", () -> "01055501234".equals(ui.server.portal().phoneOf(uuid)));
	}

	@Test
	public void adPushAgreementShowsTheConsentAndClosesOnAgreeing() {
		// The Intent carries only the extra "timestamp", set to "42".
		ui.platform.FlShowUserAgreementDialog(ui.activity, new Intent().putExtra("timestamp", "42"));
		View consent = ui.popupWith("광고성 정보 수신 동의");
		// Pressing 동의합니다 closes the consent popup.
		PlatformUi.click(consent, "동의합니다");
		assertFalse(ui.popupShowing());
	}

	@Test
	public void permissionAnswersReachTheWaitingRequest() {
		String[] answer = new String[1];
		// Two permissions are asked at once; the answer below grants the first and denies the
		// second.
		String[] asked = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(ui.activity, asked,
				new PermissionsResultAction() {
					@Override
					public void onGranted() {
						answer[0] = "granted";
					}

					@Override
					public void onDenied(String permission) {
						answer[0] = "denied " + permission;
					}
				});
		// Request code 1 is passed with both permissions. One denial is enough for the waiting
		// action to get onDenied naming WRITE_EXTERNAL_STORAGE instead of onGranted.
		ui.platform.FlSetOnRequestPermissionsResult(1, asked,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals("denied " + Manifest.permission.WRITE_EXTERNAL_STORAGE, answer[0]);
	}

	/** Asks for GET_ACCOUNTS where Android wants an explanation; returns the answer once it comes. */
	private Boolean[] askForAccountsWithExplanation() {
		// Makes Android want a rationale for GET_ACCOUNTS, so getPermission shows an explanation
		// dialog before asking.
		shadowOf(ui.activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, true);
		// Stays null until the callback answers; callers wait on it.
		Boolean[] answer = new Boolean[1];
		new PermissionsMethod(ui.activity).getPermission(Manifest.permission.GET_ACCOUNTS, success -> answer[0] = success);
		ui.until("the explanation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return answer;
	}

	@Test
	public void thePlatformsPermissionExplanationDeclinedAnswersNo() {
		Boolean[] answer = askForAccountsWithExplanation();
		// Declining the explanation answers false without any permission request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ui.until("the answer", () -> answer[0] != null);
		assertEquals(false, answer[0]);
	}

	@Test
	public void thePlatformsPermissionRequestExplainsFirstAndAsksForStorageToo() {
		Boolean[] answer = askForAccountsWithExplanation();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Agreeing leads to a real request, which the shadow activity records.
		ui.until("the request", () -> shadowOf(ui.activity).getLastRequestedPermission() != null);
		ShadowActivity.PermissionsRequest request = shadowOf(ui.activity).getLastRequestedPermission();
		// WRITE_EXTERNAL_STORAGE is requested along with GET_ACCOUNTS, in that order.
		assertEquals(Arrays.asList(Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE),
				Arrays.asList(request.requestedPermissions));
		// Uses the shadow's own request code and permission list so the answer reaches this
		// request. The storage denial alone makes the answer false, even though GET_ACCOUNTS was
		// granted.
		ui.platform.FlSetOnRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals(false, answer[0]);
	}
}
