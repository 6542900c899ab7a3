/*
 * Shows a full-width ending popup with an ad area on top, an expandable side button and a bottom
 * strip with a message and two buttons. onCreate builds the default layout with a bundled ending
 * image and forces the host activity to the orientation from AdManager, remembering the old one.
 * bindAd can then replace the ad area with either an HTML5 WebView or a remote image sized to the
 * popup width. The cancel and finish buttons forward to listeners set through the setters. When
 * the dialog leaves the window, the WebView is torn down and the saved orientation is restored.
 */
package com.igaworks.displayad.part.ending.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.displayad.R;
import com.igaworks.displayad.common.AdConfig;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.model.AdImage;
import com.igaworks.displayad.common.model.AdItem;
import com.igaworks.displayad.common.model.AdResponse;
import com.igaworks.displayad.common.campaign.EventType;
import com.igaworks.displayad.common.image.ImageLoadListener;
import com.igaworks.displayad.common.image.ImageLoader;
import com.igaworks.displayad.common.util.ActivityUtils;
import com.igaworks.displayad.common.util.DeviceUtil;
import com.igaworks.displayad.common.util.ErrorLogger;
import com.igaworks.displayad.common.util.ResponseValidator;
import com.igaworks.displayad.common.util.StringUtil2;

public class EndingPopupDialog extends Dialog {

	/**
	 * Called directly by the cancel and finish buttons wired in onCreate, so each listener must be
	 * set before the user can tap its button.
	 */
	private View.OnClickListener finishListener;
	private View.OnClickListener cancelListener;
	/**
	 * Requested orientation of the host activity, read in onCreate before it is overridden and
	 * written back in onDetachedFromWindow.
	 */
	private int originalOrientation;

    /**
     * Set on the first side-button tap and never cleared, so every later tap goes to the mail
     * branch.
     */
    private boolean sideToggled = false;

    /**
     * Unscaled sizes handed to DeviceUtil.setScaledLayoutSize; the expanded width replaces
     * sideBtnWidth once the side button has been tapped.
     */
    private final int sideBtnHeight = 31;
	private final int sideBtnWidth = 33;
    private final int sideBtnExpandedWidth = 125;

	public EndingPopupDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Base width before DeviceUtil scaling: 600 in landscape, 450 in portrait.
	 */
	private int getPopupWidth(Context context) {

	    return DeviceUtil.isLandscape(context) ? 600 : 450;
	}

	private int getPopupHeight(Context context) {

        return DeviceUtil.isLandscape(context) ? 400 : 675;
    }

	/**
	 * Puts the ad area back to the bundled ending image for the current orientation, the same
	 * state onCreate sets up, and hides the WebView; any failure is logged instead of thrown.
	 */
	public void loadEndingImage() {

		try {

			int popupWidth = getPopupWidth(getContext());
			int popupHeight = getPopupHeight(getContext());

			WebView webView = (WebView)findViewById(R.id.webView_content);
			webView.setVisibility(View.GONE);

			ImageView imageView = (ImageView) findViewById(R.id.imageView_content);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			DeviceUtil.resizeView(imageView, popupWidth, popupHeight);
			if(DeviceUtil.isLandscape(getContext()))
				imageView.setImageResource(R.mipmap.ending_landscape);
			else
				imageView.setImageResource(R.mipmap.ending_portrait);
			imageView.setVisibility(View.VISIBLE);
		} catch(Exception e) {

			ErrorLogger.logException(Thread.currentThread(), e);
		}
	}

	/**
	 * Replaces the window attributes with a fresh LayoutParams that dims the activity behind to
	 * 0.7; the transparent window background leaves only the inflated layout visible.
	 */
	private void configureWindow() {

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.7f;
		layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(layoutParams);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void setFinishListener(View.OnClickListener listener) {

		finishListener = listener;
	}

	/**
	 * Shared text setup: a maxWidth of 0 leaves the width unbounded, and a null typeface falls
	 * back to Typeface.DEFAULT with the given style. The fake-bold flag is ORed into the existing
	 * paint flags so other flags are kept.
	 */
	private void styleTextView(TextView textView,
							   String text,
							   int textSizeDp,
							   int maxWidth,
							   int textColor,
							   Typeface typeface,
							   int typefaceStyle,
							   boolean singleLine,
							   TextUtils.TruncateAt mode,
							   boolean fakeBold) {

		textView.setText(text);
		DeviceUtil.setTextSize(textView, textSizeDp, 2);
		if (maxWidth != 0) {
			textView.setMaxWidth(maxWidth);
		}
		textView.setTextColor(textColor);
		if (typeface == null) {
			textView.setTypeface(Typeface.DEFAULT, typefaceStyle);
		} else {
			textView.setTypeface(typeface, typefaceStyle);
		}
		textView.setSingleLine(singleLine);
		textView.setEllipsize(mode);

		// A TextView only scrolls a MARQUEE ellipsis while it is selected.
		textView.setSelected(true);

		if (fakeBold) {
			textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}

	/**
	 * Only the first AdItem of the response is used. A null response or one that ResponseValidator
	 * reports as empty leaves the default ending image in place, and any exception during binding
	 * is logged instead of propagating.
	 */
	public void bindAd(final AdResponse ad) {
		try {

			if (ad == null || ResponseValidator.hasNoAds(ad)) {
				return;
			}

			// The first item decides the branch: web ads load HTML into the WebView, all others
			// load the first image into the ImageView.
			boolean isHtml5 = ad.getAdItems().get(0).isWebAd();
			if (isHtml5) {
				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout_ad_container);
				frameLayout.setVisibility(View.VISIBLE);

				ImageView imageView = (ImageView) findViewById(R.id.imageView_content);
				imageView.setVisibility(View.GONE);

				// Spinner shown while the HTML loads; the Chrome client below hides it.
				final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
				DeviceUtil.setScaledSize(progressBar, 100f, 100f);
				progressBar.setVisibility(View.VISIBLE);

				final WebView webView = (WebView) findViewById(R.id.webView_content);
				webView.setVisibility(View.VISIBLE);

				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);

				// Hides the spinner on the first progress report of any value, not only at 100.
				webView.setWebChromeClient(new WebChromeClient() {

					@Override
					public void onProgressChanged(WebView webView, int progress) {
						super.onProgressChanged(webView, progress);

						progressBar.setVisibility(View.INVISIBLE);
					}
				});

				webView.setVerticalScrollBarEnabled(false);
				webView.setVerticalScrollbarOverlay(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setHorizontalScrollbarOverlay(false);

				webView.setBackgroundColor(Color.BLACK);

				// Remote WebView debugging is turned on only when ErrorLogger debugging is enabled
				// and the platform is KitKat or newer.
				if (ErrorLogger.isDebugEnabled()
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					WebView.setWebContentsDebuggingEnabled(true);
				}

				// Loading is posted to the WebView's queue so it runs after the visibility and
				// settings changes above are processed.
				webView.post(new Runnable() {
					@Override
					public void run() {

						try {
							String html = ad.getAdItems().get(0).getHtml();
							// API 11+ passes UTF-8 as the encoding to loadDataWithBaseURL; older
							// versions use loadDataWithBaseURL with a null base URL.
							if (Build.VERSION.SDK_INT > 10) {
								// The ad HTML gets the image-fitting script appended before
								// loading, with no base URL.
								webView.loadDataWithBaseURL(null, addFitImageScript(html), "text/html", "UTF-8", null);
							} else {
								webView.loadDataWithBaseURL(null, addFitImageScript(html), "text/html", "charset=UTF-8", null);
							}
						} catch (Exception e) {
							ErrorLogger.logException(Thread.currentThread(), e);
						}
					}
				});
			} else {
				// Image path: the WebView stays hidden and the first image of the first item
				// supplies URL and size.
				WebView webView = (WebView)findViewById(R.id.webView_content);
				webView.setVisibility(View.GONE);

				String imgSrc = ad.getAdItems().get(0).getImages().get(0).getImageUrl();
				int width = ad.getAdItems().get(0).getImages().get(0).getWidth();
				int height = ad.getAdItems().get(0).getImages().get(0).getHeight();

				final int popupWidth = getPopupWidth(getContext());
				// Height keeps the image's aspect ratio at the popup width; for example, a 300x200
				// image in portrait gives 450 * 200 / 300 = 300.
				final int popupHeight = (int)((double)popupWidth * (double)height / (double)width);

				final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout_ad_container);
				frameLayout.setVisibility(View.VISIBLE);
				final ImageView imageView = (ImageView) findViewById(R.id.imageView_content);
				imageView.setVisibility(View.VISIBLE);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				// The loader receives the target size; the container and image are resized only
				// once the bitmap arrives, so until then they keep the size set in onCreate.
				ImageLoader.loadImage(imgSrc, imageView, popupWidth, popupHeight, new ImageLoadListener() {

					@Override
					public void onImageLoaded(Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
						DeviceUtil.resizeView(frameLayout, popupWidth, popupHeight);
						DeviceUtil.resizeView(imageView, popupWidth, popupHeight);
					}
				});
				// Tapping the image opens the item's click URL with ACTION_VIEW; an empty URL does
				// nothing and a failed launch is only logged.
				imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String clickURL = ad.getAdItems().get(0).getClickUrl();
								if (StringUtil2.isNotEmpty(clickURL)) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(clickURL));
									try {
										getContext().startActivity(intent);
									} catch (Exception e) {
										ErrorLogger.logException(Thread.currentThread(), e);
									}
								}
							}
						});
				// An impression is sent only in the image branch, right after binding.
				final String imprURL = ad.getAdItems().get(0).getImpressionUrl();
				trackImpression(getContext(), imprURL);
			}

		} catch (Exception e) {
			ErrorLogger.logException(Thread.currentThread(), e);
		}
	}

	public void setCancelListener(View.OnClickListener listener) {

		this.cancelListener = listener;
	}

	/**
	 * Builds the default popup; content must be set before any findViewById call below, and
	 * configureWindow runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_ending_popup);

		// Saves the current orientation before forcing the one from AdManager, so
		// onDetachedFromWindow can undo it.
		originalOrientation = ActivityUtils.getActivity(getContext()).getRequestedOrientation();
		ActivityUtils.setOrientation(ActivityUtils.getActivity(getContext()), AdManager.getInstance().getScreenOrientation());
		
		int popupWidth = getPopupWidth(getContext());
		int popupHeight = getPopupHeight(getContext());

		LinearLayout root = (LinearLayout)findViewById(R.id.linearLayout_container);
		// Root takes the popup width and wraps its height around the ad area and bottom strip.
		DeviceUtil.setScaledSize(root, popupWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout_ad_container);
		DeviceUtil.resizeView(frameLayout, popupWidth, popupHeight);

		WebView webView = (WebView)findViewById(R.id.webView_content);
		webView.setVisibility(View.GONE);

		ImageView imageView = (ImageView)findViewById(R.id.imageView_content);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		DeviceUtil.resizeView(imageView, popupWidth, popupHeight);
		if(DeviceUtil.isLandscape(getContext()))
			imageView.setImageResource(R.mipmap.ending_landscape);
		else
			imageView.setImageResource(R.mipmap.ending_portrait);
		imageView.setVisibility(View.VISIBLE);

		final ImageView sideLogo = (ImageView)findViewById(R.id.imageView_side_logo);
		sideLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		// Side button starts collapsed at 33 by 31 with the off image.
		DeviceUtil.setScaledLayoutSize(sideLogo, sideBtnWidth, sideBtnHeight, true, true);
		sideLogo.setImageResource(R.mipmap.side_btn_off);
		sideLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				try {

					// first tap expands the side button, the next one opens a mail to support
					if (!sideToggled) {

                        sideToggled = true;

                        // Expanded state: width grows to 125 and the image switches to the on
                        // variant.
                        DeviceUtil.setScaledLayoutSize(sideLogo, sideBtnExpandedWidth, sideBtnHeight, true, true);
                        sideLogo.setImageResource(R.mipmap.side_btn_on);
                    } else {

                        // Second and later taps open a mailto intent carrying the help text from
                        // AdConfig; a missing mail app throws and is logged by the catch below.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, AdConfig.getInstance(getContext()).helpMailText);
                        emailIntent.setData(Uri.parse("mailto:help@mail.example"));
                        getContext().startActivity(emailIntent);
                    }
				} catch(Exception e) {

					ErrorLogger.logException(Thread.currentThread(), e);
				}
			}
		});

		ImageView upperShadow = (ImageView)findViewById(R.id.imageView_upper_shadow);
		DeviceUtil.setScaledSize(upperShadow, 0f, 3f);
		upperShadow.setBackgroundColor(Color.parseColor("#36ffffff"));

		LinearLayout endingContainer = (LinearLayout)findViewById(R.id.linearLayout_under_container);
		// Bottom strip spans the popup width at 146 units tall and holds the message and the two
		// buttons.
		DeviceUtil.setScaledLayoutSize(endingContainer, popupWidth, 146f, true, false);

		GradientDrawable underContainerGradientDrawable
				= new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
									   new int[] { 0xffe9e9e9, 0xfff4f4f4 });
		underContainerGradientDrawable.setShape(GradientDrawable.RECTANGLE);
		underContainerGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// setBackground exists from API 16; older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			endingContainer.setBackground(underContainerGradientDrawable);
		} else {
			endingContainer.setBackgroundDrawable(underContainerGradientDrawable);
		}

		// Single-line marquee message, so long text scrolls instead of wrapping.
		TextView endingTag = (TextView)findViewById(R.id.textView_end_tag);
		DeviceUtil.setScaledHeight(endingTag, 28f);
		DeviceUtil.setScaledSpacing(endingTag, 12f, 8f, 12f, 0f, false, false);
		endingTag.setSelected(true);
		styleTextView(endingTag,
					  AdConfig.getInstance(getContext()).endingMessage,
					  26,
					  0,
					  Color.parseColor("#000000"),
					  null,
					  Typeface.NORMAL,
					  true,
					  TextUtils.TruncateAt.MARQUEE,
					  false);

		LinearLayout selectionContainer = (LinearLayout)findViewById(R.id.linearLayout_select_container);
		DeviceUtil.setScaledPadding(selectionContainer, 12f, 0f, 12f, 0f);

		TextView cancel = (TextView)findViewById(R.id.textView_cancel);
		// Both buttons are popupWidth / 2 - 18 wide so they fill the row exactly: in portrait 207
		// + 207 plus 6 + 6 margins plus 12 + 12 container padding gives 450.
		DeviceUtil.setScaledLayoutSize(cancel, popupWidth / 2 -18, 76f, false, false);
		DeviceUtil.setScaledMargins(cancel, 0f, 0f, 6f, 0f);
		styleTextView(cancel,
					  AdConfig.getInstance(getContext()).cancelText,
					  30,
					  0,
					  Color.parseColor("#000000"),
					  null,
					  Typeface.NORMAL,
					  true,
					  TextUtils.TruncateAt.END,
					  true);

		TextView finish = (TextView)findViewById(R.id.textView_finish);
		DeviceUtil.setScaledLayoutSize(finish, popupWidth / 2 - 18, 76f, false, false);
		DeviceUtil.setScaledMargins(finish, 6f, 0f, 0f, 0f);
		styleTextView(finish,
					  AdConfig.getInstance(getContext()).finishText,
					  30,
					  0,
					  Color.parseColor("#000000"),
					  null,
					  Typeface.NORMAL,
					  true,
					  TextUtils.TruncateAt.END,
					  true);

		// One GradientDrawable instance is set as the background of both buttons.
		GradientDrawable selectBtnBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
													 new int[] { 0xffe9e9e9, 0xfff4f4f4 });
		selectBtnBackground.setShape(GradientDrawable.RECTANGLE);
		selectBtnBackground.setStroke(2, Color.parseColor("#999494"));
		selectBtnBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		selectBtnBackground.setCornerRadius(6f);
		if(Build.VERSION.SDK_INT >= 16) {

			cancel.setBackground(selectBtnBackground);
			finish.setBackground(selectBtnBackground);
		}
		else {

			cancel.setBackgroundDrawable(selectBtnBackground);
			finish.setBackgroundDrawable(selectBtnBackground);
		}

		// No null check on the listener, so setCancelListener must have run before this button can
		// be tapped.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cancelListener.onClick(v);
			}
		});

		// Likewise requires setFinishListener to have been called earlier.
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finishListener.onClick(v);
			}
		});

		ImageView underShadow = (ImageView)findViewById(R.id.imageView_under_shadow);
		DeviceUtil.setScaledSize(underShadow, 0f, 4f);
		underShadow.setBackgroundColor(Color.parseColor("#999494"));

		// Applied after the content view so the dim and transparent background affect the finished
		// layout.
		configureWindow();
	}

	/**
	 * Appends a script after the ad HTML, so it runs once the body markup has been parsed. The
	 * script finds the first img inside a link and sets its width and height to the body's client
	 * size, stretching that image over the page.
	 */
	private String addFitImageScript(String html) {

		StringBuffer buffer = new StringBuffer(html);
		buffer.append("<script>")

		/** fit page for embedded image */
				.append("(function(){" +
						"var b=document.body.clientWidth," +
						"c=document.body.clientHeight," +
						"a=document.querySelector('a img');" +
						"a.style.width=b;" +
						"a.style.height=c" +
						"})();")


				.append("</script>");

		return buffer.toString();
	}

	/**
	 * Reports the impression through AdManager's event type only when StringUtil2.isNotEmpty
	 * accepts the URL.
	 */
	private void trackImpression(Context context, String imprURL) {

		if (StringUtil2.isNotEmpty(imprURL))
			AdManager.getInstance().getEventType().sendImpression(context, EventType.AdRequestType.IMPRESSION, imprURL);
	}

	/**
	 * Cleanup is posted to the main looper so it runs after the detach has finished. The WebView
	 * loads a blank page and drops its children before destroy, then the orientation saved in
	 * onCreate is restored; any failure is logged.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		(new Handler(Looper.getMainLooper())).post(new Runnable() {

			@Override
			public void run() {

				try {

					WebView webView = (WebView)findViewById(R.id.webView_content);

					webView.loadUrl("about:blank");
					webView.clearDisappearingChildren();
					webView.removeAllViews();
					webView.destroy();

					ActivityUtils.getActivity(getContext()).setRequestedOrientation(originalOrientation);
				} catch(Exception e) {

					ErrorLogger.logException(Thread.currentThread(), e);
				}
			}
		});
	}
}
