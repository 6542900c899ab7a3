/*
 * Checks the image row for article 2's second image. The row is built through the adapter, its
 * ImageView layout size is compared with the display width, and a click must open the
 * MediaViewerDialog at that image.
 */
package com.naver.glink.android.sdk.ui.article.video;

import static com.naver.glink.android.sdk.GlinkFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkFixture;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImageViewHolderTest {
    @Rule
    public final GlinkFixture cafe = new GlinkFixture();

    @Test
    public void showsImageAtItsSizeAndOpensViewerAtIt() {
        ArticleFragmentView screen = cafe.openArticle(2, 10);
        ListView list = screen.getListView();
        // The second image, 800x600, is wider than the 360 base and takes the width less margins.
        View row = list.getAdapter().getView(3, null, list);
        assertTrue(row.getTag() instanceof ImageViewHolder);
        ImageView image = row.findViewById(R.id.image_view);
        // 44 pixels of margin are taken from the display width. For example, a 480 px display
        // gives a width of 436 and a height of 436 * 600 / 800 = 327 in integer division.
        int width = cafe.activity.getResources().getDisplayMetrics().widthPixels - 44;
        assertEquals(width, image.getLayoutParams().width);
        assertEquals(width * 600 / 800, image.getLayoutParams().height);
        waitUntil("image", () -> image.getDrawable() != null);
        // Once the drawable is set, no glide URL tag is expected on the view.
        assertNull(image.getTag(R.id.glide_image_url_tag));
        // The gif_play view stays hidden for this image.
        assertEquals(View.GONE, row.findViewById(R.id.gif_play).getVisibility());

        image.performClick();
        MediaViewerDialog viewer = (MediaViewerDialog) ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The counter reads "2 / 2" because the viewer opens at the second of the article's two
        // images.
        assertEquals("2 / 2", ((TextView) viewer.findViewById(R.id.viewer_counter)).getText().toString());
    }
}
