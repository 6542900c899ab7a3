/*
 * Fills one article row of a list from an Article model. The constructor looks up the row's child
 * views once, and bind writes the title, writer, date, formatted comment and like counts, like
 * icon, thumbnail and media badges. Every visibility is set in both directions on each bind, so a
 * reused row never keeps state from an earlier article.
 */
package com.naver.glink.android.sdk.ui.articles.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.CountFormatter;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.ui.articles.TextHighlighter;

public class ArticleItemHolder {
    private final TextView titleView;
    private final TextView writerView;
    private final TextView dateView;
    private final TextView likeCountView;
    private final TextView commentCountView;

    private final View thumbnailLayout;
    private final ImageView thumbnailImage;
    private final ImageView movieIcon;
    private final ImageView gifIcon;

    public ArticleItemHolder(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        writerView = (TextView) view.findViewById(R.id.writer_nickname);
        dateView = (TextView) view.findViewById(R.id.write_date);
        likeCountView = (TextView) view.findViewById(R.id.like_count);
        commentCountView = (TextView) view.findViewById(R.id.comment_count);
        thumbnailLayout = view.findViewById(R.id.thumbnail_layout);
        thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail_image);
        movieIcon = (ImageView) view.findViewById(R.id.movie_icon);
        gifIcon = (ImageView) view.findViewById(R.id.gif_icon);
    }

    /**
     * searchWord may be null or empty; context is used for count formatting and for Glide.
     */
    public void bind(Context context, Article article, String searchWord) {
        // With no search word the subject is shown as given. Otherwise the literal <b> and </b>
        // tags are stripped first, so "<b>Boss</b> guide" becomes "Boss guide", which is then
        // highlighted for searchWord in the theme's main color.
        if (TextUtils.isEmpty(searchWord)) {
            titleView.setText(article.subject);
        } else {
            CharSequence title = TextHighlighter.highlight(article.subject.replaceAll("<b>", "").replaceAll("</b>", ""), searchWord, ActivityUtil.getTheme().mainColor);
            titleView.setText(title);
        }
        writerView.setText(article.writerNickname);

        dateView.setText(article.getFormattedWriteDate());
        commentCountView.setText(CountFormatter.format(context, article.commentCount));
        likeCountView.setText(CountFormatter.format(context, article.likeCount));

        // likeIt picks the pressed icon, which is drawn at the left of the like count.
        int likeIconId = article.likeIt ? R.drawable.gl_ls_icon_listlike_pressed : R.drawable.gl_ls_icon_listlike;
        likeCountView.setCompoundDrawablesWithIntrinsicBounds(likeIconId, 0, 0, 0);

        // A global setting can hide the like count; it is still filled in above either way.
        if (ActivityUtil.isLikeCountHidden()) {
            likeCountView.setVisibility(View.GONE);
        } else {
            likeCountView.setVisibility(View.VISIBLE);
        }

        // An empty thumbnail URL hides the whole thumbnail layout; otherwise the image is
        // center-cropped into it.
        if ( ! TextUtils.isEmpty(article.thumbnailImage)) {
            thumbnailLayout.setVisibility(View.VISIBLE);
            Glide.with(context).load(article.thumbnailImage).centerCrop().into(thumbnailImage);
        } else {
            thumbnailLayout.setVisibility(View.GONE);
        }

        // The movie and GIF badges are set separately, so both can show at once.
        movieIcon.setVisibility(article.movie ? View.VISIBLE : View.GONE);
        gifIcon.setVisibility(article.gif ? View.VISIBLE : View.GONE);
    }
}
