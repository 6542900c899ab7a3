/*
 * Shows one banner ad from an AdItem, either as HTML in the inflated WebView or as a picture in
 * the inflated ImageView. showBanner picks the branch and sizes the chosen view to a full-width or
 * 320 by 50 dp strip. It starts the load and sends the impression at once, before anything
 * appears. HTML is written to a private file and read back 500 ms later, with inline markup as the
 * fallback. The WebViewClient then reveals the page, tints the banner and hands http and https
 * taps to an ACTION_VIEW intent. destroyWebView tears the WebView down on the main thread.
 */
package com.igaworks.displayad.part.banner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.displayad.R;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.model.AdItem;
import com.igaworks.displayad.common.campaign.EventType;
import com.igaworks.displayad.common.image.ImageLoadListener;
import com.igaworks.displayad.common.image.ImageLoader;
import com.igaworks.displayad.common.util.ErrorLogger;
import com.igaworks.displayad.common.util.FileUtils;
import com.igaworks.displayad.common.util.DeviceUtil;
import com.igaworks.displayad.common.util.StringUtil2;

/**
 * 배너 광고를 보여주는 뷰.
 * 
 */
public class BannerAdView extends LinearLayout {

	/**
	 * Set before each HTML load and read only in onPageFinished to log the elapsed time. It
	 * belongs to the view, so a second showBanner before the first page finishes overwrites it.
	 */
	private long lastLoadStartTime = 0;

	/**
	 * Counts writes of the shared HTML file, so a delayed load reads it only while it still holds
	 * that load's page.
	 */
	private static int htmlFileWrites;

	public BannerAdView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Center align Html (margin-left used)
	 */
	private String wrapWithResizeScript(String html) {
		// Appends a script that sets the first anchor's left margin to half the spare window width
		// and reruns on every resize. For a 400 px window and a 320 px anchor the margin is 40 px.
		// The file and the inline fallback both use this wrapped text.
		StringBuffer buff = new StringBuffer(html).append("<script>");
		buff.append("(function(){function a(){var a=document.getElementsByTagName('a')[0];a.style.marginLeft=(window.innerWidth-a.offsetWidth)/2+'px'}a();window.onresize=a})();");
		buff.append("</script>");
		return buff.toString();
	}

	/**
	 * Inflates the banner layout into this view itself, so the ImageView and WebView that
	 * showBanner looks up are children of this layout. Any failure is only logged, leaving the
	 * view empty.
	 */
	@SuppressLint("NewApi")
    private void initView(Context context) {
		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.view_banner, this, true);

            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER);		    

		} catch (Exception ex) {
			ErrorLogger.logException(Thread.currentThread(), ex);
		}
	}

	/**
	 * Only http and https count, in any letter case. A string with no scheme gives a null scheme,
	 * which matches neither, so the method returns false.
	 */
	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private void trackImpression(Context context, String impressionUrl) {
		if (StringUtil2.isNotEmpty(impressionUrl)) {
			AdManager.getInstance().getEventType()
					.sendImpression(context, EventType.AdRequestType.IMPRESSION, impressionUrl);
		}
	}

	private WebViewClient createWebViewClient(final Context context) {
		return new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                try {
                    final long loadingTime = System.currentTimeMillis() - lastLoadStartTime;
                    ErrorLogger.logInfo(Thread.currentThread(), "WebContents Loading Time  : " + loadingTime);

                    if (view != null) {
                        // The WebView stays INVISIBLE from showBanner until this runnable, posted
                        // 100 ms after the page finishes, samples it and shows it.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    view.buildDrawingCache();
                                    Bitmap bitmap = view.getDrawingCache();
                                    if (bitmap != null) {
                                        // getDrawingCache works here because showBanner enabled
                                        // the drawing cache on this view. The pixel at (1, 1)
                                        // becomes the banner background, so the space beside a
                                        // fixed 320 dp web view takes the ad's edge colour.
                                        int color = bitmap.getPixel(1, 1);
                                        BannerAdView.this.setBackgroundColor(color);
                                    }

                                    view.setVisibility(View.VISIBLE);

                                } catch (Exception e) {
                                    ErrorLogger.logException(Thread.currentThread(), e);
                                }
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(Thread.currentThread(), e);
                }

            }

            // Returning true stops the WebView from navigating once the link has gone to an
            // ACTION_VIEW intent. Other schemes, or a startActivity that throws, return false, and
            // the WebView then loads the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if (url != null && isWebUrl(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception ignored) {
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url != null && isWebUrl(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception ignored) {
                }
                return false;
            }

        };
	}

    /**
     * The teardown is posted to the main looper, so it runs later even when called on the main
     * thread.
     */
    public void destroyWebView() {
	    try {
	        new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WebView webView = null;
                    try {
                        webView = (WebView) findViewById(R.id.webView_banner);
                        if (webView != null) {
                            // The page is blanked, and the view is detached before destroy. After
                            // this, findViewById no longer finds it, so a second call does nothing
                            // and later showBanner calls throw inside their try and return false.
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

        } catch (Exception ex) {
            ErrorLogger.logException(Thread.currentThread(), ex);
        }
    }
	
	/**
	 * Show banner ad with given ad item
	 * 
	 * @return true if the banner view was set up
	 */
	@SuppressLint("SetJavaScriptEnabled")
    public boolean showBanner(final Context context,
			final AdItem adItem) {

		// True means only that the views were set up and loading started. The page or image
		// arrives later, and any exception during setup makes the result false.
		boolean result = false;

		if (adItem == null) {
			return false;
		}

		try {
            ImageView imageView = (ImageView)findViewById(R.id.imageView_banner);
            final WebView webView = (WebView)findViewById(R.id.webView_banner);

            
            if(adItem.isWebAd()) {
                // HTML 배너

                if (ErrorLogger.isDebugEnabled() && Build.VERSION.SDK_INT >= 19) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }

                imageView.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the web view's space in the layout until
                // onPageFinished shows it.
                webView.setVisibility(View.INVISIBLE);

                webView.getSettings().setJavaScriptEnabled(true);
                if (Build.VERSION.SDK_INT >= 16) {
                    // JavaScript must be on for the appended centering script to run. The two
                    // file-URL setters, available only from API 16, stop file pages from reading
                    // other files or origins.
                    webView.getSettings().setAllowFileAccessFromFileURLs(false);
                    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                }
                webView.setVerticalScrollBarEnabled(false);
                webView.setVerticalScrollbarOverlay(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setHorizontalScrollbarOverlay(false);
                webView.setDrawingCacheEnabled(true);
                webView.setWebViewClient(createWebViewClient(context));
                // Full width is used only in portrait when 320 dp comes to at most 480 px. At 1.5
                // px per dp, 320 dp is exactly 480 px, so the strip fills the width. At 2 px per
                // dp it is 640 px, so the view is fixed at 320 by 50 dp and centred by this
                // layout's gravity. Landscape always takes the fixed size.
                if (!DeviceUtil.isLandscape(context)
                        && (DeviceUtil.dpToPixels(context, 320.0F) <= 480)) {
                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) DeviceUtil.dpToPixels(context, 50.0F));// px (50dip)
                    webView.setLayoutParams(layout);
                } else {


                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                            (int) DeviceUtil.dpToPixels(context, 320.0F),
                            (int) DeviceUtil.dpToPixels(context, 50.0F));
                    webView.setLayoutParams(layout);

                }

                // Taken before the file write, so the time logged in onPageFinished includes the
                // write, the 500 ms wait and the page load.
                lastLoadStartTime = System.currentTimeMillis();

                // The number is captured before writing, so the delayed runnable can tell whether
                // a later call, on any banner view, has overwritten the file. For example, two
                // calls within 500 ms take n and n+1, and only the second runnable still matches.
                final int htmlFileWrite = ++htmlFileWrites;
                FileUtils.writeFile(context, "tempFile.html", wrapWithResizeScript(adItem.getHtml()).getBytes(), FileUtils.FileMode.MODE_PRIVATE);

		        webView.postDelayed(new Runnable() {     
                    @Override
                    public void run() {
                                
                        try {
                            String filePath = context.getFilesDir().getPath().toString() + "/" + "tempFile.html";
                           
                            String fileUrl = null;
                            if (filePath.startsWith("/"))
                                fileUrl = "file://" + filePath;
                            else
                                fileUrl = "file:///" + filePath;
                           
                            if (FileUtils.exists(filePath) && htmlFileWrite == htmlFileWrites) {
                                ErrorLogger.logInfo(Thread.currentThread(), "Banner web contents file load success");
                                webView.loadUrl(fileUrl);
                            } else {
                                ErrorLogger.logInfo(Thread.currentThread(), "Banner web contents file load fail");
                                // Fallback when the file is missing or overwritten: the HTML is
                                // passed directly with the same centering script.
                                if(Build.VERSION.SDK_INT > 10) {
                                    // The null base URL loads the markup with no file origin. The
                                    // encoding argument is "UTF-8" above API 10 and
                                    // "charset=UTF-8" at or below it.
                                    webView.loadDataWithBaseURL(null, wrapWithResizeScript(adItem.getHtml()), "text/html", "UTF-8", null);
                                } else {
                                    webView.loadDataWithBaseURL(null, wrapWithResizeScript(adItem.getHtml()), "text/html", "charset=UTF-8", null);
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.logException(Thread.currentThread(), e);
                        }
                    }
                }, 500);
		                
                
                
                // The impression is sent at setup time, so it counts even if the delayed page load
                // later fails.
                trackImpression(context, adItem.getImpressionUrl());

            }
            else  {
                // Image 배너
                webView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                
                // The full-width case passes MATCH_PARENT to the loader.
                int width = LayoutParams.MATCH_PARENT;
                // The height is 50 dp in both cases. In the fixed case the loader gets the same
                // 320 dp pixel width as the view.
                int height = (int)DeviceUtil.dpToPixels(context, 50.0F);
                if (!DeviceUtil.isLandscape(context)
                        && (DeviceUtil.dpToPixels(context, 320.0F) <= 480)) {
                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                    imageView.setLayoutParams(layout);
                } else {
                    width = (int)DeviceUtil.dpToPixels(context, 320.0F);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                }

                // Only the first image is used. An empty image list throws inside the try, and
                // showBanner returns false.
                ImageLoader.loadImage(adItem.getImages().get(0).getImageUrl(), imageView, width, height, new ImageLoadListener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            // The bitmap's top-left pixel fills the space beside a fixed-width
                            // image. A null bitmap leaves the view unchanged.
                            int color = bitmap.getPixel(0, 0);
                            setBackgroundColor(color);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });

                // An empty click URL makes the tap do nothing, and a failing startActivity is only
                // logged.
                imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
                        if (StringUtil2.isNotEmpty(adItem.getClickUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(adItem.getClickUrl()));
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                ErrorLogger.logException(Thread.currentThread(), e);
                            }
                        }
                    }
                });
                
                trackImpression(context, adItem.getImpressionUrl());
                
            }
            
			ErrorLogger.logDebug(Thread.currentThread(), "Success loading bannerView");
			result = true;
		} catch (Exception e) {
			ErrorLogger.logDebug(Thread.currentThread(), "Fail loading bannerView");
			ErrorLogger.logException(Thread.currentThread(), e);
			result = false;
		}

		return result;
	}

}
