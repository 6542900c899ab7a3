/*
 * Shows an article's menu name and subject, and tints the menu icon background and the menu name
 * with the theme's primary color. Taps on the more-actions view go to the fragment view's article
 * actions. Nothing is bound when the fragment view is null.
 */
package com.naver.glink.android.sdk.ui.article.video;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.ClickListener;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;

public class ArticleMenuViewHolder {

	private final View menuIcon;
	private final TextView menuName;
	private final View moreActions;
	private final TextView subject;

	public ArticleMenuViewHolder(View view) {
		menuIcon = view.findViewById(R.id.menu_icon);
		menuName = (TextView) view.findViewById(R.id.menu_name);
		moreActions = view.findViewById(R.id.more_actions);
		subject = (TextView) view.findViewById(R.id.subject);
	}

	public void bind(final ArticleFragmentView view, GResponses.ArticleResponse article) {
		if (view == null) {
			return;
		}

		// The theme color is read again on each bind rather than kept in a field, so a different
		// theme shows up on the next bind.
		menuIcon.setBackgroundColor(ActivityUtil.getTheme().primaryColor);
		menuName.setText(article.menuName);
		menuName.setTextColor(ActivityUtil.getTheme().primaryColor);

		subject.setText(article.subject);

		moreActions.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				view.showArticleActions();
			}
		});
	}
}
