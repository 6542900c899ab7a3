/*
 * JUnit rule that gives each test its own copy of the default cafe folder, served by a
 * CommunityServer, plus a FragmentActivity on which Glink.init has run. before() copies the files
 * so that tests can delete or replace them without touching the shared folder. It then starts the
 * server and publishes its URL through a system property before init runs. after() closes the main
 * screen and all shown dialogs, then stops the server, clears the property and removes the folder.
 * The static helpers waitUntil and topScreen, and openArticle, are shared by the other test
 * classes to poll the main looper and reach the top screen.
 */
package com.naver.glink.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.naver.glink.android.sdk.api.requests.Requests;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.ui.main.MainScreenHelper;
import com.naver.glink.android.sdk.util.ArticleOpener;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.community.CommunityServer;

/**
 * A copy of the shipped cafe served by the community stand-in
 * on a free loopback port, and a game activity that Glink.init has hooked.
 */
public class GlinkFixture extends ExternalResource {
    /**
     * The folder is created and deleted by hand in before and after, not as its own rule, so it
     * exists before the server starts and is removed after the server stops.
     */
    public final TemporaryFolder temp = new TemporaryFolder();
    public File cafeFolder;
    public CommunityServer server;
    public ActivityController<FragmentActivity> controller;
    public FragmentActivity activity;

    @Override
    protected void before() throws Throwable {
        temp.create();
        cafeFolder = temp.newFolder("cafe");
        // Only top-level files are copied. The fresh folder is empty, so Files.copy never meets an
        // existing name.
        for (File file : new File(CommunityServer.DEFAULT_FOLDER).listFiles()) {
            Files.copy(file.toPath(), new File(cafeFolder, file.getName()).toPath());
        }
        // Port 0 lets the server pick a free port, and getUrl reports the one it actually got.
        server = CommunityServer.start(0, cafeFolder);
        System.setProperty(Requests.SERVER_SETTING, server.getUrl());
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        // This init is the first of the test; ActivityResultForwarderTest calls it again on the
        // same activity.
        Glink.init(activity, "client", "secret", 1);
    }

    @Override
    protected void after() {
        // Dialogs left open would still hear the one EventBus in the next test.
        MainScreenHelper.close();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        server.stop();
        System.clearProperty(Requests.SERVER_SETTING);
        temp.delete();
    }

    /** Runs the main looper until condition holds, for up to ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // There are 500 rounds of 20 ms looper time, which gives the ten seconds, plus a 20 ms
        // real sleep each round, so wall time is about twice that.
        for (int i = 0; i < 500; i++) {
            // Idling the main looper runs posted UI work, and the real sleep gives the server and
            // background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The screen on top of the main screen. */
    public static View topScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog's content view holds a container of screens, and its last child is the
        // one on top. If no dialog has been shown, getLatestDialog gives null and this line
        // throws.
        ViewGroup screens = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return screens.getChildAt(screens.getChildCount() - 1);
    }

    /** Opens the article and waits until its list has the given number of rows. */
    public ArticleFragmentView openArticle(int articleId, int rows) {
        // The article screen is on top as soon as open returns, so it can be cast at once; only
        // its rows arrive later.
        ArticleOpener.open(activity, articleId);
        ArticleFragmentView screen = (ArticleFragmentView) topScreen();
        waitUntil("article rows", () -> screen.getListView().getCount() == rows);
        return screen;
    }
}
