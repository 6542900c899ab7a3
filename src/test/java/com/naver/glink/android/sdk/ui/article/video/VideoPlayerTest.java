/*
 * Tests the VideoPlayer row of article 3 under network states set on the shadow
 * ConnectivityManager: Wi-Fi plays at once, mobile data asks first, no network shows only an
 * alert, and a missing video file shows the encoding message. videoRow sets the network before
 * opening the article, so the row is bound with that state, then returns the third laid-out row,
 * whose tag is the VideoPlayer. The server's play count for v1 shows whether a play was logged.
 */
package com.naver.glink.android.sdk.ui.article.video;

import static com.naver.glink.android.sdk.GlinkFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.naver.glink.android.sdk.GlinkFixture;
import com.naver.glink.android.sdk.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** Article 3 holds video v1, whose file the cafe folder has. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Rule
    public final GlinkFixture cafe = new GlinkFixture();

    private View videoRow(Integer networkType) {
        ConnectivityManager manager = (ConnectivityManager) cafe.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null type means no active network; otherwise a connected NetworkInfo of that type is
        // installed.
        shadowOf(manager).setActiveNetworkInfo(networkType == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        ListView list = cafe.openArticle(3, 3).getListView();
        // getChildAt needs laid-out rows, so the wait is on getChildCount rather than on the
        // adapter data.
        waitUntil("rows laid out", () -> list.getChildCount() == 3);
        View row = list.getChildAt(2);
        assertTrue(row.getTag() instanceof VideoPlayer);
        return row;
    }

    private static ShadowVideoView video(View row) {
        // The first child of the player's videoView is the VideoView, and its shadow exposes the
        // URI and the listeners.
        return shadowOf((VideoView) ((VideoPlayer) row.getTag()).videoView.getChildAt(0));
    }

    @Test
    public void thumbnailTapPlaysVideoFromPlayUrlAndLogsThePlay() {
        View row = videoRow(ConnectivityManager.TYPE_WIFI);
        VideoPlayer player = (VideoPlayer) row.getTag();
        waitUntil("thumbnail", () -> player.videoView.getVisibility() == View.VISIBLE);
        row.findViewById(R.id.video_thumb).performClick();
        // The play is logged on the server before the URI is checked.
        waitUntil("play log", () -> cafe.server.getPlayCount("v1") == 1);
        assertEquals(cafe.server.getUrl() + "/files/v1.mp4", video(row).getVideoURIString());
        assertEquals(View.GONE, row.findViewById(R.id.video_thumb).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.video_encoding_layout).getVisibility());
        // Autoplay starts the prepared video.
        video(row).getOnPreparedListener().onPrepared(null);
        assertTrue(player.videoView.isPlaying());
    }

    @Test
    public void mobileDataAsksBeforePlaying() {
        View row = videoRow(ConnectivityManager.TYPE_MOBILE);
        row.findViewById(R.id.video_thumb).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.video_data_alert_layout).getVisibility());
        // No URI is set while the data alert waits for confirmation.
        assertNull(video(row).getVideoURIString());
        row.findViewById(R.id.btn_confirm).performClick();
        waitUntil("play log", () -> cafe.server.getPlayCount("v1") == 1);
        // After confirming, the play is logged and the same file URL as on Wi-Fi is set.
        assertEquals(cafe.server.getUrl() + "/files/v1.mp4", video(row).getVideoURIString());
    }

    @Test
    public void noNetworkShowsMessageOnly() {
        View row = videoRow(null);
        row.findViewById(R.id.video_thumb).performClick();
        // Only an alert is shown: the data alert stays gone and the thumbnail stays visible.
        assertEquals(cafe.activity.getString(R.string.internet_not_connected_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, row.findViewById(R.id.video_data_alert_layout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.video_thumb).getVisibility());
    }

    @Test
    public void unencodedVideoShowsEncodingMessageWithoutPlayLog() {
        // Only this test's copy of the cafe folder loses the file; the default folder keeps it.
        assertTrue(new File(cafe.cafeFolder, "v1.mp4").delete());
        View row = videoRow(ConnectivityManager.TYPE_WIFI);
        row.findViewById(R.id.video_thumb).performClick();
        waitUntil("encoding", () -> row.findViewById(R.id.video_encoding_layout).getVisibility() == View.VISIBLE);
        // With the file gone, the row shows the encoding layout, sets no URI and logs no play.
        assertNull(video(row).getVideoURIString());
        assertEquals(0, cafe.server.getPlayCount("v1"));
    }
}
