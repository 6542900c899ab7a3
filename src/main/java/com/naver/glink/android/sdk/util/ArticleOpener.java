/*
 * Turns an article id into an article view built on the given context and hands that view to
 * MainScreenHelper.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;

import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.ui.main.MainScreenHelper;

/**
 * Opens an article on top of the main screen, showing the main screen first if it is closed.
 */
public class ArticleOpener {

    public static void open(Context context, int articleId) {
        MainScreenHelper.show(new ArticleFragmentView(context, articleId));
    }
}
