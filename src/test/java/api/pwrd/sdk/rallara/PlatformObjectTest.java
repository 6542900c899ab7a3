/*
 * Each test starts a PlatformServer and launches MainActivity with SDK type 7. It then plays the
 * player's part by clicking the dialogs, popups and started activities the SDK shows. Results are
 * read from the messages UnityPlayer collects and the reports IgawCommon collects. The helpers
 * until, await, awaitArgument, started and popupWith advance the main looper in 50 ms steps for up
 * to 10 s, so work posted back from other threads is seen. tearDown resets what outlives a test in
 * static or system state: the community screen, shown dialogs, the controller, the google.player
 * property, the two Constant fields and the server.
 */
package api.pwrd.sdk.rallara;

import static com.rallara.gameplatform.PlatformUi.click;
import static com.rallara.gameplatform.PlatformUi.find;
import static com.rallara.gameplatform.PlatformUi.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import api.pwrd.core.main.Launched;
import api.pwrd.core.main.MainActivity;

import com.android.vending.billing.PlayBillingStore;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.igaworks.IgawCommon;
import com.naver.glink.android.sdk.GlinkFixture;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.requests.Requests;
import com.naver.glink.android.sdk.ui.main.MainScreenHelper;
import com.rallara.gameplatform.Activity.GoogleSignInForGameActivity;
import com.rallara.gameplatform.Constant;
import com.rallara.gameplatform.FLGooglePlayActivity;
import com.rallara.gameplatform.popwindow.FLUserAgreementActivity;
import com.rallara.gameplatform.util.IabHelper;
import com.skplanet.dodo.IapPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.community.CommunityServer;
import stubs.server.platform.PlatformServer;

/**
 * SDK type 7 as the game drives it through MainActivity: the permissions and init at launch, Google
 * login through the agreement and channel chooser, logout, Google and T-Store payments, the custom
 * messages (achievements, push, notice, community) and the role reports to the analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformObjectTest {

    /**
     * The Robolectric application, whose shadow supplies the permissions, popups and started
     * intents the helpers read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PlatformServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
        // IgawCommon.reports is static and outlives each test, so it is cleared here under its own
        // lock, the same lock the other readers take.
        synchronized (IgawCommon.reports) {
            IgawCommon.reports.clear();
        }
    }

    @After
    public void tearDown() {
        MainScreenHelper.close();
        // Dialogs left showing would otherwise be found by the next test's dialog lookups.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Every test must set controller, through launch or directly, because the activity is
        // taken here through pause, stop and destroy in that order.
        controller.pause().stop().destroy();
        // The player property and the two Constant fields are static state, so they are reset for
        // the next test's login.
        System.clearProperty("google.player");
        Constant.mGoogleApiClient = null;
        Constant.mFlGamePlatform = null;
        server.stop();
    }

    /** Launches the game with SDK type 7; the player allows the permissions it asks for. */
    private void launch() {
        controller = Launched.launch(7);
        activity = controller.get();
        // The first alert's positive button leads on to the runtime permission request that is
        // read next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launched.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The shadow application is granted the permissions before the activity hears the result,
        // so later permission checks agree with the result array.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The array holds one PERMISSION_GRANTED per requested permission, whatever the count.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        await("Main.InitSuccess()");
    }

    /** Logs the Google player in: the agreement, then Google in the channel chooser. */
    private String loginWithGoogle(String player) {
        // The player id travels in the google.player system property; unlocked sets it the same
        // way.
        System.setProperty("google.player", player);
        activity.Login();
        started(FLUserAgreementActivity.class);
        View agreement = popupWith("동의 합니다");
        // Both check boxes in the agreement popup are ticked before the button with that text is
        // pressed.
        find(agreement, CheckBox.class, 0).performClick();
        find(agreement, CheckBox.class, 1).performClick();
        click(agreement, "동의 합니다");
        // The chooser counts as ready once a fourth ImageView exists. The one at index 1 is then
        // clicked for Google.
        until("the channel chooser", () -> popup() != null && find(popup(), ImageView.class, 3) != null);
        find(popup(), ImageView.class, 1).performClick();
        // The sign-in activity is launched as Android would launch it, and the LoginSuccess
        // argument is taken off the message list.
        started(GoogleSignInForGameActivity.class);
        return awaitArgument("LoginSuccess");
    }

    @Test
    public void launchAsksForThePermissionsThenTheInitSucceeds() {
        controller = Launched.launch(7);
        activity = controller.get();
        activity.InitSDK();
        // InitSDK before the permission dialog is answered must not report success to the game.
        assertFalse(activity.initIsSuccess());
        assertFalse(UnityPlayer.messages.contains("Main.InitSuccess()"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launched.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permissions are requested together in this exact order.
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"),
                Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The result array has two grants because exactly two permissions were requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await("Main.InitSuccess()");
        assertTrue(activity.initIsSuccess());
        assertEquals(7, activity.GetSdkType());
        assertTrue(IgawCommon.reports.contains("startApplication"));
    }

    @Test
    public void googleLoginGivesTheServersUidAndTokenAndLogoutLogsOut() {
        launch();
        String login = loginWithGoogle("g-11:Kim");
        PropertiesInfo account = new PropertiesInfo(app);
        // The login argument is uid, sign, timestamp, SDK type and a flag, each checked against a
        // new PropertiesInfo on the app. The last field follows the THIRD_PAY meta-data: false
        // here, and true in withThirdPayTheOrderGoesToTStore.
        assertEquals(account.uuid + "," + account.sign + "," + account.timestamp + ",7,false", login);
        assertFalse(account.uuid.isEmpty());
        assertEquals(account.uuid, activity.GetUserId());
        assertEquals(account.sign, activity.GetUserToken());
        assertTrue(IgawCommon.reports.contains("firstTimeExperience Login"));
        assertTrue(IgawCommon.reports.contains("setUserId " + account.uuid));
        // After login, the view with id gl_widget is present in the activity's hierarchy.
        assertTrue(activity.findViewById(R.id.gl_widget) != null);

        // Logout shows a confirmation popup, and only clicking its button leads to
        // Main.Logout(suc).
        activity.Logout();
        click(popupWith("로그아웃"), "로그아웃");
        await("Main.Logout(suc)");
    }

    @Test
    public void googlePaymentFailsUnpaidAndReportsThePurchaseOncePaid() throws Exception {
        // Robolectric answers bindService for IabHelper.BIND_ACTION on STORE_PACKAGE with this
        // store. The store signs purchases with a fresh RSA key, and the public key is passed in
        // Base64 without line breaks.
        PlayBillingStore store = new PlayBillingStore(app);
        store.addProduct("gem_100", "1200");
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        store.signWith(keys.getPrivate());
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.STORE_PACKAGE), PlayBillingStore.COMPONENT, store);
        launch();
        loginWithGoogle("g-12:Lee");

        payWithGoogle("cp-1", key);
        // Before payNextPurchase the store leaves the purchase unpaid, so PayFailed arrives and no
        // purchase report is made.
        assertEquals("{unknown sdk order id},failed", awaitArgument("PayFailed"));
        assertNull(purchaseReport());

        // Only after this call does the next purchase of gem_100 go through, so the second order
        // succeeds.
        store.payNextPurchase("gem_100");
        payWithGoogle("cp-2", key);
        assertEquals("{unknown sdk order id},success", awaitArgument("PaySuccess"));
        // 120000 fen are 1200 won; product 1001 is a diamond purchase, bought on Google.
        assertEquals("purchase cp-2 gem_100/100 gems 1200.0 x 1 KR_KRW [google] MobilePayment", purchaseReport());
    }

    /**
     * Orders 100 gems; the pay screen is given the store's key as FLGooglePlay gives it (the app's
     * google_pay_key is empty); the store's purchase screen answers the pay screen.
     */
    private void payWithGoogle(String order, String key) {
        // PayOrder leads on to FLGooglePlayActivity. The next two steps launch that screen with
        // the key extra and then the store's purchase screen.
        activity.PayOrder(3, order, "gem_100", "100 gems", 120000, 1, "100 gems", "{\"orginalProId\":1001}", "", "");
        FLGooglePlayActivity pay = started(FLGooglePlayActivity.class, new Intent().putExtra("base64EncodedPublicKey", key));
        Activity screen = started(PlayBillingStore.PurchaseActivity.class);
        // The purchase screen's result code and intent are handed back to the pay screen under the
        // request code of its last IntentSender request.
        shadowOf(pay).callOnActivityResult(shadowOf(pay).getLastIntentSenderRequest().requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void withThirdPayTheOrderGoesToTStore() {
        // THIRD_PAY is put into the app's own meta-data before launch, and the login then ends in
        // ",true".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("THIRD_PAY", true);
        launch();
        String login = loginWithGoogle("g-13:Park");
        assertTrue(login.endsWith(",true"));

        // IapPlugin is told that the next purchase of gem_300 goes through at 3300, which the
        // report shows as 3300.0.
        IapPlugin.payNextPurchase("gem_300", "3300");
        activity.PayOrder(3, "cp-3", "gem_300", "300 gems", 330000, 1, "300 gems", "{\"orginalProId\":3001}", "", "");
        // The order waits on a confirmation popup before the payment runs.
        click(popupWith("확인"), "확인");
        assertEquals("{unknown sdk order id},success", awaitArgument("PaySuccess"));
        assertEquals("purchase cp-3 gem_300/300 gems 3300.0 x 1 KR_KRW [onestore] MobilePayment", purchaseReport());
    }

    @Test
    public void customMessagesReachTheAnalyticsPushNoticeAndCommunity() throws Exception {
        // A CommunityServer serves the default folder, and Requests.SERVER_SETTING points the SDK
        // at its URL. The finally block clears the property and stops the server even when an
        // assertion fails.
        CommunityServer community = CommunityServer.start(0, new File(CommunityServer.DEFAULT_FOLDER));
        System.setProperty(Requests.SERVER_SETTING, community.getUrl());
        try {
            launch();
            activity.sendCustomMessage("logo_complete", "");
            assertTrue(IgawCommon.reports.contains("firstTimeExperience LoadMainLogo"));

            // Push starts enabled. Setting it to false is read back and also reported through
            // LiveOps.
            assertEquals("true", activity.sendCustomMessage("get_push_enabled", ""));
            activity.sendCustomMessage("set_push_enabled", "false");
            assertEquals("false", activity.sendCustomMessage("get_push_enabled", ""));
            assertTrue(IgawCommon.reports.contains("LiveOps enableService false"));

            // The notice report is only there after the main looper has run, hence the idle.
            activity.sendCustomMessage("show_notice", "event_notice");
            Launched.idle();
            assertTrue(IgawCommon.reports.contains("LiveOps showPopUp event_notice"));

            activity.sendCustomMessage("navigate_to_naver", "");
            // The community opens as the top screen. Its article list is polled until it holds
            // four articles from the server.
            ListView articles = GlinkFixture.topScreen().findViewById(R.id.article_list);
            GlinkFixture.waitUntil("the cafe's articles", () -> articles.getCount() == 4);

            // An unknown command is sent back to the game through SDKLog, with the command and its
            // argument joined by a slash.
            activity.sendCustomMessage("no_such_command", "x");
            assertTrue(UnityPlayer.messages.contains("Main.SDKLog(未处理的事件：no_such_command/x)"));
        } finally {
            System.clearProperty(Requests.SERVER_SETTING);
            community.stop();
        }
    }

    @Test
    public void googlePlayersUnlockAchievementsAndSeeThemUntilTheySignOutThere() {
        launch();
        loginWithGoogle("g-14:Choi");
        // The achievement is submitted again on every poll, as an early submission can come before
        // the games client connects. The loop ends once the player's list is non-empty.
        until("the games client", () -> {
            activity.submitAchivement("first_login");
            return !unlocked("g-14").isEmpty();
        });
        activity.sendCustomMessage("google_achivement", "");
        // google_achivement starts the achievements screen for a result under request code 0x83,
        // with the unlocked list in its extras.
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.AchievementsApi.ACTION_VIEW, shown.intent.getAction());
        assertEquals(0x83, shown.requestCode);
        assertEquals(Arrays.asList("first_login"), shown.intent.getStringArrayListExtra("achievements"));

        // The player signs out in the achievements screen: later achievements are not unlocked.
        shadowOf(activity).callOnActivityResult(0x83, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        // After RESULT_RECONNECT_REQUIRED, level_10 is not added, so the list still holds only
        // first_login.
        activity.submitAchivement("level_10");
        assertEquals(Arrays.asList("first_login"), unlocked("g-14"));
    }

    /** The player's unlocked achievements, as Play Games keeps them. */
    private static List<String> unlocked(String player) {
        // Connects a separate GoogleApiClient as the given player and reads the unlocked list from
        // the achievements intent. This overwrites google.player, which tearDown clears.
        System.setProperty("google.player", player);
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Games.API).build();
        client.connect();
        Launched.idle();
        return Games.Achievements.getAchievementsIntent(client).getStringArrayListExtra("achievements");
    }

    @Test
    public void levelUpsReportEachLevelPassedOnceAndTheMilestonesForRetention() {
        launch();
        // The fifth semicolon-separated field is the level, filled in by String.format; the other
        // fields stay the same in every call.
        String role = "930909;S1;10;Li;%s;1;1000;Town;0";
        activity.submitCreateRoleInfo(String.format(role, 1));
        activity.submitResourceLoaded(String.format(role, 1));
        // Going from 1 to 4 reports Lv2, Lv3 and Lv4, and going on to 11 reports Lv5 up to Lv10.
        // The repeated 11 and the VIP change add nothing, and nothing past Lv10 appears. In this
        // list retention is reported at Lv2, Lv5 and Lv10.
        activity.submitRoleLevelChange(String.format(role, 4));
        activity.submitRoleLevelChange(String.format(role, 11));
        activity.submitRoleLevelChange(String.format(role, 11));
        activity.submitRoleVipLevelChange(String.format(role, 11));

        List<String> events = new ArrayList<String>();
        // Only firstTimeExperience and retention reports are kept, in their order, so other
        // reports do not disturb the comparison.
        for (String report : IgawCommon.reports) {
            if (report.startsWith("firstTimeExperience") || report.startsWith("retention")) {
                events.add(report);
            }
        }
        assertEquals(Arrays.asList("firstTimeExperience CreateCharacter", "firstTimeExperience CDNResourceDownload",
                "firstTimeExperience Lv2", "retention Lv2", "firstTimeExperience Lv3", "firstTimeExperience Lv4",
                "firstTimeExperience Lv5", "retention Lv5", "firstTimeExperience Lv6", "firstTimeExperience Lv7",
                "firstTimeExperience Lv8", "firstTimeExperience Lv9", "firstTimeExperience Lv10", "retention Lv10"), events);
    }

    /**
     * Returns the first report starting with "purchase ", or null when there is none, scanning
     * under the reports' lock.
     */
    private String purchaseReport() {
        synchronized (IgawCommon.reports) {
            for (String report : IgawCommon.reports) {
                if (report.startsWith("purchase ")) {
                    return report;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    private static void until(String what, BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time. Each round idles the main looper by 50 ms of
        // its clock and sleeps 5 ms of real time so other threads can post.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test with a message naming what was awaited.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits until UnityPlayer.messages holds exactly this message, checking under its lock. The
     * message stays in the list.
     */
    private static void await(String message) {
        until(message, () -> {
            synchronized (UnityPlayer.messages) {
                return UnityPlayer.messages.contains(message);
            }
        });
    }

    /** Waits for a message with this method to the game's main object; its argument. */
    private static String awaitArgument(String method) {
        // The lambda needs an effectively final holder, so the argument is kept in a one-element
        // array.
        String[] found = new String[1];
        until(method, () -> {
            synchronized (UnityPlayer.messages) {
                for (String message : UnityPlayer.messages) {
                    if (message.startsWith("Main." + method + "(")) {
                        // Cuts "Main." (5 characters), the method name and "(" off the front and
                        // ")" off the end. For example, "Main.PaySuccess(o1,success)" gives
                        // "o1,success".
                        found[0] = message.substring(method.length() + 6, message.length() - 1);
                        // The message is removed, so a later wait for the same method needs a new
                        // message. The loop returns straight away, so the iteration is not resumed
                        // after the removal.
                        UnityPlayer.messages.remove(message);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** Launches the activity the app started next, which must be of this class, as Android would. */
    private <T extends Activity> T started(Class<T> type) {
        return started(type, new Intent());
    }

    /** The activity started next, with the extras put in. */
    private <T extends Activity> T started(Class<T> type, Intent extras) {
        // Each poll takes the next started intent off Robolectric's queue, so intents for other
        // classes are dropped while waiting.
        Intent[] next = new Intent[1];
        until(type.getSimpleName() + " started", () -> {
            next[0] = shadowOf(app).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && next[0].getComponent().getClassName().equals(type.getName());
        });
        // The found intent, with the extras merged in, builds the activity and runs it through
        // create, start and resume.
        return Robolectric.buildActivity(type, next[0].putExtras(extras)).setup().get();
    }

    private View popup() {
        // Only a showing popup counts; a dismissed or absent one gives null.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    private View popupWith(String text) {
        // Waits until the latest showing popup holds a view with the text, then returns that
        // popup's content.
        until("a popup with " + text, () -> popup() != null && withText(popup(), text) != null);
        return popup();
    }
}
