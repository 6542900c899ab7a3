/*
 * Shows an ad from an AdData either as a web page in a WebView or as a loaded bitmap in an image
 * view, inside a dimmed dialog. onCreate drives everything: it dismisses when data or ad type is
 * missing, inflates the layout, saves the activity's requested orientation, prepares the hidden
 * close and logo buttons, applies the rotation setting, then runs the web or image setup, the
 * optional animation, window dimming and the impression call. The web path writes the markup to a
 * private file and loads content after 200 ms; the image path sizes the container to the bitmap
 * after 100 ms, or dismisses if no bitmap arrives. On detach, the WebView is blanked and destroyed
 * on the main looper and the saved orientation is restored.
 */
package com.igaworks.displayad.part.onespot.interstitial;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.igaworks.displayad.R;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.AdDisplayTypes;
import com.igaworks.displayad.common.image.ImageLoadListener;
import com.igaworks.displayad.common.image.ImageLoader;
import com.igaworks.displayad.common.campaign.EventType;
import com.igaworks.displayad.common.util.ActivityUtils;
import com.igaworks.displayad.common.util.DeviceUtil;
import com.igaworks.displayad.common.util.ErrorLogger;
import com.igaworks.displayad.common.util.FileUtils;
import com.igaworks.displayad.common.util.MailUtils;
import com.igaworks.displayad.common.util.StringUtil2;
import com.igaworks.displayad.part.onespot.model.AdData;
import com.igaworks.displayad.part.onespot.view.FitWidthImageView;

public class InterstitialDialog extends Dialog {

    /**
     * Two-step state of the logo button: the first tap expands it, every later tap opens mail.
     */
    private enum ClickState {
        NonClick,
        FirstClick
    }

    /**
     * Only the logo listener reads and writes this, and nothing resets it, so after the first tap
     * every tap sends mail for the rest of this dialog's life.
     */
    private ClickState clickState = ClickState.NonClick;

    /**
     * Captured in onCreate before the rotation setting changes the activity, and put back in
     * onDetachedFromWindow.
     */
    private int savedOrientation;

    /**
     * May be null; onCreate then dismisses before touching any view.
     */
    private AdData adData;

    public InterstitialDialog(Context context, int theme, AdData ad) {
        super(context, theme);
        this.adData = ad;
    }


    private WebViewClient createWebViewClient(final Context customActivity){
        return new WebViewClient() {
            // Request-based callback, the one the platform calls on API 24 and later; earlier
            // versions use the String overload below.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    final Uri uri = request.getUrl();
                    String url = uri.toString();
                    if (url != null && (url.contains("http://") || url.contains("https://"))) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        customActivity.startActivity(i);
                        return true;
                    } else
                        view.loadUrl(url);
                    return false;
                } catch (Exception e) {
                    return false;
                }
            }

            // Called on platforms before API 24; same rule as the overload above.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url != null && (url.contains("http://") || url.contains("https://"))) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        customActivity.startActivity(i);
                        return true;
                    } else
                        view.loadUrl(url);
                    return false;
                } catch (Exception e) {
                    return false;
                }
            }
        };
    }

    // Appends a script that stretches the linked image to the size of the page body.
    private String wrapHtmlWithScript(String text) {
        StringBuffer buffer = new StringBuffer(text);
        buffer.append("<script>")
                .append("(function(){var b=document.body.clientWidth,c=document.body.clientHeight,a=document.querySelector('a img');a.style.width=b;a.style.height=c})();")
                .append("</script>");
        return buffer.toString();
    }

    private void setupWindow() {
        // Assigning flags replaces every flag already set on the window with dim-behind alone; a
        // dimAmount of 0.7 darkens the activity behind at 70 percent.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = (float) .7;

        params.flags = params.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
    }

    /**
     * Reports through the AdManager singleton's event type; null or empty URLs send nothing.
     */
    private void trackImpression(Context context, String impressionUrl) {
        if (StringUtil2.isNotEmpty(impressionUrl)) {
            AdManager.getInstance().getEventType().sendImpression(context, EventType.AdRequestType.IMPRESSION, impressionUrl);
        }
    }

    private void applyAnimation() {
        // Changes the live attributes object; it takes effect through the setAttributes call in
        // setupWindow, which onCreate runs afterwards.
        getWindow().getAttributes().windowAnimations = R.style.IntegrationDialogAnimation;
    }

    private void setupCloseButton() {
        // Starts hidden; setupWebView shows it at once, the image path only after the bitmap has
        // been sized.
        ImageView closeButton = (ImageView) findViewById(R.id.close_button);

        closeButton.setImageResource(R.mipmap.ic_close_btn);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);

        DeviceUtil.resizeView(closeButton, 56.0F, 56.0F, true, true);

        ((FrameLayout.LayoutParams) closeButton.getLayoutParams()).gravity = Gravity.TOP
                | Gravity.RIGHT;
        ((FrameLayout.LayoutParams) closeButton.getLayoutParams()).rightMargin = (int) DeviceUtil.dpToPx(20.0F);
        ((FrameLayout.LayoutParams) closeButton.getLayoutParams()).topMargin = (int) DeviceUtil.dpToPx(20.0F);

        closeButton.setVisibility(View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Guarded by isShowing so dismiss is only called on a visible dialog; failures
                    // are logged, not thrown.
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(Thread.currentThread(), e);
                }
            }
        });
    }

    private void setupLogoButton() {
        // Starts hidden and collapsed at 33 by 31, with the "off" image.
        final ImageView logoButton = (ImageView) findViewById(R.id.logo_button);

        DeviceUtil.resizeView(logoButton, 33.0F, 31.0F, true, true);

        logoButton.setVisibility(View.GONE);

        ((FrameLayout.LayoutParams) logoButton.getLayoutParams()).gravity = Gravity.BOTTOM
                | Gravity.LEFT;

        logoButton.setImageResource(R.mipmap.side_btn_off);
        logoButton.setScaleType(ImageView.ScaleType.FIT_XY);

        logoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // First tap widens the button from 33 to 125 and swaps to the "on" image; any
                    // later tap opens mail to the help address string resource from the host
                    // activity.
                    if (clickState == ClickState.NonClick) {
                        DeviceUtil.resizeView(logoButton, 125.0F, 31.0F, true, true);
                        logoButton.setImageResource(R.mipmap.side_btn_on);
                        clickState = ClickState.FirstClick;
                    } else {
                        MailUtils.sendMail(ActivityUtils.getActivity(getContext()), getContext().getResources().getString(R.string.help_mail_address));
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(Thread.currentThread(), e);
                }

            }
        });
    }

    private void setupWebView() {
        // Written to tempFile2.html in the private files directory on every web setup, though only
        // the debug branch below reads it back.
        String wrappedAdMarkup = wrapHtmlWithScript(adData.getHtml());
        FileUtils.writeFile(getContext(), "tempFile2.html", wrappedAdMarkup.getBytes(), FileUtils.FileMode.MODE_PRIVATE);

        // Popups shrink the container to 80 percent of its laid-out size; post waits until layout
        // so width and height are measured, e.g. 1080 by 1920 becomes 864 by 1536.
        if (adData.getAdType() == AdDisplayTypes.AdType.WEB_POPUP) {
            final FrameLayout container = (FrameLayout) findViewById(R.id.interstitial_container);
            container.post(new Runnable() {
                @Override
                public void run() {
                    int height = container.getHeight();
                    int width = container.getWidth();

                    container.getLayoutParams().height = (int) (height * 0.8);
                    container.getLayoutParams().width = (int) (width * 0.8);

                    ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.CENTER;
                }
            });
        }

        ((ImageView) findViewById(R.id.logo_button)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.close_button)).setVisibility(View.VISIBLE);

        // Shown over the WebView until the page reports progress.
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        DeviceUtil.resizeView(progressBar, 100.0F, 100.0F, true, true);

        progressBar.setVisibility(View.VISIBLE);

        final WebView webView = (WebView) findViewById(R.id.interstitial_web);
        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any progress callback, even the first low percentage, hides the bar, and only
                // while the dialog is showing.
                try {
                    if (isShowing()) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(Thread.currentThread(), e);
                }

            }
        });

        // http(s) links are opened outside, other urls load in this webview
        webView.setWebViewClient(createWebViewClient(ActivityUtils.getActivity(getContext())));
        // Scrollbars are turned off in both directions so the stretched ad shows no scroll
        // indicators.
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setBackgroundColor(Color.BLACK);


        // Loading waits 200 ms and runs through the WebView's handler on the UI thread, after the
        // views above are set up.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // getFilesDir gives an absolute path, so the first branch applies and the
                    // result is a file URL with three slashes after "file:".
                    String tempHtml = getContext().getFilesDir().getPath() + "/tempFile2.html";
                    String fileurl = tempHtml;
                    if (fileurl.startsWith("/"))
                        fileurl = "file://" + fileurl;
                    else
                        fileurl = "file:///" + fileurl;
                    // Debug builds load the file written earlier; otherwise the markup is wrapped
                    // again and loaded directly with a null base URL.
                    if (ErrorLogger.isDebugEnabled()) {
                        webView.loadUrl(fileurl);
                    } else {
                        // API 11+ passes UTF-8 as the encoding; API 10 and below pass "charset=UTF-8".
                        if (Build.VERSION.SDK_INT > 10) {
                            webView.loadDataWithBaseURL(null, wrapHtmlWithScript(adData.getHtml()), "text/html", "UTF-8", null);
                        } else {
                            webView.loadDataWithBaseURL(null, wrapHtmlWithScript(adData.getHtml()), "text/html", "charset=UTF-8", null);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(Thread.currentThread(), e);
                }
            }
        }, 200);
    }

    private void setupImage() {
        // Kept invisible until the bitmap has been placed and the container sized, so no empty
        // frame shows.
        final FitWidthImageView imageView = (FitWidthImageView) findViewById(R.id.intersititial_image);
        imageView.setVisibility(View.INVISIBLE);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A null or empty click URL makes the tap do nothing; otherwise the URL opens
                    // through the dialog's own context.
                    if (adData.getClickUrl() != null && adData.getClickUrl().length() > 0) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(adData.getClickUrl()));
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(Thread.currentThread(), e);
                }
            }
        });

        // Both size arguments are 0; the listener receives null when loading fails.
        ImageLoader.loadImage(adData.getImageUrl(), imageView, 0, 0, new ImageLoadListener() {

            @Override
            public void onImageLoaded(Bitmap image) {
                // A null bitmap is the failure case and closes the dialog.
                if (image != null) {
                    imageView.setImageBitmap(image);
                    // The 100 ms delay lets the view lay out with the new bitmap before its size
                    // is read.
                    imageView.postDelayed(new Runnable() {

                        public void run() {
                            try {
                                FrameLayout container = (FrameLayout) findViewById(R.id.interstitial_container);

                                int height = imageView.getHeight();
                                int width = imageView.getWidth();

                                // Image popups use 80 percent of the measured image, e.g. 1000 by
                                // 600 becomes 800 by 480; image interstitials use the full size.
                                if (adData.getAdType() == AdDisplayTypes.AdType.IMAGE_POPUP) {
                                    height = (int) (height * 0.8);
                                    width = (int) (width * 0.8);
                                }

                                container.getLayoutParams().height = height;
                                container.getLayoutParams().width = width;

                                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.CENTER;

                                ((ImageView) findViewById(R.id.logo_button)).setVisibility(View.VISIBLE);
                                ((ImageView) findViewById(R.id.close_button)).setVisibility(View.VISIBLE);

                                imageView.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                ErrorLogger.logException(Thread.currentThread(), e);
                            }
                        }

                    }, 100);
                } else {
                    try {
                        if (isShowing()) {
                            dismiss();
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Without data or an ad type nothing is built and the dialog closes at once.
            if (adData == null || adData.getAdType() == null) {
                dismiss();
                return;
            }

            // Taps outside the dialog do not close it; the close button does.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.dialog_integration);

            // Read before setRotationEnabled below so the activity's original value is saved.
            savedOrientation = ActivityUtils.getActivity(getContext()).getRequestedOrientation();
            setupCloseButton();
            setupLogoButton();

            // The rotation setting comes from the AdManager singleton and is applied to the host
            // activity.
            boolean isEnableRotation = AdManager.getInstance().isRotationEnabled();

            ActivityUtils.setRotationEnabled(ActivityUtils.getActivity(getContext()), isEnableRotation);

            AdDisplayTypes.AdType adType = adData.getAdType();

            // The web path also wins for any ad type when isWebAd is true.
            boolean isWebView = adType == AdDisplayTypes.AdType.WEB_INTERSTITIAL
                    || adType == AdDisplayTypes.AdType.WEB_POPUP || adData.isWebAd();

            if (isWebView) {
                setupWebView();
            } else {
                setupImage();
            }

            // Only the two interstitial types animate; popups appear without the style.
            boolean isAnimationEnable = adType == AdDisplayTypes.AdType.IMAGE_INTERSTITIAL
                    || adType == AdDisplayTypes.AdType.WEB_INTERSTITIAL;

            if (isAnimationEnable) {
                applyAnimation();
            }
            setupWindow();

            // An impression is sent only when the URL is non-empty.
            trackImpression(getContext(), adData.getImpressionUrl());

        } catch (Exception e) {
            // Any failure during setup is logged and the dialog stays as far as it got.
            ErrorLogger.logException(Thread.currentThread(), e);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            // Cleanup is posted to the main looper; the web view exists in the layout for image
            // ads too, so it is destroyed in both modes.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        WebView webView = (WebView) findViewById(R.id.interstitial_web);

                        if (webView != null) {
                            // The page is blanked and the view removed from its parent before
                            // destroy.
                            webView.loadUrl("about:blank");
                            webView.clearDisappearingChildren();
                            webView.removeAllViews();

                            if (webView.getParent() != null) {
                                ((ViewGroup) webView.getParent()).removeView(webView);
                            }
                            webView.destroy();
                        }

                    } catch (Exception e) {
                        ErrorLogger.logException(Thread.currentThread(), e);
                    }
                }
            });

            // Restores the orientation saved in onCreate, undoing the rotation setting applied
            // there.
            ActivityUtils.getActivity(getContext()).setRequestedOrientation(savedOrientation);
        } catch (Exception e) {
            ErrorLogger.logException(Thread.currentThread(), e);
        }
    }
}
