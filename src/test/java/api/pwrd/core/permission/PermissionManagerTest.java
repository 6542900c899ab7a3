/*
 * Walks PermissionManager through a microphone request in the test framework. Permission grants
 * and the rationale flag are set through Robolectric shadows. Every boolean the manager reports
 * through its callback is collected in results, and each test asserts exactly which answers
 * arrived. The flow under test is an explaining dialog, then a system request with code 133, then
 * on denial a settings dialog. Its positive button asks again while the rationale flag is true and
 * opens the app's detail settings once it is false. Returning from settings yields true when the
 * permission is then held.
 */
package api.pwrd.core.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import api.pwrd.core.main.Launched;
import api.pwrd.core.main.MainActivity;

import com.tortatix.ff.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    /**
     * These arrays match the shape of the arguments that onRequestPermissionsResult receives, one
     * permission with one result.
     */
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    /**
     * JUnit creates a new test instance per test method, so each test starts with an empty list.
     */
    private final List<Boolean> results = new ArrayList<>();

    /**
     * Returns the latest dialog after asserting that it is showing with the permission title and
     * the given message. It fails with a NullPointerException if no dialog was ever shown.
     */
    private static AlertDialog dialog(MainActivity activity, int message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        // Idling afterwards runs the work the click posted to the main looper, so callers can
        // assert its effects at once.
        dialog.getButton(button).performClick();
        Launched.idle();
    }

    @Test
    public void heldPermissionsNeedNoDialog() {
        MainActivity activity = Launched.launch().get();
        // The permission is granted before the request, so the manager must answer true
        // immediately and never build a dialog.
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        new PermissionManager(results::add).requestPermissions(MIC);
        assertEquals(List.of(true), results);
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void dialogsExplainAskAgainAndSendToTheSettingsUntilThePermissionIsGiven() {
        MainActivity activity = Launched.launch().get();
        PermissionManager manager = new PermissionManager(results::add);
        manager.requestPermissions(MIC);
        click(dialog(activity, R.string.permission_require_message), DialogInterface.BUTTON_POSITIVE);
        // Only the positive click on the explaining dialog makes the activity issue the system
        // request.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(133, asked.requestCode);
        assertEquals(MIC[0], asked.requestedPermissions[0]);

        // Denied, and the system would ask again: the dialog offers to ask again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(MIC[0], true);
        // Denial is fed back by hand because the test framework never calls the result method
        // itself.
        manager.onRequestPermissionsResult(133, MIC, DENIED);
        AlertDialog again = dialog(activity, R.string.permission_goto_setting_message);
        assertEquals(activity.getString(R.string.permission_resetting), again.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        click(again, DialogInterface.BUTTON_POSITIVE);
        // A different request object shows that asking again really issued a new system request.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        // Denied for good: the dialog sends the user to the app's settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(MIC[0], false);
        manager.onRequestPermissionsResult(133, MIC, DENIED);
        AlertDialog settings = dialog(activity, R.string.permission_goto_setting_message);
        assertEquals(activity.getString(R.string.permission_go_to_open), settings.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        click(settings, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), opened.intent.getDataString());
        // Nothing is reported while the user is away in the settings screen.
        assertTrue(results.isEmpty());

        // Back from the settings with the permission given.
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        // Result code 0 and an empty intent carry no answer, so the true expected below must come
        // from the permission now being held.
        manager.onActivityResult(opened.requestCode, 0, new Intent());
        assertEquals(List.of(true), results);
    }

    @Test
    public void doNotOpenReportsTheRefusal() {
        MainActivity activity = Launched.launch().get();
        PermissionManager manager = new PermissionManager(results::add);
        manager.requestPermissions(MIC);
        click(dialog(activity, R.string.permission_require_message), DialogInterface.BUTTON_POSITIVE);
        manager.onRequestPermissionsResult(133, MIC, DENIED);
        click(dialog(activity, R.string.permission_goto_setting_message), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(false), results);
    }
}
