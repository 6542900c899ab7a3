/*
 * Binds one comment row: the avatar, staff badge, nickname, date, body text with highlighted
 * mentions, and the action, reply and more-replies controls, each of which forwards taps to the
 * ArticleFragmentView. A deleted comment shows a gray fixed text, hides the nickname and staff
 * badge, and ignores profile taps. In threaded mode a reply loses its action and reply buttons,
 * and tapping it opens its parent comment instead. The previous row decides whether a divider is
 * drawn. Most visibilities and listeners are set again on each bind, so a reused holder does not
 * keep another comment's state.
 */
package com.naver.glink.android.sdk.ui.article.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.ClickListener;
import com.naver.glink.android.sdk.util.CountFormatter;
import com.naver.glink.android.sdk.api.requests.CommentRequests;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;

public class CommentViewHolder {

	private final View itemView;
	private final ImageView profileImage;
	private final ImageView staffImage;
	private final TextView nickname;
	private final TextView writeDate;
	private final TextView contents;
	private final View moreActions;
	private final View replyButton;
	private final View moreReplies;
	private final TextView moreRepliesMessage;
	private final View commentDivider;

	public CommentViewHolder(View view) {
		itemView = view;
		profileImage = (ImageView) view.findViewById(R.id.writer_profile_image);
		staffImage = (ImageView) view.findViewById(R.id.staff_image);
		nickname = (TextView) view.findViewById(R.id.writer_nickname);
		writeDate = (TextView) view.findViewById(R.id.write_date);
		contents = (TextView) view.findViewById(R.id.contents);
		moreActions = view.findViewById(R.id.more_actions);
		replyButton = view.findViewById(R.id.reply);
		moreReplies = view.findViewById(R.id.more_replies);
		moreRepliesMessage = (TextView) view.findViewById(R.id.more_replies_message);
		commentDivider = view.findViewById(R.id.comment_divider);
	}

	/**
	 * Does nothing when view is null. previousComment is the comment shown just above this row and
	 * only drives the divider. viewTreaded selects the threaded layout.
	 */
	public void bind(final ArticleFragmentView view, final CommentRequests.CommentsResponse.CommonComment comment, final CommentRequests.CommentsResponse.CommonComment previousComment, final boolean viewTreaded) {
		if (view == null) {
			return;
		}

		// Unlike the header, the default profile icon appears only when the load fails (error
		// rather than placeholder); a loaded bitmap is made circular.
		Glide.with(view.getContext())
				.load(comment.userProfileImage)
				.asBitmap()
				.error(R.drawable.gl_icon_profile)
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
				// A deleted comment keeps its listener, but this check makes taps on it do
				// nothing.
				if (!comment.deleted) {
					view.showProfile(comment.userIdNo, comment.mine);
				}
			}
		});

		if (comment.deleted) {
			staffImage.setVisibility(View.GONE);
		} else {
			view.setStaffIconResource(staffImage, comment.getCafeMemberLevel());
		}

		nickname.setVisibility(comment.deleted ? View.GONE : View.VISIBLE);
		nickname.setText(comment.userName);
		nickname.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				if (!comment.deleted) {
					view.showProfile(comment.userIdNo, comment.mine);
				}
			}
		});

		writeDate.setText(comment.getFormattedDate());

		int textColorRes = comment.deleted ? R.color.gray4 : R.color.gray7;
		contents.setTextColor(ContextCompat.getColor(view.getContext(), textColorRes));
		contents.setText(buildContents(view.getContext(), comment));

		// isReply only counts in threaded mode; in flat mode a reply gets the same buttons as a
		// top-level comment.
		final boolean isReply = viewTreaded && comment.isReply();
		moreActions.setVisibility(comment.mine && !comment.deleted && !isReply ? View.VISIBLE : View.GONE);
		moreActions.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				view.showCommentActions(comment);
			}
		});

		replyButton.setVisibility(!comment.deleted && !isReply ? View.VISIBLE : View.GONE);
		replyButton.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				view.showReplies(comment, true);
			}
		});

		if (isReply) {
			ClickListener clickTextListener = new ClickListener() {
				@Override
				public void onClicked(View v) {
					view.showComment(comment.parentCommentNo, false);
				}
			};
			itemView.setOnClickListener(clickTextListener);
			contents.setOnClickListener(clickTextListener);
		} else {
			// Clears the listeners so that a holder that earlier showed a reply does not keep
			// opening that reply's parent.
			itemView.setOnClickListener(null);
			contents.setOnClickListener(null);
		}

		// The count shown is replyCount minus 3. For example, replyCount 5 gives 2 and shows the
		// link in threaded mode, while a replyCount of 3 or less gives 0 or below and hides it.
		int repliesMoreCount = comment.replyCount - 3;
		moreReplies.setVisibility(viewTreaded && repliesMoreCount > 0 ? View.VISIBLE : View.GONE);
		// The message is built even when the link is hidden and the count is zero or negative.
		moreRepliesMessage.setText(buildRepliesMoreText(repliesMoreCount));
		moreReplies.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				view.showReplies(comment, false);
			}
		});

		commentDivider.setVisibility(isDividerVisible(previousComment, viewTreaded) ? View.VISIBLE : View.GONE);
	}

	/**
	 * A divider appears only in threaded mode, when a previous row exists and that row is a
	 * top-level comment; the first row, and any row after a reply, get none.
	 */
	private boolean isDividerVisible(CommentRequests.CommentsResponse.CommonComment previousCommentInView, boolean viewTreaded) {
		return previousCommentInView != null && viewTreaded && !previousCommentInView.isReply();
	}

	private CharSequence buildContents(Context context, CommentRequests.CommentsResponse.CommonComment comment) {
		if (comment.deleted) {
			return ActivityUtil.getString(R.string.deleted_comment);
		}
		SpannableStringBuilder spannableContents = new SpannableStringBuilder(comment.getContents());
		if (comment.mentions != null) {
			for (String writerId : comment.mentions.keySet()) {
				String query = "@" + writerId;
				String replaceString = CountFormatter.formatMention(comment.mentions.get(writerId));
				int index = TextUtils.indexOf(spannableContents, query);
				if (index != -1) {
					spannableContents.replace(index, index + query.length(), replaceString);
					int mentionColor = ContextCompat.getColor(context, R.color.black2);
					spannableContents.setSpan(new ForegroundColorSpan(mentionColor), index, index + replaceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableContents;
	}

	/**
	 * The count is formatted into the string resource, and the first place its decimal digits
	 * appear in the result is colored with a fixed highlight color; if the digits are not found,
	 * the message is returned uncolored.
	 */
	private CharSequence buildRepliesMoreText(int repliesMore) {
		String message = ActivityUtil.getString(R.string.replies_more_view, repliesMore);
		SpannableStringBuilder spannableMessage = new SpannableStringBuilder(message);
		String repliesMoreText = String.valueOf(repliesMore);
		int repliesMoreIndex = message.indexOf(repliesMoreText);
		if (repliesMoreIndex != -1) {
			int highlightColor = Color.parseColor("#3b7adb");
			spannableMessage.setSpan(new ForegroundColorSpan(highlightColor), repliesMoreIndex, repliesMoreIndex + repliesMoreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableMessage;
	}
}
