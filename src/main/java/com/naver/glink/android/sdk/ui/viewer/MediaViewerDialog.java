/*
 * Shows a list of ArticleMedia full screen, one page at a time, building pages lazily and keeping
 * them by index in pages. Every touch goes through a GestureDetector, and a mostly horizontal
 * fling moves to the next or previous page through showPage. showPage rebinds the old page as
 * unfocused before binding the new one as focused. The viewer listens on the EventBus from onStart
 * to onStop, for top bar and close requests. onStop also releases every cached page.
 */
package com.naver.glink.android.sdk.ui.viewer;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.response.ArticleMedia;
import com.naver.glink.android.sdk.bus.EventBus;
import com.naver.glink.android.sdk.ui.viewer.page.ImageMediaPage;
import com.naver.glink.android.sdk.ui.viewer.page.MediaPage;
import com.naver.glink.android.sdk.ui.viewer.page.VideoMediaPage;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Full screen viewer of an article's images and videos, one page at a time. A horizontal fling
 * turns the page. The top bar holds the close button and the page counter.
 */
public class MediaViewerDialog extends Dialog {

    private final From from;
    private final List<ArticleMedia> medias;
    /**
     * Pages built so far, keyed by their index in medias. They are created on first view and kept
     * until the dialog goes away.
     */
    private final SparseArray<MediaPage> pages = new SparseArray<>();
    private final ViewGroup pagesLayout;
    private final View topBar;
    private final TextView counter;
    private final GestureDetector pageFlinger;
    private final int startPosition;
    /**
     * -1 until the first page is shown, then the shown index.
     */
    private int position = -1;

    public MediaViewerDialog(Context context, From from, List<ArticleMedia> medias, int position) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.from = from;
        this.medias = medias;
        setContentView(R.layout.gl_media_viewer);
        pagesLayout = (ViewGroup) findViewById(R.id.viewer_pages);
        topBar = findViewById(R.id.viewer_top_bar);
        counter = (TextView) findViewById(R.id.viewer_counter);
        findViewById(R.id.viewer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pageFlinger = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only when it is faster across than up or down; a tie is ignored.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A leftward fling (negative velocityX) goes forward: from page 2 to page 3, and a
                // rightward one back to page 1. showPage ignores moves past either end.
                showPage(MediaViewerDialog.this.position + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
        // An index outside the list falls back to the first page; 5 with three items gives 0.
        startPosition = position >= 0 && position < medias.size() ? position : 0;
    }

    /**
     * Leaves the shown page unfocused and binds the page at index as focused. An index outside the
     * list changes nothing.
     */
    private void showPage(int index) {
        // Showing the current page again is ignored too, so a page is never bound twice in a row.
        if (index < 0 || index >= medias.size() || index == position) {
            return;
        }
        if (position >= 0) {
            pages.get(position).bind(getContext(), from, medias.get(position), false);
        }
        position = index;
        MediaPage page = pages.get(index);
        if (page == null) {
            page = createPage(medias.get(index));
            pages.put(index, page);
        }
        // Only the shown page's view is in the layout; the others stay cached.
        pagesLayout.removeAllViews();
        pagesLayout.addView(page.getView());
        page.bind(getContext(), from, medias.get(index), true);
        // The counter is 1-based: index 0 of four items shows "1 / 4".
        counter.setText((index + 1) + " / " + medias.size());
    }

    private MediaPage createPage(ArticleMedia media) {
        if (media.isVideo()) {
            return new VideoMediaPage(getLayoutInflater().inflate(R.layout.gl_viewer_video_page, pagesLayout, false));
        }
        return new ImageMediaPage(getLayoutInflater().inflate(R.layout.gl_viewer_image_page, pagesLayout, false));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every touch before the pages do, so flings work over any page. The
        // pages still get the event through super.
        pageFlinger.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The first page is shown once the viewer listens on the EventBus, so it hears that page.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.register(this);
        // The start page is shown on the first start only; a later start keeps the page shown
        // before.
        if (position < 0) {
            showPage(startPosition);
        }
    }

    @Override
    protected void onStop() {
        EventBus.unregister(this);
        for (int i = 0; i < pages.size(); i++) {
            // Every cached page is released, not only the shown one.
            pages.valueAt(i).release();
        }
        super.onStop();
    }

    /**
     * -1 toggles the top bar. Any other value is the bar's visibility.
     */
    @Subscribe
    public void onStateChanged(MediaViewerStateEvent event) {
        if (event.visibility == -1) {
            // The toggle hides a shown bar and shows a hidden one.
            topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            topBar.setVisibility(event.visibility);
        }
    }

    @Subscribe
    public void onCloseRequested(MediaViewerCloseEvent event) {
        dismiss();
    }

    /**
     * Where the viewer was opened from. From a banner a video plays at once and closing it closes
     * the viewer.
     */
    public enum From {
        ARTICLE, BANNER
    }

    public static class MediaViewerStateEvent {
        public final int visibility;

        public MediaViewerStateEvent(int visibility) {
            this.visibility = visibility;
        }
    }

    /**
     * Posted to close the viewer; it carries no data.
     */
    public static class MediaViewerCloseEvent {
    }
}
