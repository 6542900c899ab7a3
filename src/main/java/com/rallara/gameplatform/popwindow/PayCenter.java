/*
 * Drives an in-app payment page inside a host Activity: onCreate reads the order fields and a
 * broadcast timestamp from the Intent, builds a full-screen WebView layout, and initData posts an
 * encrypted order to the payment gateway. The WebViewClient watches navigation, clearing
 * isOnFirstPage once the browser leaves the gateway host, and finishes when a URL of the form
 * quit:<letters> appears. The close button instead reads the title of the last fully loaded page,
 * expecting trade:<letters>. Every outcome goes through doFinish, which broadcasts a state keyed
 * by the timestamp and finishes the Activity. Toasts are routed through mHandler.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.MobileInfo;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.protocol.charge.base.Encryption;
import com.fl.gamehelper.protocol.charge.base.MD5;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.widget.TipToast;
import com.drarotia.kit.text.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayCenter 
{
	/**
	 * Must be an Activity, since it is cast for setContentView, finish and sendBroadcast.
	 */
	private Context context;
	
	private int designWidth,designHeight;
	private float scale;
	
	private WebView wabPayWebView;
	
	private GameInfo gameInfo;
	/**
	 * Suffix of the broadcast action, so each result reaches only a receiver registered with the
	 * same value.
	 */
	private String timeStamp;
	
	private int amount;
	private String cporderid;
	private String describe;
	private String merpriv;
	
	private Button closeBtn;
	
	/**
	 * Title and URL of the last page that reached 100% progress; closeClick reads the title, and
	 * null means no page has finished yet.
	 */
	private String currTitle;
	private String currUrl;
	private final String REGEX = "^((quit:)([a-zA-Z]+))$"; //shouldOverrideUrlLoad http url 判断http url页面是否符合正常返回的url
	private final String TITLEREGEX = "^((trade:)([a-zA-Z]+))$"; //closeClick 判断页面title是否符合正常返回的url
	private final String STATUSSECCESS = "success";
	private final String STATUSFAILE = "failed";
	private final String STATUSCANCEL = "cancel";
	
	private ProgressBar progressBar;
	private ProgressBar downloadProgressBar;
	
	/**
	 * Stays true until a navigation leaves the gateway host and never returns to true; while it
	 * holds, closing counts as a cancel rather than a failure.
	 */
	private boolean isOnFirstPage = true;
	
	/**
	 * Created with the constructing thread's looper; showToastTips and showToastTipsAtTop post to
	 * it, and parserMessage handles the messages there.
	 */
	protected final Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			parserMessage(msg);
		}
	};
	
	/**
	 * Order matters: the extras and views must exist before createMyUi, and initData runs last
	 * because it ends by posting the request. A missing amount defaults to 0, and missing strings
	 * stay null and are appended as the text null in postData.
	 */
	public void onCreate(Context context,Intent intent)
	{
		this.context = context;

		gameInfo = (GameInfo) intent.getSerializableExtra("gameinfo");
		timeStamp = intent.getStringExtra("timestamp");
		amount = intent.getIntExtra("amount", 0);
		cporderid = intent.getStringExtra("cporderid");
		describe = intent.getStringExtra("describe");
		merpriv = intent.getStringExtra("merpriv");
		
		progressBar = new ProgressBar(context);
		downloadProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		wabPayWebView = new WebView(context);
		closeBtn = new Button(context);
		
		designWidth = UiPublicFunctions.getScreenWidth(context);
		designHeight = UiPublicFunctions.getScreenHeight(context);
		scale = UiPublicFunctions.getScale(context);
		
		((Activity)context).setContentView(createMyUi());
		initData();
	}
	
	public View createMyUi()
	{
		RelativeLayout basePopWindowLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams baseWindowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		basePopWindowLayout.setBackgroundColor(Color.rgb(161,190,206));
		basePopWindowLayout.setLayoutParams(baseWindowParams);

		// A 50x50 close button at offset (5,5), every value multiplied by scale.
		RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams((int) (50*scale), (int) (50*scale));
		closeBtn.setLayoutParams(closeBtnParams);
		closeBtnParams.leftMargin = (int)(5*scale);
		closeBtnParams.topMargin = (int)(5*scale);
		closeBtn.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"close.png"));
		// Swaps to the pressed image on down and restores it on up; returning false leaves the
		// event unconsumed, so the click listener still fires.
		closeBtn.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"close_click.png"));
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrable(context, UiStringValues.POPWINDOWPICPATH+"close.png"));
				}
				return false;
			}
		});
		
		closeBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				closeClick();
			}
		});
		
		RelativeLayout.LayoutParams linearWebViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
		wabPayWebView.setLayoutParams(linearWebViewParams);
		
		RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams((int)(100*scale), (int)(100*scale));
		progressBar.setLayoutParams(progressBarParams);
		// Centres the spinner horizontally, and vertically within the area below an 80-unit
		// offset; e.g. scale 1 on a 720x1280 screen gives leftMargin (720-100)/2=310 and topMargin
		// 80+(1280-180)/2=630.
		progressBarParams.leftMargin = (designWidth-(int)(100*scale))/2;
		progressBarParams.topMargin = (int)(80*scale) + (designHeight-(int)(180*scale))/2;
		
		RelativeLayout.LayoutParams downloadProgressBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(10*scale));
		downloadProgressBarParams.topMargin = 2;
		downloadProgressBar.setLayoutParams(downloadProgressBarParams);

		// The close button is added last, so it is drawn above the WebView and both bars.
		basePopWindowLayout.addView(wabPayWebView);
		basePopWindowLayout.addView(progressBar);
		basePopWindowLayout.addView(downloadProgressBar);
		basePopWindowLayout.addView(closeBtn);

		return basePopWindowLayout;
	}
	
	protected void initData() 
	{
		wabPayWebView.getSettings().setJavaScriptEnabled(true);
		
		wabPayWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				showProgress();
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				hideProgress();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Matcher mat = getMatcher(url,REGEX);
				
				// Examines only the scheme and host, up to the first slash after the scheme; a URL
				// with no path uses its full length. Once that prefix lacks the gateway token, the
				// user has left the first page.
				if(isOnFirstPage)
				{
					int i = url.indexOf("://");
			        if(i != -1)
			        {
			            i = url.indexOf("/",i+3);
			            if(i == -1)
			            {
			            	i = url.length();
			            }
			            if(url.substring(0,i).indexOf("payvendor") == -1)
			            {
			            	isOnFirstPage = false;
			            }
			        }
				}
				
				// The whole URL must be quit: followed only by letters; e.g. quit:success yields
				// group(3)=success and ends the page. Any other URL is loaded in this same
				// WebView, and true is always returned so the WebView never loads it on its own.
				boolean rs = mat.find();
				if(rs)
				{
					doFinish(mat.group(3));
			        
			        GLogUtils.d("lyxpay", "shouldOverrideUrlLoading pay_success");
				}
				else
				{
					view.loadUrl(url);
				}
				return true; 
			}
			
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {  
                 return false;  
            }
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Replaces the failed page with a blank one before showing the error toast.
				view.loadUrl("about:blank");
				showToastTips("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01");
			}
		});
		
		wabPayWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				updateProgress(newProgress);
				
				// Only a fully loaded page updates the title, so closeClick sees the last
				// completed page rather than one still loading.
				if(newProgress == 100)
				{
					currTitle = view.getTitle();
					currUrl = view.getUrl();
				}
			}
		});
		
		sendRequest();
	}
	
	/**
	 * The URL path carries today's date and the same eight random digits from which postData
	 * derives both keys.
	 */
	private void sendRequest()
	{
		String date = getCurrDate();
		String sourceKey = roundStringToBit(8);
		String postUrl = new StringBuffer().append("http://pay.payvendor.example/wap/gateway/trade/").append(date).append(sourceKey).append("/?v=2.0&o=android").toString();

		byte[] requestData = postData(sourceKey);
		wabPayWebView.postUrl(postUrl, requestData);
	}
	
	/**
	 * Three outcomes: still on the gateway page means cancel; no completed page title means
	 * failed; otherwise a title of exactly trade:<letters> passes those letters on (e.g.
	 * trade:success broadcasts ok), and any other title means failed.
	 */
	public void closeClick()
	{
		if(!isOnFirstPage)
		{
			if(currTitle == null)
			{
				doFinish(STATUSFAILE);
			}
			else
			{
				Matcher mat = getMatcher(currTitle,TITLEREGEX);
				boolean rs = mat.find();
				if(rs)
				{
					doFinish(mat.group(3));
					GLogUtils.d("lyxpay", "pay clocseClick_success");
				}
				else
				{
					doFinish(STATUSFAILE);
					GLogUtils.d("lyxpay", "pay clocseClick_failed");
				}
			}
		}
		else
		{
			doFinish(STATUSCANCEL);
			GLogUtils.d("lyxpay", "pay clocseClick_onfoirstpage_cancel");
		}
	}
	
	/**
	 * Compiles the pattern on every call; callers use find, which with the ^...$ anchors needs the
	 * whole input to match.
	 */
	private Matcher getMatcher(String source,String regEx)
	{
		Pattern pat = Pattern.compile(regEx);  

		Matcher mat = pat.matcher(source); 
		return mat;
	}
	
	private void doFinish(String status)
	{
		// Only success, failed and cancel produce a broadcast; any other word, e.g. from
		// quit:done, finishes the Activity silently.
		if(status.equals(STATUSSECCESS))
		{
			sendBrocatLoginState("ok", "");
		}
		else if(status.equals(STATUSFAILE))
		{
			sendBrocatLoginState("failed", "");
		}
		else if(status.equals(STATUSCANCEL))
		{
			sendBrocatLoginState("cancel", "");
		}
		((Activity)context).finish();
	}
	
	/**
	 * Joins ten fields with | in a fixed order, AES-encrypts the bytes (getBytes uses the platform
	 * default charset), then triple-DES-encrypts that ciphertext with a second key derived from
	 * the same digits.
	 */
	private byte[] postData(String sourceKey)
	{
		PropertiesInfo propertiesInfo = new PropertiesInfo(context);
		
		String spilt = "|";
		StringBuffer source = new StringBuffer();
          source.append(gameInfo.getmAppId()).append(spilt)
				  .append(gameInfo.getmCompanyId()).append(spilt)
				  .append(gameInfo.getmCoopId()).append(spilt)
				  .append(cporderid).append(spilt)
				  .append(gameInfo.getmAppKey()).append(spilt)
				  .append(propertiesInfo.uuid).append(spilt)
				  .append(describe).append(spilt)
				  .append(amount).append(spilt)
				  .append(merpriv).append(spilt)
				  .append(MobileInfo.getWifiMac(context));

        Encryption en = new Encryption(null,null);
        // E.g. sourceKey 12345678: the AES key is the digest of 49382712 (shifted left by 2), and
        // the DES key is the first 24 characters of the digest of 771604 (shifted right by 4).
        // Digits 0 to 8 keep the value at most 88888888, so the left shift fits in an int.
        String aesKey = getKey(Integer.valueOf(sourceKey),2,true);
        en.setKey(aesKey);
        
        byte[] aesE = en.encryptAES(source.toString().getBytes(),false);

        String desKey = getKey(Integer.valueOf(sourceKey),4,false).substring(0,24);
        en.setKey(desKey);

        byte[] requestData = en.encryptTripleDES(aesE, true);
		return requestData;
	}
	
	/**
	 * Digests the shifted value; when sourceKey is 0 or bit is not positive, the shift is skipped
	 * and the value itself is digested.
	 */
	private String getKey(int sourceKey,int bit,boolean isLeft)
	{
		return (bit > 0 && sourceKey != 0) ? MD5.getMD5Code(String.valueOf((isLeft)?(sourceKey << bit):(sourceKey >> bit))):MD5.getMD5Code(String.valueOf(sourceKey));
	}
	
	public String getCurrDate()
    {
        // Eight-digit date in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");  
        return format.format(new Date());
    }
	
	/**
	 * Each digit comes from nextInt(9), so only 0 through 8 appear and leading zeros are possible;
	 * bit 0 returns null.
	 */
	private String roundStringToBit(int bit)
    {
        Random random = new Random();
        if(bit != 0)
        {
             StringBuffer sb = new StringBuffer();
             
             for(int i=1;i<=bit;i++)
             {
                 sb.append(random.nextInt(9));
             }
             return sb.toString();
        }
        return null;
    }
	
	protected void showToastTips(String tips) 
	{
		Message msg = mHandler.obtainMessage();
		msg.what = 2003;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}
	
	protected void showToastTipsAtTop(String tips) 
	{
		Message msg = mHandler.obtainMessage();
		msg.what = 20031;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}
	
	protected void parserMessage(Message msg)
	{
		if (msg == null)
			return;

		switch (msg.what)
		{
			case 2003: 
			{
				String tips = (String) msg.obj;

				// Empty text, or text containing java, is replaced by the localized generic error
				// message.
				if (TextUtil.isEmpty(tips) || tips.matches(".*java.*"))
				{
					tips = UiStringValues.PUBLIC_UNKNOWERROR[UiStringValues.LANGUAGEINDEX];
				}
				
				TipToast.getToast(context).show(tips);
			}
			break;
			
			case 20031:
				TipToast.getToast(context).showAtTop((String)msg.obj);
				break;
		}
	}
	
	private void showProgress()
	{
		progressBar.setVisibility(View.VISIBLE);
		downloadProgressBar.setMax(100);
		downloadProgressBar.setVisibility(View.VISIBLE);
	}
	
	private void updateProgress(int progress)
	{
		downloadProgressBar.setProgress(progress);
	}
	
	private void hideProgress()
	{
		progressBar.setVisibility(View.GONE);
		downloadProgressBar.setVisibility(View.GONE);
	}
	
	private void sendBrocatLoginState(String state,String tips)
	{
		Intent intent = new Intent();  
		// The timestamp from the launching Intent makes the action specific to one caller's
		// receiver.
		intent.setAction("com.rallara.gameplatform.FLThirdLoginActivity."+timeStamp);
		intent.putExtra("loginstate", state); 
		intent.putExtra("tips", tips);
		((Activity)context).sendBroadcast(intent);
	}
	
	/**
	 * Reports closed only when the Activity is finishing, so if the host passes true after
	 * doFinish, receivers get this broadcast after the result.
	 */
	public void onPause(boolean isFinishing)
	{
		if (isFinishing)
		{
			sendBrocatLoginState("closed", "");
		}
	}
	
}
