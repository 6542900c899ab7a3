/*
 * Tests the one-spot video screen, ApVideoAdActivity, both when the host reaches it on a landscape
 * screen and when it is started directly from intents. Those intents carry the video URL, name and
 * description. The static helpers here are reused by the dialog test: find searches a view tree,
 * localVideo writes a small clip file, videoCampaign builds campaign JSON and showVideoSpot serves
 * and shows it. Playback is simulated through the shadow VideoView's prepared, completion and
 * error listeners. The tests check the host's events, the server's impressions and the alerts.
 */
package com.igaworks.displayad.part.onespot.video;

import static com.igaworks.displayad.example.DisplayAdExampleTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.example.DisplayAdExample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import stubs.server.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ApVideoAdActivityTest {
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		server = AdServer.start();
		System.setProperty(AdManager.SERVER_PROPERTY, server.getUrl());
	}

	@After
	public void tearDown() {
		System.clearProperty(AdManager.SERVER_PROPERTY);
		server.stop();
	}

	/** @return the first view of the type in the tree */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		// Recurses depth-first through children in index order, so the first match in that order
		// wins; returns null when nothing matches.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T view = find(((ViewGroup) root).getChildAt(i), type);
				if (view != null)
					return view;
			}
		}
		return null;
	}

	/** @return a file: URI of a video file on the device */
	public static String localVideo() throws Exception {
		// Every call rewrites the same clip.mp4 in the app's files directory, so the returned URI
		// always names an existing file.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
		Files.write(file.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		return Uri.fromFile(file).toString();
	}

	/** A one-spot video campaign (ADType 5) that plays the video at the URL. */
	public static String videoCampaign(String key, String videoUrl) {
		// The redirect URL ends with the key itself, so each campaign gets its own.
		return "[{\"Key\":\"" + key + "\",\"ADType\":5,\"Name\":\"Racer\",\"Desc\":\"Drive fast\",\"AverageRating\":\"4.5\","
				+ "\"NumberOfDownloads\":\"10K\",\"VideoURL\":\"" + videoUrl + "\",\"RedirectURL\":\"https://shop.example/" + key + "\"}]";
	}

	/** Serves the spot a video campaign of the video and shows it from the example's host; returns the host. */
	public static DisplayAdExample showVideoSpot(AdServer server, String spot, String key, String video) throws Exception {
		server.setCampaigns(spot, videoCampaign(key, video), null);
		// A fresh host per call, so its events list starts empty and its first entry is the shown
		// event.
		DisplayAdExample host = Robolectric.buildActivity(DisplayAdExample.class).setup().get();
		host.showOneSpot(spot);
		waitUntil(() -> host.events.contains("onespot shown"));
		return host;
	}

	@Test
	public void oneSpotVideoPlaysTheLocalVideoInItsScreenAndReportsItsEnd() throws Exception {
		// The landscape qualifier makes the spot open its own activity; the upright case in the
		// dialog test starts no activity and shows a card instead.
		RuntimeEnvironment.setQualifiers("+land");
		String video = localVideo();
		DisplayAdExample host = showVideoSpot(server, "spot-video", "v1", video);

		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ApVideoAdActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the activity is built by hand from it.
		ActivityController<ApVideoAdActivity> controller = Robolectric.buildActivity(ApVideoAdActivity.class, intent).setup();
		View screen = controller.get().getWindow().getDecorView();
		ShadowVideoView player = shadowOf(find(screen, VideoView.class));
		assertEquals(video, player.getVideoURIString());
		// Setting a duration and firing onPrepared by hand is what moves the player into its
		// started state.
		player.setDuration(3000);
		player.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		waitUntil(() -> server.getImpressions().contains("v1"));

		player.getOnCompletionListener().onCompletion(null);
		// Index 1, because index 0 holds the onespot shown event.
		assertEquals("video complete", host.events.get(1));
		// The close control is found by view tag 3 and is expected to be visible once the video
		// has ended.
		View close = screen.findViewWithTag(3);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertTrue(controller.get().isFinishing());
		// The closed event is checked only after the activity is driven through pause, stop and
		// destroy.
		controller.pause().stop().destroy();
		assertEquals("onespot closed", host.events.get(2));
	}

	@Test
	public void aCampaignWithoutDescriptionPlaysInItsScreen() throws Exception {
		String video = localVideo();
		// Built directly, without the server or a host, and with no campaignDescription extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApVideoAdActivity.class)
				.putExtra("videoURL", video).putExtra("campaignName", "Racer");
		View screen = Robolectric.buildActivity(ApVideoAdActivity.class, intent).setup().get().getWindow().getDecorView();
		assertEquals(video, shadowOf(find(screen, VideoView.class)).getVideoURIString());
	}

	@Test
	public void aVideoThatFailsToPlayOrIsMissingEndsItsScreenThroughAnAlert() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApVideoAdActivity.class)
				.putExtra("videoURL", localVideo()).putExtra("campaignName", "Racer").putExtra("campaignDescription", "Drive fast");
		ApVideoAdActivity activity = Robolectric.buildActivity(ApVideoAdActivity.class, intent).setup().get();
		ShadowVideoView player = shadowOf(find(activity.getWindow().getDecorView(), VideoView.class));
		// The error listener must return true for a handled error and raise an alert; its positive
		// button then finishes the activity.
		assertTrue(player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("The video could not be loaded. Check the network.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		alert.findViewById(android.R.id.button1).performClick();
		assertTrue(activity.isFinishing());

		// The same intent without videoURL makes the activity raise a different alert as soon as
		// it is set up.
		intent.removeExtra("videoURL");
		activity = Robolectric.buildActivity(ApVideoAdActivity.class, intent).setup().get();
		alert = ShadowDialog.getLatestDialog();
		assertEquals("This ad has no video.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		alert.findViewById(android.R.id.button1).performClick();
		assertTrue(activity.isFinishing());
	}
}
