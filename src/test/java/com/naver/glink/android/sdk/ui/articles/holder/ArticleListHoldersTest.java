/*
 * Tests rows of the home article list: the search highlight, the movie icon on the video article,
 * and the notice header's tap and close actions. startHome opens the home screen and waits until
 * four rows are laid out, the notice header and three articles. The close test listens on the
 * EventBus for ArticleDetailEvent to prove that no article is requested.
 */
package com.naver.glink.android.sdk.ui.articles.holder;

import static com.naver.glink.android.sdk.GlinkFixture.topScreen;
import static com.naver.glink.android.sdk.GlinkFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkFixture;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.bus.EventBus;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.ui.article.event.ArticleDetailEvent;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleListHoldersTest {
    @Rule
    public final GlinkFixture cafe = new GlinkFixture();

    private ListView startHome() {
        Glink.startHome(cafe.activity);
        ListView list = topScreen().findViewById(R.id.article_list);
        // Only laid-out rows are counted, because the tests read rows through getChildAt.
        waitUntil("article list", () -> list.getChildCount() == 4);
        return list;
    }

    @Test
    public void searchWordIsHighlightedInRowTitles() {
        ListView list = startHome();
        ((EditText) topScreen().findViewById(R.id.search_word)).setText("fire");
        topScreen().findViewById(R.id.search_button).performClick();
        // Searching "fire" leaves three rows, and the wait covers both the data and the layout.
        waitUntil("search results", () -> list.getCount() == 3 && list.getChildCount() == 3);

        TextView title = list.getChildAt(2).findViewById(R.id.title);
        // The server's <b> marks are gone and the word is in the theme's main color.
        assertEquals("Best party setup for the fire dungeon", title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // Exactly one span is expected, and it covers just the word "fire".
        assertEquals("fire", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        assertEquals(ActivityUtil.getTheme().mainColor, spans[0].getForegroundColor());
        // Case is ignored.
        Spanned other = (Spanned) ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText();
        // A span starting at index 0 means the match sits at the very start of that title.
        assertEquals(0, other.getSpanStart(other.getSpans(0, other.length(), ForegroundColorSpan.class)[0]));
    }

    @Test
    public void videoArticleRowShowsItsMovieIcon() {
        View row = startHome().getChildAt(2);
        assertEquals("Dungeon clear video", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // isShown holds only when the icon and all its parents are visible.
        assertTrue(row.findViewById(R.id.movie_icon).isShown());
    }

    @Test
    public void noticeHeaderTapOpensArticle() {
        ListView list = startHome();
        list.getChildAt(0).performClick();
        assertNoticeArticleOpened();
    }

    @Test
    public void noticeCloseViewDismissesTheNoticeAndOpensNoArticle() {
        ListView list = startHome();
        final List<Integer> events = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void onDetail(ArticleDetailEvent event) {
                // The subscriber records the id of every detail event, and it is registered only
                // around the close click.
                events.add(event.articleId);
            }
        };
        EventBus.register(subscriber);
        try {
            list.getChildAt(0).findViewById(R.id.header_notice_close).performClick();
        } finally {
            // Unregistering in finally keeps the subscriber off the shared bus in later tests.
            EventBus.unregister(subscriber);
        }
        assertEquals(List.of(), events);
        // The notice header has been removed from the list's headers.
        assertEquals(0, list.getHeaderViewsCount());
        assertFalse(topScreen() instanceof ArticleFragmentView);
    }

    private static void assertNoticeArticleOpened() {
        assertTrue(topScreen() instanceof ArticleFragmentView);
        ListView article = ((ArticleFragmentView) topScreen()).getListView();
        // The wait is for at least two rows before row 0's subject is read.
        waitUntil("article", () -> article.getChildCount() >= 2);
        assertEquals("Server maintenance on Thursday",
                ((TextView) article.getChildAt(0).findViewById(R.id.subject)).getText().toString());
    }
}
