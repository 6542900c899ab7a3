/*
 * Fills a notice header row in a ListView from an Article. The row text is a bold "Notice " label
 * in the theme's main color, followed by the subject in the black4 color. A tap on the close view
 * removes the row from its list, and a tap anywhere else on the row opens the article by its id.
 */
package com.naver.glink.android.sdk.ui.articles.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.ClickListener;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;

public class NoticeHeaderHolder {
    private final View itemView;
    private final TextView noticeText;
    private final View closeView;

    /**
     * The view is kept as itemView because the click handlers need it both as the tap target and
     * as the header to remove.
     */
    public NoticeHeaderHolder(View view) {
        this.itemView = view;
        noticeText = (TextView) view.findViewById(R.id.header_notice_text);
        closeView = view.findViewById(R.id.header_notice_close);
    }

    public void bind(final Context context, final Article article) {
        // A global setting chooses two lines or one for the notice text.
        noticeText.setMaxLines(ActivityUtil.isNoticeMultiLine() ? 2 : 1);
        noticeText.setText(buildNoticeText(context, article));
        // The close view dismisses the notice header.
        closeView.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                ((ListView) itemView.getParent()).removeHeaderView(itemView);
            }
        });
        itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                TabNavigator.navigateToArticle(article.articleId);
            }
        });
    }

    /**
     * The label span covers 0 to 7, the length of "Notice " with its trailing space. The subject
     * span covers the whole subject, so an empty subject gives a zero-length span. Each span is
     * set on its own SpannableString before both are appended, keeping the two colors apart in the
     * joined text.
     */
    private CharSequence buildNoticeText(Context context, Article article) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString noticeLabel = new SpannableString("Notice ");
        noticeLabel.setSpan(new StyleSpan(Typeface.BOLD), 0, "Notice ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeLabel.setSpan(new ForegroundColorSpan(ActivityUtil.getTheme().mainColor), 0, "Notice ".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.append(noticeLabel);
        SpannableString noticeText = new SpannableString(article.subject);
        noticeText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black4)), 0, article.subject.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.append(noticeText);
        return builder;
    }
}
