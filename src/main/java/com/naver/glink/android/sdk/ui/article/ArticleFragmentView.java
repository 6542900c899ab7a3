/*
 * Runs the article screen as one ListView driven by a flat list of Row entries. load reads the
 * article, loadComments then reads the comments, and buildRows turns both into rows: menu, header,
 * one per viewer image, one per video, then the comments shown for the current mode. repliesOf
 * picks the mode: null gives threaded comments, and a comment gives that comment with all its
 * replies. The adapter inflates a layout per row type, keeps its holder as the view's tag, and
 * binds it from the shared fields. toggleLike and pauseMedia reach the holders of rows on screen
 * through those tags.
 */
package com.naver.glink.android.sdk.ui.article;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.request.RequestListener;
import com.naver.glink.android.sdk.api.requests.CommentRequests;
import com.naver.glink.android.sdk.api.requests.CommentRequests.CommentsResponse.CommonComment;
import com.naver.glink.android.sdk.api.requests.Requests;
import com.naver.glink.android.sdk.api.response.ArticleMedia;
import com.naver.glink.android.sdk.ui.AlertDialogFragmentView;
import com.naver.glink.android.sdk.ui.article.video.ArticleHeaderViewHolder;
import com.naver.glink.android.sdk.ui.article.video.ArticleMenuViewHolder;
import com.naver.glink.android.sdk.ui.article.video.CommentViewHolder;
import com.naver.glink.android.sdk.ui.article.video.ImageViewHolder;
import com.naver.glink.android.sdk.ui.article.video.VideoPlayer;
import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * The article screen: one list of the menu and subject, the writer header, the images, the videos
 * and the comments. Comments show threaded, each with its first three replies, or as one comment
 * with all its replies after showReplies. Each row's holder is the row's tag.
 */
public class ArticleFragmentView extends FrameLayout {

    /**
     * Member levels are compared with >=, so any level of 2 or more counts as a manager, and level
     * 1 as staff.
     */
    public static final int STAFF_LEVEL = 1;
    public static final int MANAGER_LEVEL = 2;
    /**
     * The number of replies shown under each comment in threaded mode.
     */
    private static final int THREADED_REPLIES = 3;

    /**
     * The type values double as indices into LAYOUTS and must stay 0 to LAYOUTS.length - 1,
     * because getViewTypeCount returns LAYOUTS.length.
     */
    private static final int TYPE_MENU = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_COMMENT = 4;
    private static final int[] LAYOUTS = {R.layout.gl_article_menu, R.layout.gl_article_header,
            R.layout.gl_article_image, R.layout.gl_article_video, R.layout.gl_article_comment};

    private final int articleId;
    private final ListView listView;
    private final List<Row> rows = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();

    private GResponses.ArticleResponse article;
    private CommentRequests.CommentsResponse comments;
    private boolean liked;
    /**
     * Stays -1 until the article response arrives. From then on it holds the server's count,
     * changed locally by toggleLike.
     */
    private int likeCount = -1;
    /**
     * When set, only this comment and its replies are listed, unthreaded. When null, every
     * top-level comment is listed with its first replies.
     */
    private CommonComment repliesOf;

    public ArticleFragmentView(Context context, int articleId) {
        super(context);
        this.articleId = articleId;
        setBackgroundColor(0xffffffff);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        addView(listView);
        load();
    }

    /**
     * Reads the article, then its comments; the rows are built once both are in, so each row is
     * bound once (a second binding would reset a video the user has started).
     */
    private void load() {
        Requests.articleRequest(articleId).execute(getContext(), new RequestListener<GResponses.ArticleResponse>() {
            @Override
            public void onSuccess(GResponses.ArticleResponse response) {
                // The like state is copied into its own fields so toggleLike can change it without
                // touching the response.
                article = response;
                liked = response.likeIt;
                likeCount = response.likeCount;
                loadComments();
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the comments are not requested and the rows stay as they were.
                AlertDialogFragmentView.show(getContext(), getContext().getString(R.string.network_error));
            }
        });
    }

    private void loadComments() {
        CommentRequests.commentsRequest(articleId).execute(getContext(), new RequestListener<CommentRequests.CommentsResponse>() {
            @Override
            public void onSuccess(CommentRequests.CommentsResponse response) {
                comments = response;
                buildRows();
            }

            @Override
            public void onFailure(Exception e) {
                // Rows are still built without comments. comments keeps whatever an earlier load
                // left, which is null on the first load.
                buildRows();
            }
        });
    }

    /**
     * Rebuilds every row from the current article, comments and repliesOf. It must only run after
     * article is set, since the menu, header, image and video rows all read it.
     */
    private void buildRows() {
        rows.clear();
        rows.add(new Row(TYPE_MENU, article, null, false));
        rows.add(new Row(TYPE_HEADER, article, null, false));
        for (ImageAttachment image : article.getAllViewerImages()) {
            rows.add(new Row(TYPE_IMAGE, image, null, false));
        }
        for (GResponses.Video video : article.videos) {
            rows.add(new Row(TYPE_VIDEO, ArticleMedia.from(video), null, false));
        }
        if (comments != null) {
            CommonComment previous = null;
            for (CommonComment comment : shownComments()) {
                // previous is the comment shown just above, or null for the first. threaded is
                // true only in the default mode.
                rows.add(new Row(TYPE_COMMENT, comment, previous, repliesOf == null));
                previous = comment;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * In threaded mode every top-level comment is followed by up to THREADED_REPLIES of its
     * replies, in list order, wherever they sit in the list. In replies mode the chosen comment
     * and its replies keep their list order.
     */
    private List<CommonComment> shownComments() {
        List<CommonComment> shown = new ArrayList<>();
        for (CommonComment comment : comments.comments) {
            if (repliesOf != null) {
                if (comment.commentNo == repliesOf.commentNo || comment.parentCommentNo == repliesOf.commentNo) {
                    shown.add(comment);
                }
            } else if (!comment.isReply()) {
                shown.add(comment);
                int replies = 0;
                for (CommonComment reply : comments.comments) {
                    // replies++ runs only for replies of this comment, thanks to the short-circuit
                    // &&. The first three pass with counts 0, 1 and 2, and a fourth fails because
                    // 3 < 3 is false.
                    if (reply.parentCommentNo == comment.commentNo && replies++ < THREADED_REPLIES) {
                        shown.add(reply);
                    }
                }
            }
        }
        return shown;
    }

    /**
     * Returns the row index of the comment with this number, or -1 when no comment row has it.
     */
    private int rowOf(int commentNo) {
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            if (row.type == TYPE_COMMENT && ((CommonComment) row.item).commentNo == commentNo) {
                return i;
            }
        }
        return -1;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Shows who the member is.
     */
    public void showProfile(String memberId, boolean mine) {
        AlertDialogFragmentView.show(getContext(), getContext().getString(mine ? R.string.gl_profile_mine : R.string.gl_profile, memberId));
    }

    /**
     * Staff and managers get their icon; other members none.
     */
    public void setStaffIconResource(ImageView view, int memberLevel) {
        // A level of 2 or more gives the manager icon and a level of 1 the staff icon. Below 1 the
        // view is hidden and its image left as it was.
        if (memberLevel >= MANAGER_LEVEL) {
            view.setImageResource(R.drawable.gl_icon_manager);
        } else if (memberLevel >= STAFF_LEVEL) {
            view.setImageResource(R.drawable.gl_icon_staff);
        }
        view.setVisibility(memberLevel >= STAFF_LEVEL ? View.VISIBLE : View.GONE);
    }

    /**
     * Flips the local like state and adds or takes one from the count; false with 5 becomes true
     * with 6. Only header rows on screen are rebound at once. An off-screen header takes the new
     * values from these fields when bind runs for it.
     */
    public void toggleLike() {
        liked = !liked;
        likeCount += liked ? 1 : -1;
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object holder = listView.getChildAt(i).getTag();
            if (holder instanceof ArticleHeaderViewHolder) {
                ((ArticleHeaderViewHolder) holder).bind(this, article, comments == null ? null : comments.count, liked, likeCount);
            }
        }
    }

    /**
     * The article's actions: reading it again.
     */
    public void showArticleActions() {
        new AlertDialog.Builder(getContext())
                .setItems(new CharSequence[]{getContext().getString(R.string.gl_refresh)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the article and its comments again and rebuilds all rows.
                        // repliesOf is kept, so the same comment mode stays.
                        load();
                    }
                })
                .show();
    }

    /**
     * A comment's actions: replying to it, or copying its text.
     */
    public void showCommentActions(final CommonComment comment) {
        CharSequence[] actions = {getContext().getString(R.string.gl_reply), getContext().getString(R.string.gl_copy)};
        new AlertDialog.Builder(getContext())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Replying opens the replies mode, scrolled to the end of the thread.
                            showReplies(comment, true);
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // Only the comment's text is put on the clipboard, with no label.
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, comment.getContents()));
                        }
                    }
                })
                .show();
    }

    /**
     * Lists the comment with all its replies, at the last reply when about to write one, else at
     * the comment.
     */
    public void showReplies(CommonComment comment, boolean writeReply) {
        repliesOf = comment;
        buildRows();
        // rows.size() - 1 is the last reply of the comment, or the comment itself when it has
        // none, because comment rows are last.
        listView.setSelection(writeReply ? rows.size() - 1 : rowOf(comment.commentNo));
    }

    /**
     * Back to the threaded comments, at the given one.
     */
    public void showComment(int commentNo, boolean smoothScroll) {
        // Going back to threaded mode rebuilds the rows, so the comment's position is looked up
        // again afterwards.
        repliesOf = null;
        buildRows();
        int position = rowOf(commentNo);
        if (smoothScroll) {
            listView.smoothScrollToPosition(position);
        } else {
            listView.setSelection(position);
        }
    }

    /**
     * Pauses the videos and animated images shown in the list.
     */
    public void pauseMedia() {
        // Only the list's child views are visited, so rows scrolled off screen are not touched.
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object holder = listView.getChildAt(i).getTag();
            if (holder instanceof VideoPlayer) {
                ((VideoPlayer) holder).pauseIfPlaying();
            } else if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).showStillImage();
            }
        }
    }

    /**
     * One list entry: its type, the object its holder binds, and for comments the comment above it
     * and whether the list is threaded.
     */
    private static class Row {
        final int type;
        final Object item;
        final CommonComment previous;
        final boolean threaded;

        Row(int type, Object item, CommonComment previous, boolean threaded) {
            this.type = type;
            this.item = item;
            this.previous = previous;
            this.threaded = threaded;
        }
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position).item;
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so an id changes whenever rows are rebuilt.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return LAYOUTS.length;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = rows.get(position);
            View view = convertView;
            // A recycled view is only handed back for the same view type, so its tag holder always
            // matches row.type in bind.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(LAYOUTS[row.type], parent, false);
                view.setTag(createHolder(row.type, view));
            }
            bind(row, view.getTag());
            return view;
        }

        private Object createHolder(int type, View view) {
            switch (type) {
                case TYPE_MENU:
                    return new ArticleMenuViewHolder(view);
                case TYPE_HEADER:
                    return new ArticleHeaderViewHolder(view);
                case TYPE_IMAGE:
                    return new ImageViewHolder(view);
                case TYPE_VIDEO:
                    // Video rows get a VideoPlayer as their holder, which pauseMedia looks for
                    // among the tags.
                    return new VideoPlayer(view, false);
                default:
                    return new CommentViewHolder(view);
            }
        }

        private void bind(Row row, Object holder) {
            ArticleFragmentView screen = ArticleFragmentView.this;
            switch (row.type) {
                case TYPE_MENU:
                    ((ArticleMenuViewHolder) holder).bind(screen, article);
                    break;
                case TYPE_HEADER:
                    ((ArticleHeaderViewHolder) holder).bind(screen, article, comments == null ? null : comments.count, liked, likeCount);
                    break;
                case TYPE_IMAGE:
                    ((ImageViewHolder) holder).bind(screen, (ImageAttachment) row.item, article);
                    break;
                case TYPE_VIDEO:
                    ArticleMedia video = (ArticleMedia) row.item;
                    VideoPlayer player = (VideoPlayer) holder;
                    player.bindVideo(getContext(), video.vid, video.logoImage);
                    // The error's first line is shown over the player after it is bound.
                    if (video.hasError()) {
                        player.showErrorMessage(video.getErrorMessage(false));
                    }
                    break;
                default:
                    ((CommentViewHolder) holder).bind(screen, (CommonComment) row.item, row.previous, row.threaded);
                    break;
            }
        }
    }
}
