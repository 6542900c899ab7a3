/*
 * Shows one article image in a zoomable PhotoView, loaded through Glide only when the page is
 * focused. A tap posts MediaViewerStateEvent(-1), and errors post View.VISIBLE. When the root view
 * is a DragView, zoom changes are reported to it. The scale read when the image becomes ready is
 * restored when the page loses focus. release() stops a running GIF, clears the Glide request,
 * recycles the bitmap and detaches the scale listener.
 */
package com.naver.glink.android.sdk.ui.viewer.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.response.ArticleMedia;
import com.naver.glink.android.sdk.bus.EventBus;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerDialog;
import com.naver.glink.android.sdk.ui.widget.dragviewer.DragView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageMediaPage implements MediaPage {

    private static final String TAG = ImageMediaPage.class.getSimpleName();

    private final View view;
    private final ProgressBar progressBar;
    private final View errorView;
    private final View retryView;
    private final PhotoView photoView;

    private ScaleChangeListener scaleListener;
    /**
     * Holds the PhotoView scale read when the image became ready; it is 0 until the first image
     * loads.
     */
    private float scale;

    public ImageMediaPage(View view) {
        this.view = view;
        this.progressBar = (ProgressBar) view.findViewById(R.id.full_image_progress);
        this.errorView = view.findViewById(R.id.viewer_error_view);
        this.retryView = view.findViewById(R.id.retry);
        this.photoView = (PhotoView) view.findViewById(R.id.full_image);
        this.photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                EventBus.post(new MediaViewerDialog.MediaViewerStateEvent(-1));
            }
        });

        // Only a DragView root is cast to ScaleChangeListener; any other root view gets no zoom
        // reports.
        if (view instanceof DragView) {
            scaleListener = (DragView) view;
            this.photoView.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
                @Override
                public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                    if (scaleListener != null) {
                        // Sends the view's current absolute scale, not the incremental scaleFactor
                        // from this callback.
                        scaleListener.onScaleChanged(photoView.getScale());
                    }
                }
            });
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void bind(final Context context, final MediaViewerDialog.From from, final ArticleMedia media, boolean focused) {
        if (focused) {
            // Focused pages reload the image on each bind, and the retry button calls bind again
            // with focused true, which repeats the load.
            loadImage(context, media);
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bind(context, from, media, true);
                }
            });
        } else {
            // An unfocused page freezes its GIF and goes back to the recorded scale; the
            // comparison skips the setScale call when the zoom is unchanged.
            stopGif();
            if (scale != photoView.getScale()) {
                photoView.setScale(scale);
            }
        }
    }

    private void loadImage(final Context context, final ArticleMedia media) {
        if (media.hasError()) {
            // An error carried by the media shows no retry button, while a Glide load failure
            // shows one.
            showError(media.getErrorMessage(true), false);
        } else {
            errorView.setVisibility(View.GONE);

            // Turns off animation and transformation and caches the source data on disk, so the
            // image is shown as decoded.
            Glide.with(context).load(media.getViewerImageUri())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontTransform()
                    .listener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            // Both casts assume the model is the Uri passed to load and the
                            // resource is a GlideDrawable.
                            return onNetworkError(e, (Uri) model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return onImageReady((GlideDrawable) resource, (Uri) model, target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean onNetworkError(Exception e, Uri uri, Target<GlideDrawable> target, boolean isFirstResource) {
                            showError(context.getString(R.string.network_error), true);
                            // Returning false lets Glide carry on with its default handling of the
                            // failure on the target.
                            return false;
                        }

                        public boolean onImageReady(GlideDrawable resource, Uri uri, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false below lets Glide set the drawable into photoView;
                            // the scale read here becomes the value restored on unfocus.
                            scale = photoView.getScale();
                            return false;
                        }
                    })
                    .into(photoView);
        }
    }

    private void showError(String message, boolean showRetry) {
        errorView.setVisibility(View.VISIBLE);
        ((TextView) errorView.findViewById(R.id.message)).setText(message);
        retryView.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        // Posts View.VISIBLE so the viewer learns that an error is now shown.
        EventBus.post(new MediaViewerDialog.MediaViewerStateEvent(View.VISIBLE));
    }

    private void stopGif() {
        if (photoView.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) photoView.getDrawable()).stop();
        }
    }

    @Override
    public void release() {
        stopGif();
        // The GIF is stopped and the Glide request cleared before the bitmap is recycled, and the
        // listener reference is dropped last.
        Glide.clear(photoView);
        recycleImage(photoView);
        photoView.setOnScaleChangeListener(null);
        scaleListener = null;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * 뷰에 있는 이미지를 해제한다.
     */
    private static void recycleImage(ImageView view) {
        // Only BitmapDrawable bitmaps are recycled; other drawables, such as a GIF, are just
        // removed from the view. A null view is ignored, and exceptions are logged at debug level
        // rather than thrown.
        if (view != null) {
            try {
                Drawable d = view.getDrawable();
                if (d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    d.setCallback(null);
                }
                view.setImageDrawable(null);
            } catch (Exception e) {
                Log.d(TAG, "", e);
            }
        }
    }

    /**
     * DragView is cast to this type in the constructor, so it receives every zoom change.
     */
    public interface ScaleChangeListener {
        void onScaleChanged(float scale);
    }
}
