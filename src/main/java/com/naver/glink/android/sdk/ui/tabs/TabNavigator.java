/*
 * Opens an article from outside the list screens.
 */
package com.naver.glink.android.sdk.ui.tabs;

import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.util.ArticleOpener;

/**
 * Moves the main screen to another page.
 */
public class TabNavigator {

    public static void navigateToArticle(int articleId) {
        // The article opens over the activity that ActivityUtil holds now.
        ArticleOpener.open(ActivityUtil.getActivity(), articleId);
    }
}
