/*
 * Shows one image attachment of an article in a list row, sized to the screen, and plays animated
 * GIFs on demand. bind sizes both image views, loads a still bitmap into imageView and resets the
 * GIF view; once the still is ready, an animated image gets a play button. Tapping play calls
 * pauseMedia, returns every other ImageViewHolder among the list's attached rows to its still
 * image, then loads the GIF and swaps it in, falling back to the still on failure. The animated
 * flag set in bind is shared by the load callbacks and showStillImage to decide whether the play
 * button comes back. Tapping either view opens the media viewer at this image's position.
 */
package com.naver.glink.android.sdk.ui.article.video;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.PrefsStore;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.response.ArticleMedia;
import com.naver.glink.android.sdk.configure.PairUtil;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerDialog;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerLauncher;
import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;

public class ImageViewHolder {

	/**
	 * These are compared against the attachment's pixel width: an image wider than the base size
	 * fills the available width, and a narrower one is scaled down in proportion.
	 */
	private static final int SIZE_NORMAL = 360;
	private static final int SIZE_LARGE = 540;

	private ImageView imageView;
	private ImageView gifImageView;
	private ImageView gifPlayButton;
	private ProgressBar gifProgressBar;

	private boolean animated;

	public ImageViewHolder(View view) {
		imageView = (ImageView) view.findViewById(R.id.image_view);
		gifImageView = (ImageView) view.findViewById(R.id.gif_image_view);
		gifPlayButton = (ImageView) view.findViewById(R.id.gif_play);
		gifProgressBar = (ProgressBar) view.findViewById(R.id.gif_progress_bar);
	}

	/**
	 * In portrait the width is five columns; in landscape it is the screen's maxWidth.
	 */
	private int getMaxWidth() {
		return ActivityUtil.isLandscape()
				? ActivityUtil.getScreenInfo().maxWidth
				: ActivityUtil.getScreenInfo().columnWidth * 5;
	}

	/**
	 * 최종적으로 사용될 이미지뷰의 가로, 세로 사이즈를 계산하고 반환한다.
	 */
	private Pair<Integer, Integer> calculateSize(ImageAttachment image) {
		// 22dp is taken off each side. Worked example in portrait with maxViewWidth 1000: a 180x90
		// image gets width 1000*180/360 = 500 and height 90*500/180 = 250, and a 720x360 image
		// gets the full 1000 and a height of 500. Integer division truncates. A positive image
		// width is required here, and bind checks it first.
		int baseViewSize = ActivityUtil.isLandscape() ? SIZE_LARGE : SIZE_NORMAL;
		int maxViewWidth = getMaxWidth() - (PrefsStore.dpToPx(22.0F) * 2);
		int calculatedWidth = image.getWidth() > baseViewSize
				? maxViewWidth
				: (maxViewWidth * image.getWidth() / baseViewSize);
		int calculatedHeight = image.getHeight() * calculatedWidth / image.getWidth();
		return PairUtil.create(calculatedWidth, calculatedHeight);
	}

	public void bind(final ArticleFragmentView view,
	                 final ImageAttachment attachment,
	                 final GResponses.ArticleResponse article) {
		// The dimension check keeps calculateSize from dividing by zero; an attachment without a
		// size leaves the row untouched.
		if (view == null || attachment.getWidth() <= 0 || attachment.getHeight() <= 0) {
			return;
		}

		animated = attachment.isAnimated();

		Pair<Integer, Integer> pair = calculateSize(attachment);
		final int width = pair.first;
		final int height = pair.second;

		// 이미지뷰 사이즈 설정
		setViewSize(imageView, width, height);
		setViewSize(gifImageView, width, height);

		// 재생을 멈춘 GIF 이미지 화면 아래에 재생 버튼을 표시해준다.
		gifPlayButton.setVisibility(View.GONE);
		gifPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.pauseMedia();
				playGif(view, attachment, width, height);
			}
		});

		// GIF 이미지는 애니메이션이 적용되지 않은 첫번째 스틸 프레임 이미지가 적용된다.
		final String imageViewUrl = attachment.getImageUri().toString();
		// The URL tag is set before the request and cleared when the request finishes or fails, so
		// it only skips a duplicate request while the same URL is still loading.
		if (!TextUtils.equals(imageViewUrl, (String) imageView.getTag(R.id.glide_image_url_tag))) {
			imageView.setTag(R.id.glide_image_url_tag, imageViewUrl);
			Glide.with(view.getContext())
					.load(imageViewUrl)
					.asBitmap()
					.override(width, height)
					.dontAnimate()
					.listener(new RequestListener<String, Bitmap>() {
						@Override
						public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
							imageView.setTag(R.id.glide_image_url_tag, null);
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
							imageView.setTag(R.id.glide_image_url_tag, null);
							// The play button appears only after the still frame is ready, and
							// only for an animated attachment.
							gifPlayButton.setVisibility(animated ? View.VISIBLE : View.GONE);
							return false;
						}
					})
					.into(imageView);
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.pauseMedia();
				openViewer(attachment, article);
			}
		});

		// GIF 이미지
		Glide.clear(gifImageView);
		gifImageView.setVisibility(View.GONE);
		gifImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.pauseMedia();
				openViewer(attachment, article);
			}
		});

		gifProgressBar.setVisibility(View.GONE);
	}

	private void openViewer(ImageAttachment image, GResponses.ArticleResponse article) {
		MediaViewerDialog.From from = MediaViewerDialog.From.ARTICLE;
		// indexOf gives -1 when this image is not among the article's viewer images.
		int position = article.getAllViewerImages().indexOf(image);
		MediaViewerLauncher.show(from, ArticleMedia.from(article), position);
	}

	private void playGif(final ArticleFragmentView view,
	                     final ImageAttachment image,
	                     final int width,
	                     final int height) {

		// Other rows are reset first, so that only one GIF plays among the attached rows; while
		// the GIF loads, the still image stays visible with the progress bar showing.
		ListView listView = view.getListView();
		pauseOtherGifs(listView);

		imageView.setVisibility(View.VISIBLE);
		gifImageView.setVisibility(View.GONE);
		gifPlayButton.setVisibility(View.GONE);
		gifProgressBar.setVisibility(View.VISIBLE);

		// The GIF skips the memory cache, keeps its source bytes in the disk cache, and is
		// requested at the same size as the still, with no transformation.
		Glide.with(view.getContext())
				.load(image.getGifUri())
				.asGif()
				.dontAnimate()
				.dontTransform()
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.override(width, height)
				.listener(new RequestListener<Uri, GifDrawable>() {
					@Override
					public boolean onException(Exception e, Uri model, Target<GifDrawable> target, boolean isFirstResource) {
						// On failure the still image comes back, with the play button if the image
						// is animated.
						showStillImage();
						return false;
					}

					@Override
					public boolean onResourceReady(GifDrawable resource, Uri model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						imageView.setVisibility(View.GONE);
						gifImageView.setVisibility(View.VISIBLE);
						gifPlayButton.setVisibility(View.GONE);
						gifProgressBar.setVisibility(View.GONE);
						return false;
					}
				})
				.into(gifImageView);
	}

	/**
	 * Only children whose tag is an ImageViewHolder are reset, and only the children the ListView
	 * currently holds.
	 */
	private void pauseOtherGifs(ListView listView) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			if (child == null) {
				continue;
			}
			Object viewHolder = child.getTag();
			if (viewHolder instanceof ImageViewHolder && this != viewHolder) {
				((ImageViewHolder) viewHolder).showStillImage();
			}
		}
	}

	/**
	 * Public so that another holder's pauseOtherGifs can stop this one; it cancels the GIF request
	 * and shows the still image again.
	 */
	public void showStillImage() {
		Glide.clear(gifImageView);
		imageView.setVisibility(View.VISIBLE);
		gifImageView.setVisibility(View.GONE);
		gifPlayButton.setVisibility(animated ? View.VISIBLE : View.GONE);
		gifProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Changes the view's existing layout params and sets them again so the new size is laid out;
	 * the view must already have params.
	 */
	private void setViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}
}
