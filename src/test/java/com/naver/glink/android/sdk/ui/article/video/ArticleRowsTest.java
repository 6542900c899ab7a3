/*
 * Tests the rows of article 2's detail list, each built fresh through the adapter's getView so
 * that it is bound from the current data. The @Before opens the article and waits for ten rows: 0
 * menu, 1 header, 2 and 3 images, 4 comment 1, 5 to 7 its shown replies, 8 the deleted comment and
 * 9 the reader's own comment. Tests click views in these rows and then check rebuilt rows, the
 * latest alert dialog or the list count.
 */
package com.naver.glink.android.sdk.ui.article.video;

import static com.naver.glink.android.sdk.GlinkFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkFixture;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Article 2 lists its menu, header, two images and the threaded comments: comment 1 with replies
 * 2 to 4 (of four), the deleted comment 6 and the reader's own comment 7.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleRowsTest {
    @Rule
    public final GlinkFixture cafe = new GlinkFixture();
    private ArticleFragmentView screen;

    @Before
    public void openArticle() {
        screen = cafe.openArticle(2, 10);
    }

    private View row(int position) {
        ListView list = screen.getListView();
        // A null convertView makes the adapter inflate a new row, so a row read after a click
        // shows the updated data rather than an old view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String latestAlertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void headerRowTogglesLikeAndShowsWriterProfile() {
        View header = row(1);
        assertEquals("121", text(header, R.id.read_count));
        assertEquals("6", text(header, R.id.comments_count));
        assertEquals("1,234", text(header, R.id.like_count));
        header.findViewById(R.id.like_count).performClick();
        // Each like click toggles the count, from 1,234 to 1,235 and back; each check reads a
        // newly built row.
        assertEquals("1,235", text(row(1), R.id.like_count));
        row(1).findViewById(R.id.like_count).performClick();
        assertEquals("1,234", text(row(1), R.id.like_count));

        // The header built before the like clicks still opens the writer's profile alert.
        header.findViewById(R.id.writer_nickname).performClick();
        assertEquals("Member mira", latestAlertMessage());
    }

    @Test
    public void menuRowMoreActionsRefreshesArticle() {
        View menu = row(0);
        assertEquals("Free board", text(menu, R.id.menu_name));
        menu.findViewById(R.id.more_actions).performClick();
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Refresh", actions.getListView().getAdapter().getItem(0).toString());
        shadowOf(actions).clickOnItem(0);
        // The article is read again, so the server counts one more read.
        waitUntil("reread", () -> "122".equals(text(row(1), R.id.read_count)));
    }

    @Test
    public void commentRowsCallTheirActions() {
        View comment = row(4);
        Spanned contents = (Spanned) ((TextView) comment.findViewById(R.id.contents)).getText();
        assertEquals("Ask @Sora, she cleared it yesterday.", contents.toString());
        // The colour span starts at index 4, the "@" of "@Sora" in "Ask @Sora, ...".
        assertEquals(4, contents.getSpanStart(contents.getSpans(0, contents.length(), ForegroundColorSpan.class)[0]));
        // Three of the four replies are listed, so one is left to view.
        assertEquals("View 1 more replies", text(comment, R.id.more_replies_message));
        comment.findViewById(R.id.writer_profile_image).performClick();
        assertEquals("Member joon", latestAlertMessage());

        // A deleted comment shows the deleted text and opens no profile.
        View deleted = row(8);
        assertEquals("This comment has been deleted.", text(deleted, R.id.contents));
        deleted.findViewById(R.id.writer_profile_image).performClick();
        // The alert still shows joon's profile from the earlier click, which shows that no new
        // profile was opened.
        assertEquals("Member joon", latestAlertMessage());

        // Only the reader's own comment has more actions.
        assertEquals(View.GONE, comment.findViewById(R.id.more_actions).getVisibility());
        View mine = row(9);
        mine.findViewById(R.id.more_actions).performClick();
        // Item 1 of the own comment's actions is Copy.
        assertEquals("Copy", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(1).toString());

        // A reply jumps to its comment; more replies lists the comment with all four replies.
        row(5).performClick();
        // Row 5 is the first reply, and tapping it scrolls until comment 1 at position 4 is the
        // first visible row.
        waitUntil("scroll to comment", () -> screen.getListView().getFirstVisiblePosition() == 4);
        comment.findViewById(R.id.more_replies).performClick();
        // Menu and header, two images, and comment 1 with its four replies give 9 rows; the
        // deleted and own comments are no longer listed.
        assertEquals(2 + 2 + 5, screen.getListView().getCount());
        // Row 8 is now the fourth reply.
        assertSame(View.VISIBLE, row(8).findViewById(R.id.reply).getVisibility());
        assertEquals("And a mage.", text(row(8), R.id.contents));
    }
}
