/*
 * Carries the id of an article that is about to be opened.
 */
package com.naver.glink.android.sdk.ui.article.event;

/**
 * Posted when an article is about to be opened.
 */
public class ArticleDetailEvent {

    public final int articleId;

    public ArticleDetailEvent(int articleId) {
        this.articleId = articleId;
    }
}
