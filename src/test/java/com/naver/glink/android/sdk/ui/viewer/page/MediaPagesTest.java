/*
 * Tests the pages of the MediaViewerDialog: image pages opened from article 2's second image, and
 * a video page for v1 opened directly through MediaViewerLauncher from a banner or an article.
 * Touches and drags are sent as raw MotionEvents, and the main looper is advanced by hand so that
 * tap and gesture timing is deterministic. Server play counts show whether a video play was
 * logged, and the fixture's private copy of the cafe folder lets a test remove and restore an
 * image file.
 */
package com.naver.glink.android.sdk.ui.viewer.page;

import static com.naver.glink.android.sdk.GlinkFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.naver.glink.android.sdk.GlinkFixture;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.response.ArticleMedia;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerDialog;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerLauncher;
import com.naver.glink.android.sdk.ui.widget.video.PlugVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.community.CommunityServer;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class MediaPagesTest {
    @Rule
    public final GlinkFixture cafe = new GlinkFixture();

    /** Opens article 2's viewer from its second image, as a tap on the image does. */
    private MediaViewerDialog openImageViewer() {
        ListView list = cafe.openArticle(2, 10).getListView();
        // Row 3 is built fresh and its image clicked, which leaves the viewer as the latest
        // dialog.
        list.getAdapter().getView(3, null, list).findViewById(R.id.image_view).performClick();
        return (MediaViewerDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void imagePageShowsImageAndTapTogglesViewerBar() {
        MediaViewerDialog viewer = openImageViewer();
        PhotoView photo = viewer.findViewById(R.id.full_image);
        waitUntil("image", () -> photo.getDrawable() != null);
        assertEquals(View.GONE, viewer.findViewById(R.id.full_image_progress).getVisibility());

        long now = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at the same point form one tap. Idling past the double-tap
        // timeout lets it count as a single tap, which hides the top bar.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        assertEquals(View.GONE, viewer.findViewById(R.id.viewer_top_bar).getVisibility());
    }

    @Test
    public void imagePageNetworkErrorRetries() throws Exception {
        File image = new File(cafe.cafeFolder, "photo_large.png");
        // The large image is deleted from this test's copy, so loading it fails and the error view
        // appears.
        assertTrue(image.delete());
        MediaViewerDialog viewer = openImageViewer();
        View error = viewer.findViewById(R.id.viewer_error_view);
        waitUntil("error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("A network error occurred.", ((TextView) error.findViewById(R.id.message)).getText().toString());

        // The file is restored from the default folder before retry, so the second load succeeds.
        Files.copy(new File(CommunityServer.DEFAULT_FOLDER, "photo_large.png").toPath(), image.toPath());
        viewer.findViewById(R.id.retry).performClick();
        // Retry hides the error view at once, before the image arrives.
        assertEquals(View.GONE, error.getVisibility());
        PhotoView photo = viewer.findViewById(R.id.full_image);
        waitUntil("image", () -> photo.getDrawable() != null);
    }

    private MediaViewerDialog openVideoViewer(MediaViewerDialog.From from) {
        ConnectivityManager manager = (ConnectivityManager) cafe.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set before the viewer opens.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The Video response carries only vid and logoImage, and ArticleMedia.from makes it the
        // single media item shown at index 0.
        GResponses.Video video = new GResponses.Video();
        video.vid = "v1";
        video.logoImage = cafe.server.getUrl() + "/files/video_thumb.png";
        List<ArticleMedia> medias = new ArrayList<>();
        medias.add(ArticleMedia.from(video));
        MediaViewerLauncher.show(from, medias, 0);
        return (MediaViewerDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the prepared video to show its controls, and finds their close button. */
    private static View closeButton(PlugVideoView videoView) {
        // Prepared is fired first. Then the click shows the controls, and 100 ms of looper time
        // lets them appear before the search for "Close"; get(0) throws if none is found.
        shadowOf((VideoView) videoView.getChildAt(0)).getOnPreparedListener().onPrepared(null);
        videoView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ArrayList<View> found = new ArrayList<>();
        videoView.findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void bannerVideoPlaysAtOnceAndCloseClosesViewer() {
        MediaViewerDialog viewer = openVideoViewer(MediaViewerDialog.From.BANNER);
        // A banner video plays without a thumbnail tap and hides the top bar.
        waitUntil("play log", () -> cafe.server.getPlayCount("v1") == 1);
        assertEquals(View.GONE, viewer.findViewById(R.id.viewer_top_bar).getVisibility());
        PlugVideoView videoView = viewer.findViewById(R.id.video_view);
        assertEquals(cafe.server.getUrl() + "/files/v1.mp4",
                shadowOf((VideoView) videoView.getChildAt(0)).getVideoURIString());
        closeButton(videoView).performClick();
        // Closing a banner video dismisses the whole viewer.
        assertFalse(viewer.isShowing());
    }

    @Test
    public void articleVideoCloseReturnsToThumbnail() {
        MediaViewerDialog viewer = openVideoViewer(MediaViewerDialog.From.ARTICLE);
        // From an article, nothing plays until the thumbnail is tapped.
        assertEquals(0, cafe.server.getPlayCount("v1"));
        viewer.findViewById(R.id.video_thumb).performClick();
        waitUntil("play log", () -> cafe.server.getPlayCount("v1") == 1);
        assertEquals(View.GONE, viewer.findViewById(R.id.video_thumb).getVisibility());
        closeButton(viewer.findViewById(R.id.video_view)).performClick();
        // Here, close keeps the viewer open and brings back the thumbnail and the top bar.
        assertTrue(viewer.isShowing());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.video_thumb).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.viewer_top_bar).getVisibility());
    }

    @Test
    public void dragSwallowsNextPlayRequestAndFarDropClosesViewer() {
        MediaViewerDialog viewer = openVideoViewer(MediaViewerDialog.From.ARTICLE);
        // The first child of the pages view is the page for the only media item.
        View page = ((ViewGroup) viewer.findViewById(R.id.viewer_pages)).getChildAt(0);
        // The drag distance below is derived from the page height, so the test waits until it is
        // known.
        waitUntil("layout", () -> page.getHeight() > 0);
        // A 40-pixel drag leaves the viewer open, but the next click is swallowed: after 200 ms
        // the thumbnail still shows and no play is logged. Only the second click plays.
        drag(page, 40);
        assertTrue(viewer.isShowing());
        View thumb = viewer.findViewById(R.id.video_thumb);
        thumb.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertEquals(0, cafe.server.getPlayCount("v1"));
        thumb.performClick();
        waitUntil("play log", () -> cafe.server.getPlayCount("v1") == 1);

        // A drag of half the page height, for example 400 on an 800 px page, closes the viewer.
        drag(page, page.getHeight() / 2);
        assertFalse(viewer.isShowing());
    }

    /**
     * Sends down, move and up at x 100 over 20 ms, moving from y 100 down by distance pixels;
     * drag(page, 40) ends at y 140.
     */
    private static void drag(View page, int distance) {
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 100 + distance, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }
}
