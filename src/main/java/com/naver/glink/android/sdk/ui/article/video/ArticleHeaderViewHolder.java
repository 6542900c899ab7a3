/*
 * Fills an article's writer header from an ArticleResponse plus a like count and a comment count
 * passed in separately. Taps on the header go back to the ArticleFragmentView. The constructor
 * looks up the child views once, and bind can then be called again with new data. bind does
 * nothing when the fragment view is null. Both the profile image and the nickname open the
 * writer's profile, and tapping the like count asks the fragment view to toggle the like.
 */
package com.naver.glink.android.sdk.ui.article.video;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.ClickListener;
import com.naver.glink.android.sdk.util.CountFormatter;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.requests.CommentRequests;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;

public class ArticleHeaderViewHolder {

	private final ImageView profileImage;
	private final ImageView staffImage;
	private final TextView nickname;
	private final TextView level;
	private final TextView writeDate;
	private final TextView readCount;
	private final TextView likeCount;
	private final TextView commentsCount;

	public ArticleHeaderViewHolder(View view) {
		profileImage = (ImageView) view.findViewById(R.id.writer_profile_image);
		staffImage = (ImageView) view.findViewById(R.id.staff_image);
		nickname = (TextView) view.findViewById(R.id.writer_nickname);
		level = (TextView) view.findViewById(R.id.writer_level);
		writeDate = (TextView) view.findViewById(R.id.write_date);
		readCount = (TextView) view.findViewById(R.id.read_count);
		likeCount = (TextView) view.findViewById(R.id.like_count);
		commentsCount = (TextView) view.findViewById(R.id.comments_count);
	}

	/**
	 * The read count is rewritten on every call. A likeCount of -1 leaves the like text and icon
	 * as they were, and a null commentsCountResponse leaves the comment count text unchanged.
	 */
	public void bind(final ArticleFragmentView view,
	                 final GResponses.ArticleResponse article,
	                 final CommentRequests.CommentsResponse.Count commentsCountResponse,
	                 boolean liked, int likeCount) {
		if (view == null) {
			return;
		}
		// The picture is loaded as a bitmap so that setResource can wrap it in a circular drawable
		// before it is shown; the placeholder icon stays up until the load finishes.
		Glide.with(view.getContext())
				.load(article.writerProfileImageUrl)
				.asBitmap()
				.placeholder(R.drawable.gl_icon_profile)
				.fitCenter()
				.into(new BitmapImageViewTarget(profileImage) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(view.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						setDrawable(circularBitmapDrawable);
					}
				});
		profileImage.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				view.showProfile(article.writerId, article.isWriter);
			}
		});
		view.setStaffIconResource(staffImage, article.writerMemberLevel);
		nickname.setText(article.writerNickname);
		nickname.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				view.showProfile(article.writerId, article.isWriter);
			}
		});
		level.setText(article.writerMemberTypeName);
		writeDate.setText(article.getFormattedWriteDateTime());
		readCount.setText(CountFormatter.format(view.getContext(), article.readCount));
		// -1 skips both the count text and the liked or unliked icon, so whatever they showed
		// before remains.
		if (likeCount != -1) {
			this.likeCount.setText(CountFormatter.format(view.getContext(), likeCount));

			int likeIconResource;
			if (liked) {
				likeIconResource = R.drawable.gl_ls_icon_detail_like_pressed;
			} else {
				likeIconResource = R.drawable.gl_ls_icon_detail_like;
			}
			// The icon goes in the left slot only; 0 leaves the top, right and bottom slots empty.
			this.likeCount.setCompoundDrawablesWithIntrinsicBounds(likeIconResource, 0, 0, 0);
		}
		// The listener is attached even when likeCount is -1, so taps still reach toggleLike.
		this.likeCount.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				view.toggleLike();
			}
		});
		if (commentsCountResponse != null) {
			int comments = commentsCountResponse.comment;
			commentsCount.setText(CountFormatter.format(view.getContext(), comments));
		}
	}
}
