/*
 * Checks the upright one-spot video path. With no landscape qualifier, the host starts no activity
 * and instead shows a VideoCampaignDialog card with the campaign's name, description and a
 * VideoView. Playback is driven through the shadow player's listeners. The test then checks the
 * completion event, the Replay control and the closed event after a back press, reusing the
 * ApVideoAdActivityTest helpers.
 */
package com.igaworks.displayad.part.onespot.video;

import static com.igaworks.displayad.example.DisplayAdExampleTest.waitUntil;
import static com.igaworks.displayad.part.onespot.video.ApVideoAdActivityTest.find;
import static com.igaworks.displayad.part.onespot.video.ApVideoAdActivityTest.localVideo;
import static com.igaworks.displayad.part.onespot.video.ApVideoAdActivityTest.showVideoSpot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.VideoView;

import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.example.DisplayAdExample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;

import stubs.server.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCampaignDialogTest {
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

	@Test
	public void oneSpotVideoOnAnUprightScreenShowsItsCardAndPlays() throws Exception {
		String video = localVideo();
		DisplayAdExample host = showVideoSpot(server, "spot-card", "c1", video);
		// No started intent shows the card path was taken instead of the full-screen activity.
		assertNull(shadowOf(host).getNextStartedActivity());

		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card instanceof VideoCampaignDialog);
		View content = card.getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<View>();
		content.findViewsWithText(found, "Racer", View.FIND_VIEWS_WITH_TEXT);
		content.findViewsWithText(found, "Drive fast", View.FIND_VIEWS_WITH_TEXT);
		// Exactly two views, one with the name and one with the description that videoCampaign
		// set.
		assertEquals(2, found.size());
		ShadowVideoView player = shadowOf(find(content, VideoView.class));
		// The player receives its URI asynchronously, so this waits before driving its listeners.
		waitUntil(() -> video.equals(player.getVideoURIString()));
		player.setDuration(3000);
		player.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		waitUntil(() -> server.getImpressions().contains("c1"));

		player.getOnCompletionListener().onCompletion(null);
		assertEquals("video complete", host.events.get(1));
		found.clear();
		content.findViewsWithText(found, "Replay", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(found.get(0).isShown());
		card.onBackPressed();
		assertFalse(card.isShowing());
		// The back press hides the card at once, but the closed event arrives later, hence the
		// wait.
		waitUntil(() -> host.events.size() > 2);
		assertEquals("onespot closed", host.events.get(2));
	}
}
