/*
 * Tests Glink's public entry points on the fixture's cafe: startHome fills the article list from
 * the server, and startWidget adds exactly one widget button that opens the home screen.
 */
package com.naver.glink.android.sdk;

import static com.naver.glink.android.sdk.GlinkFixture.topScreen;
import static com.naver.glink.android.sdk.GlinkFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.ui.articles.ArticlesFragmentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlinkTest {
    @Rule
    public final GlinkFixture cafe = new GlinkFixture();

    @Test
    public void startHomeShowsArticleListFromServer() {
        Glink.startHome(cafe.activity);
        ListView list = topScreen().findViewById(R.id.article_list);
        // The notice header and the three other articles, newest first.
        waitUntil("article list", () -> list.getCount() == 4 && list.getChildCount() == 4);
        assertEquals("Notice Server maintenance on Thursday",
                ((TextView) list.getChildAt(0).findViewById(R.id.header_notice_text)).getText().toString());
        assertEquals("Fire or ice: which element for beginners?", text(list.getChildAt(1), R.id.title));
        assertEquals("Dungeon clear video", text(list.getChildAt(2), R.id.title));
        View party = list.getChildAt(3);
        assertEquals("Best party setup for the fire dungeon", text(party, R.id.title));
        // The like count arrives formatted with a thousands separator.
        assertEquals("1,234", text(party, R.id.like_count));
        assertEquals("6", text(party, R.id.comment_count));
        // Only the party article shows a thumbnail; the first article row has its thumbnail layout
        // gone.
        assertEquals(View.VISIBLE, party.findViewById(R.id.thumbnail_layout).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.thumbnail_layout).getVisibility());
    }

    @Test
    public void startWidgetAddsOneButtonThatOpensHome() {
        Glink.startWidget(cafe.activity);
        // The second call is deliberate. The loop counts direct children of the content view that
        // carry the widget id, and exactly one must be found.
        Glink.startWidget(cafe.activity);
        ViewGroup content = cafe.activity.findViewById(android.R.id.content);
        int widgets = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            widgets += content.getChildAt(i).getId() == R.id.gl_widget ? 1 : 0;
        }
        assertEquals(1, widgets);
        content.findViewById(R.id.gl_widget).performClick();
        // The click opens home, whose top screen is the articles list.
        assertTrue(topScreen() instanceof ArticlesFragmentView);
    }

    /**
     * Reads the text of the TextView with the given id inside a row; a view of another type would
     * throw a ClassCastException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
