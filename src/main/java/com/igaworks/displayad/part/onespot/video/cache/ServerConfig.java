/*
 * Connects an app to a reward-video ad server through one shared instance that reads its keys from
 * manifest metadata, loads video campaigns, shows them in turn and reports reward results. Each
 * request runs on a daemon thread and posts the response body, tagged with a message number, to a
 * main-looper handler. Number 27 goes to the video-list parser, 25 to the pending-reward parser
 * and 26 to the reward-completion parser. Client rewards take two steps: requestRewardItems fills
 * lastRewardList, and giveRewardItem later reads it to build its completion URL. currentPlayIndex
 * walks through arVideo and wraps to zero.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.igaworks.core.AdvertisingIdClient;
import com.igaworks.core.DeviceIDManger;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.util.ActivityUtils;
import com.igaworks.displayad.part.onespot.video.ApVideoAdActivity;
import com.igaworks.displayad.part.onespot.video.VideoCampaignDialog;
import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.interfaces.ICommonAPCallbackListener;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;
import com.igaworks.util.IgawBase64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig implements ICommonAPCallbackListener, IgawRewardItemEventListener{
	/**
	 * The constructor assigns this as well as getInstance, so whichever object was built last
	 * becomes the shared one.
	 */
	private static ServerConfig instance;
	private static List<Object> arPool = null;
	public static boolean superPass = false;
	/** Whether the video screen and card send their reward requests to the staging servers. */
	public static boolean useStagingServers = false;
	/** The reward server's media service: the video list and the client rewards. */
	private static final String mediaServiceUrl = "https://api.rewardserver.example/ap/v3/sdk/media/mediaservice.svc/";

	/**
	 * showCampaign replaces this with the activity that asked to show, so later toasts, dialogs
	 * and activity starts run against that activity.
	 */
	private Context mContext;
	private CommonFrameworkImpl CF;
	private MessageDialog.ProgressDialogView loadingDialog;
	private VideoCampaignDialog rewardDialog;
	private UiStrings dialogStrings;

	private final String tagAdPopcorn = "IGAW_ADPOPCORN";
	private final String tagClientReward = "IGAW_ADPOPCORN_CLIENT_REWARD";
	private final String tagVideoAd = "IGAW_VIDEO_AD";

	private CallbackItem _item = null;

	private AdRequestParams serverParams;

	private IgawRewardItemEventListener eventHandler = null;
	
	private StatsTracker pingUtils = new StatsTracker();
	
	private RewardUrlBuilder completeUrl = new RewardUrlBuilder();
	
	/**
	 * Holds the result, message, code, client-verify value, signature and user id from the last
	 * pending-reward answer; sendClientRewardRequest builds its URL from these, so that answer
	 * must have been parsed before giveRewardItem is called.
	 */
	private RequestTracker lastRewardList = new RequestTracker();
	private boolean _clientReward = false;
	private ApiRequester messenger;


	private int _mode = 1;
	
	private String key = "";
	
	private boolean _frequency = true;
	private boolean _result = true;
	private boolean _immediate = true;
	private boolean _nav = false;
	private boolean _stat = false;
	
	private boolean _expandable = false;
	
	private int _SKU = 0;
	
	private List<? extends CampaignInfo> arVideo;
	private VideoAdListener vrEventHandler;
	private RewardListener popListener;
	/**
	 * Index into arVideo of the next campaign to show; showCampaign and handleJoinResponse both
	 * advance it, and showVideoAd sets it back to zero if a shorter list has been loaded since.
	 */
	private int currentPlayIndex = 0;
	
    /**
     * Bound to the main looper, so parsing and every listener callback run on the UI thread
     * whichever request thread posted the message; any exception from a branch is printed and
     * dropped, and no callback follows it.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try
            {
                switch(msg.what){
                	case 27:
                		callbackLoadVideoAd((String)msg.obj);
                		break;
                	case 25:
                		processRewardItems((String)msg.obj, mContext);
                		break;
                	case 26:
                		// Only completion requests attach a bundle holding the reward key; the key
                		// falls back to an empty string only if reading the bundle throws.
                		String _RewardKey = "";
                		try{
                			Bundle data = msg.getData();
                			if(data != null){
                				_RewardKey = data.getString("rewardkey");
                			}
                		}catch(Exception e){
                			_RewardKey = "";
                		}
                		onRewardCompleted((String)msg.obj, _RewardKey, mContext);
                		break;
                }
            }catch(Exception e){
            	e.printStackTrace();
            }
        }
    };
    
    
	@Override
	public void OnCommonSetUsn(String usn) {
		Log.d("IGAW_QA", "AdPopcorn OnCommonSetUsn :" + usn);
		this.setUsn(usn);
	}
	
	/**
	 * pingUtils and completeUrl receive the media and hash keys at this point, so those keys must
	 * already be on server; setUsn later re-initialises only the tracker.
	 */
	public ServerConfig(Context context, AdRequestParams server) {
		mContext = context;
		instance = this;
		
		CF = (CommonFrameworkImpl) CommonFrameworkFactory.getCommonFramework();
		CF.setCommonAPCallbackListener(this);
		
		dialogStrings = UiStrings.getInstance(mContext);
		dialogStrings.load();
		
		mContext = context;
		serverParams = server;
		serverParams.setAppKey(RequestSigner.resolveAppKey(mContext));
		
		pingUtils.init(serverParams.getMediaKey(), serverParams.getUserId(), serverParams.getHashKey(), mContext);
		
		completeUrl.setKeys(serverParams.getMediaKey(), serverParams.getHashKey(), mContext);
	
		Log.d("IGAW_QA", "adpopcorn sdk version : " + Constants.sdkVersion);
		Log.d("IGAW_QA", "adpopcorn sdk media key : " + serverParams.getMediaKey());
	}
	
	/**
	 * Only the first call builds the instance and reads metadata, and later calls ignore their
	 * context. Client rewards are turned on only when the reward-type metadata is exactly
	 * "client"; any other value, a missing key or a metadata read that throws leaves the
	 * server-side mode.
	 */
	public static synchronized ServerConfig getInstance(Context context) {
		if (instance == null) {
			boolean defaultClientData = false;
			AdRequestParams server = new AdRequestParams(context);
			
			try {
			    PackageManager pkgm = context.getPackageManager();
		
			    ApplicationInfo appInfo = pkgm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			    
				// Prefixing with an empty string turns metadata values that the manifest stores as
				// numbers into strings.
				if(appInfo.metaData.containsKey("igaworks_app_key")) {
					server.setMediaKey(""+appInfo.metaData.get("igaworks_app_key"));
				}
				
				if(appInfo.metaData.containsKey("igaworks_hash_key")) {
					server.setHashKey(""+appInfo.metaData.get("igaworks_hash_key"));
				}
				
				if(appInfo.metaData.containsKey("igaworks_market_info")) {
					server.setMarket(""+appInfo.metaData.get("igaworks_market_info"));
				}
				
				String rewardType = "";
				if(appInfo.metaData.containsKey("igaworks_reward_server_type")) {
					rewardType = appInfo.metaData.getString("igaworks_reward_server_type");
				}
				
				if(rewardType != null && rewardType.equals("client")) {
					defaultClientData = true;
					Log.d("IGAW_QA", "adpopcron sdk reward type : sdk(client)");
				} else {
					defaultClientData = false;
					Log.d("IGAW_QA", "reward server type : server");
				}
				
			} catch (Exception e) {
			    e.printStackTrace();
			}
			
			instance = new ServerConfig(context, server);
			if(defaultClientData == true) {
				instance.setClientReward(defaultClientData);
			}
			
			// These run after construction, so a user id or market saved in preferences overrides
			// the value taken from the manifest.
			instance.restoreUsn(context);
			instance.restoreMarket(context);
			// Checks whether one of the listed app stores is installed
			PackageManager pm = context.getPackageManager();
			// getApplicationInfo throws when a package is not installed, and each later check runs
			// only while none has been found yet.
			boolean isSkt = false;
			try{
				pm.getApplicationInfo("com.skt.skaf.A000Z00040", 0);
				isSkt =true;
			}catch(Exception e){
				isSkt = false;
			}
			if(!isSkt){
				try{
					pm.getApplicationInfo("com.kt.olleh.storefront", 0);
					isSkt =true;
				}catch(Exception e){
					isSkt = false;
				}
			}
			if(!isSkt){
				try{
					pm.getApplicationInfo("com.kt.olleh.istore", 0);
					isSkt =true;
				}catch(Exception e){
					isSkt = false;
				}
			}
			if(!isSkt){
				try{
					pm.getApplicationInfo("com.lguplus.appstore", 0);
					isSkt =true;
				}catch(Exception e){
					isSkt = false;
				}
			}
			if(!isSkt){
				try{
					pm.getApplicationInfo("android.lgt.appstore", 0);
					isSkt =true;
				}catch(Exception e){
					isSkt = false;
				}
			}
			// This writes to the same params object the instance already holds, so the
			// force-refresh flag is set on the live configuration.
			if(isSkt){
				server.setForceRefresh(true);
			}else{
				server.setForceRefresh(false);
			}
		}

		return instance;
	}

	// Follows at most 5 http/https redirects by hand
	private InputStream followRedirects(URLConnection startConn){
		InputStream inputStream = null;
		boolean redirect = false;
		URLConnection conn = startConn;
		// Each followed hop takes one away: after five redirects the count reaches zero, and a
		// sixth redirect response returns null.
		int maxRedirect = 5;
		
		try{
			do{
				if (conn instanceof HttpURLConnection) {
		            ((HttpURLConnection)conn).setInstanceFollowRedirects(false);
		        }
				// Opening the stream sends the request; a 3xx reply still returns a stream here,
				// and only the status check below decides whether to move on.
				inputStream = conn.getInputStream();
				redirect = false;
				
				if (conn instanceof HttpURLConnection) {
					HttpURLConnection httpConn = (HttpURLConnection)conn;
					int status = httpConn.getResponseCode();
					Logger2.log(mContext, "IGAW_QA", "URL status: " + status, Log.DEBUG);
					
					// Codes 300, 301, 302, 303, 305 and 307 are followed; 304 and 306 are kept as
					// final responses, along with every code outside 300 to 307.
					if(status >= 300
							&& status <= 307
							&& status != 306
							&& status != 304){
						URL base, target;
						String location;
						
						base = httpConn.getURL();
						location = httpConn.getHeaderField("Location");
						
						target = null;
						if(location != null)
							target = new URL(base, location);
						// The old connection is released before the next hop opens its own.
						httpConn.disconnect();
						
						if(target == null || !(target.getProtocol().equals("http") || target.getProtocol().equals("https")) 
								|| maxRedirect <= 0){
							Logger2.log(mContext, "IGAW_QA", "illegal URL redirect", Log.DEBUG);
							return null;
						}
						conn = target.openConnection();
						maxRedirect--;
						redirect = true;
					}
				}			
			} while(redirect);
		}catch (Exception e){
		}
		return inputStream;
	}
	
	public AdRequestParams getSdkConfig() {
		return this.serverParams;
	}
	
	public void setUsn(String userId){
		serverParams.setUserId(userId);
		pingUtils.init(serverParams.getMediaKey(), serverParams.getUserId(), serverParams.getHashKey(), mContext);
	}

	public void setMarket(String market){
		serverParams.setMarket(market);
	}
	
	/**
	 * Sends one GET and posts the whole body as msg.obj with its message number. A null stream
	 * still posts an empty string, while an exception posts nothing, so the waiting listener then
	 * gets no callback.
	 */
	private class HttpRequestThread extends Thread{
		protected String sHttpReq = "";
		protected Message msg;
		protected String httpResponseString = "";
		protected int nMsg = 0;
		private String _rewardKey = "";
		
		public HttpRequestThread(String sUrl, int nMessage, String rewardKey) {
			sHttpReq = sUrl;
			nMsg = nMessage;
			_rewardKey = rewardKey;
		}

		@Override
		public void run(){
			HttpURLConnection conn = null;
			InputStream is = null;
			try{
				URL url = new URL(AdManager.getInstance().getServerUrl(sHttpReq));
				
				conn = (HttpURLConnection)url.openConnection();
				conn.setRequestMethod("GET");
				
				conn.setDoInput(true);
				// Both the connect and the read give up after 3 seconds; a timeout lands in the
				// catch, so no message is sent.
				conn.setReadTimeout(3000);
				conn.setConnectTimeout(3000);
				
				is = followRedirects(conn);
				
				if(is != null){
					StringBuilder sb = new StringBuilder();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String line;
					
					// readLine drops line breaks, so a body split over several lines is joined
					// into one string; JSON parsing is not affected.
					while((line = br.readLine()) != null)
						sb.append(line);
					httpResponseString = sb.toString();
					Logger2.log(mContext, "IGAW_QA", "httpResponseString: " + httpResponseString, Log.DEBUG);
				}
				msg = new Message();
				msg.what = nMsg; 
				msg.obj = httpResponseString;
				
				if(_rewardKey != null && _rewardKey.length() > 0){
					Bundle b = new Bundle();
					b.putString("rewardkey", _rewardKey);
					msg.setData(b);
				}
				
				messageHandler.sendMessage(msg);
			}catch (Exception e){
				StackTraceElement[] stacks = new Throwable().getStackTrace();
				Logger2.logWithStackTrace(mContext, tagAdPopcorn, stacks, e.toString(), 0);
			} finally{
				if(is != null)
					try {is.close();} catch (IOException e) {e.printStackTrace();}
				// Keep-alive is turned off on devices older than FROYO, whose connection reuse
				// differs.
				if(Integer.parseInt(Build.VERSION.SDK)  < Build.VERSION_CODES.FROYO)
					System.setProperty("http.keepAlive", "false");
				conn.disconnect();				
			}
		}
	}

	/**
	 * Only a non-empty parsed list reaches onGetRewardInfo; an empty or null list and a parse
	 * exception all end with no callback to the app.
	 */
	public void processRewardItems(String result, Context c){
		try{
			List<IgawRewardItem> rewardItem = this.parseRewardItems(result);
			if(rewardItem == null){
				Logger2.log(c, tagClientReward, "rewardItem null", 0);
			}
			if(rewardItem != null && rewardItem.size() > 0){
				IgawRewardItem[] item = rewardItem.toArray(new IgawRewardItem[]{});
				// lastRewardList was filled by parseRewardItems just above, so this call must come after
				// it.
				onGetRewardInfo(lastRewardList.getResult(), lastRewardList.getMessage(), item);
			}
		}catch(Exception e){
			// A parse failure is logged with the exception message and swallowed here.
			Logger2.log(c, tagClientReward, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u00fb \ufffd\ufffd\ufffd\ufffd = \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}
	
	/**
	 * The value is appended after an underscore when it is non-empty: ("show_video_ad", "") stays
	 * "show_video_ad", while ("level", "3") becomes "level_3"; the SDK version goes along as the
	 * tag.
	 */
	public void trackCustomEvent(String eventName, String eventValue) {
		String customTag = Constants.sdkVersion;

		if(eventValue != null && eventValue.length() > 0) {
			eventName = eventName + "_" + eventValue;
		}
		
		if(CF != null) {
			CF.custom("adpopcorn", eventName, customTag);
		}
	}
	

    /**
     * Handles message 26. The reward key is the item code that giveRewardItem sent, so the app can
     * match this result to its request.
     */
    public void onRewardCompleted(String result, String rewardKey, Context c){
    	try{
	        Logger2.log(c, tagClientReward, "callbackOnRewardCompleted", Log.DEBUG);
	        RewardResult r = parseRewardResponse(result);
	        // This local hides the field of the same name, and the field is left unchanged.
	        boolean _result = r.isSuccess();
	        int _resultCode = r.getResultCode();
	        String _message = r.getMessage();
	        
	        Logger2.log(c, tagClientReward, "callback On Reward Completed " +
                    _result
                    + "/"
                    + _message +
                    "/" + _resultCode +
                    "/" + rewardKey, Log.DEBUG);

	       	this.onDidGiveRewardItemResult(_result, _message, _resultCode, rewardKey);
    	}catch(Exception e){
    		Logger2.log(c, tagClientReward, "callbackOnRewardCompleted Exception - \n" + e.getMessage(), 0);
    		e.printStackTrace();
    	}
    }

    /**
     * Each session start or end is logged first and then passed to the common framework.
     */
    public void trackSession(boolean start){
    	if(start)
			Logger2.log(mContext, tagAdPopcorn, "adbrix_start_session", 2);
    	else
			Logger2.log(mContext, tagAdPopcorn, "adbrix_end_session", 2);
    	
    	if(start)
    		this.CF.startSession(mContext);
    	else
    		this.CF.endSession();
    }
    
	/**
	 * Called when the reward dialog is dismissed; it tells the reward listener first and only then
	 * starts the client-reward fetch.
	 */
	public void notifyDialogDismissed() {
		if(this.popListener != null) {
			this.popListener.onRewardDismissed();
		}
		// Client rewards: what the closed video earned is fetched for the app to give.
		if(_clientReward)
			requestRewardItems();
	}

	/**
	 * A context that is not an Activity throws ClassCastException, which is caught, so nothing is
	 * shown and currentPlayIndex does not move.
	 */
	private void showCampaign(Context context, CampaignInfo info){
		try{
			Activity activity = (Activity)context;
			// The video screen and the card are started from the activity that asked to show.
			mContext = activity;
			// Portrait shows the reward dialog, any other orientation starts the video activity
			boolean useVideoActivity = true;
			
			try{
				int orientation = activity.getResources().getConfiguration().orientation;
				switch(orientation){
					case Configuration.ORIENTATION_PORTRAIT:
						useVideoActivity=false;
						break;
					case Configuration.ORIENTATION_LANDSCAPE:
						useVideoActivity = true;
						break;
					default :
						useVideoActivity = true;
				}
			}catch(Exception e){
				useVideoActivity = true;
			}
			
			if(useVideoActivity){
				startVideoActivity(info.getCampaignKey(), info.getAuth(),
						info.getAverageRating(), info.getLandscapeImageUrl(),
						info.getClickAction(), info.getCampaignDescription(), info.getIconImageUrl(), info.getCampaignName(), info.getNumberOfDownloads(), info.getRedirectUrl(),
						info.getVideoUrl(), info.getAdType(), info.isAutoRedirect(), info.getRewardName());
			}else{
				showRewardDialog(info);
			}
			
			// When the campaign has a reward URL, a request to it goes out through an ApiRequester
			// created on first use; the reply arrives at dialogCallback.
			String rewardUrl = info.getRewardUrl();
			if(rewardUrl != null && rewardUrl.length()>0){
				if(messenger == null){
					this.messenger = new ApiRequester(context);
				}
				this.messenger.request(24, rewardUrl, "", dialogCallback);
			}
			
			if(popListener != null) {
				popListener.onRewardShown();
			}
			
			// For example, with three videos: showing index 0 or 1 moves on and reports ready,
			// while showing index 2 resets to 0 and reports error 5005, so the next show starts
			// the list again.
			if(currentPlayIndex >= arVideo.size()-1){
				currentPlayIndex = 0;
				if(vrEventHandler != null){
					AdError2 e = new AdError2(5005,"All loaded video shown");
					vrEventHandler.onVideoError(e);
				}
			}else{
				currentPlayIndex +=1;
				if(vrEventHandler != null){
					vrEventHandler.onVideoReady();
				}
			}

			trackCustomEvent("show_video_ad", "");

			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Only response code 28 is handled here, and every other code is ignored.
	 */
	ApiResultListener dialogCallback = new ApiResultListener(){
		@Override
		public void onApiResult(int responseCode, ApiResponse response) {
			switch(responseCode){
			case 28:
				handleJoinResponse(response);
				break;
			}
		}
	};
	
	
	/**
	 * Dismisses any loading dialog, then reads Result, RedirectURL, Auth and ResultCode from the
	 * body. On success the current campaign is updated and shown. An error response, an empty body
	 * or a false Result shows a toast and reports an error code to the reward listener.
	 */
	private void handleJoinResponse(ApiResponse response){
		try{
			dismissDialog();
			
			if (response != null && response.isError()) {
				Toast.makeText(mContext, dialogStrings.toastMessage, Toast.LENGTH_LONG).show();
			}else if(response != null && response.getBody().length() > 0) {
				Logger2.log(mContext, tagVideoAd, "return string = " + response.getBody(), Log.DEBUG);
				
				boolean result = false;
				String redirectURL = "";
				int resultCode = 0;
				String auth = "";
				
				try{
					JSONObject jsonObject = new JSONObject(response.getBody());
		        	if (jsonObject.has("Result")) {
		        		result = jsonObject.getBoolean("Result");
					} else {
						result = false;
					}
		        	
		        	if (jsonObject.has("RedirectURL")) {
		        		redirectURL = jsonObject.getString("RedirectURL");
					} else {
						redirectURL = "";
					}
		        	
		        	if (jsonObject.has("Auth")) {
		        		auth = jsonObject.getString("Auth");
					} else {
						auth = "";
					}
		        	
		        	if (jsonObject.has("ResultCode")) {
		        		resultCode = jsonObject.getInt("ResultCode");
					} else {
						resultCode = 0;
					}
				}catch(Exception e){
					resultCode = 0;
				}

				
				if (result) {
					Logger2.log(mContext, tagVideoAd, "callbackJoinRewardVideo successfully, redirectURL = " + redirectURL, Log.DEBUG);
					// The campaign in the list is changed in place, so a later show of the same
					// index also uses the new redirect URL and auth.
					CampaignInfo info = arVideo.get(currentPlayIndex);
					if(redirectURL != null && redirectURL.length()>0)
						info.setRedirectUrl(redirectURL);
					if(auth != null && auth.length()>0)
						info.setAuth(auth);
					
					showCampaign(mContext, info);
					// Returning here matters because showCampaign advances currentPlayIndex
					// itself; without it the index would move twice.
					return;
				} else {
					Toast.makeText(mContext, dialogStrings.toastMessage, Toast.LENGTH_LONG).show();
					
					if(popListener != null){
						AdError2 e;
						switch(resultCode){
							// Codes 980 and 999 are both reported as 999; 2000 is reported
							// unchanged, and any other code becomes 9999.
							case 980:
							case 999: 
								e = new AdError2(999,"Terminated or invalid campaign");
								popListener.onRewardError(e);
								break;
							case 2000:
								e = new AdError2(2000,"Already completed campaign");
								popListener.onRewardError(e);
								break;
							default:
								e = new AdError2(9999,"Unknwon excepton");
								popListener.onRewardError(e);
						}
							
					}
				}
			} else {
				Toast.makeText(mContext, dialogStrings.toastMessage, Toast.LENGTH_LONG).show();
				
				if(popListener != null){
					AdError2 e = new AdError2(9999,"Unknwon excepton");
					popListener.onRewardError(e);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, dialogStrings.toastMessage, Toast.LENGTH_LONG).show();
			
			if(popListener != null){
				AdError2 error = new AdError2(9999,"Unknwon excepton");
				popListener.onRewardError(error);
			}
		}	
		
		// Every failure path also advances the index, so the campaign that failed is skipped on
		// the next show.
		if(currentPlayIndex >= arVideo.size()-1){
			currentPlayIndex = 0;
			if(vrEventHandler != null){
				AdError2 e = new AdError2(5005,"All loaded video shown");
				vrEventHandler.onVideoError(e);
			}
		}else{
			currentPlayIndex +=1;
			if(vrEventHandler != null){
				vrEventHandler.onVideoReady();
			}
		}
	}
	
	/**
	 * The dialog gets the current screen width, screen rotation is locked before it is built, and
	 * it is shown only when the activity is not finishing and the dialog is not already on screen.
	 */
	private void showRewardDialog(CampaignInfo info){
		try{
			Logger2.log(mContext, tagVideoAd, "showVideoRewardAdDialog", Log.DEBUG);
			
			@SuppressWarnings("deprecation")
			int width = ((WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getWidth();
			
			ActivityUtils.setRotationEnabled((Activity) this.mContext, false);
			rewardDialog = new VideoCampaignDialog(this.mContext, MessageDialog.getDialogTheme(
					this.mContext), width, info, this.dialogStrings);
			
			if (this.mContext != null && !ActivityUtils.getActivity(this.mContext).isFinishing()
					&& rewardDialog != null && !rewardDialog.isShowing()) {
				rewardDialog.show();
				// Dismissing clears the dialog reference and then calls notifyDialogDismissed,
				// which tells the listener and may fetch client rewards.
				rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (rewardDialog != null){
							rewardDialog = null;
						}
						notifyDialogDismissed();
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Clearing the reference after dismissing makes a second call do nothing.
	 */
	private void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Each campaign field goes to the video activity as its own extra, with fromVideoAPI always
	 * true. Any exception from building or starting the intent is swallowed, and no listener hears
	 * about it.
	 */
	private void startVideoActivity(String ckey, String ptid,
			double averageRating, String landscapeImageURL,
			String clickAction, String campaignDescription, String iconImageURL, String campaignName,
			String numberOfDownloads, String redirectURL, String videoURL, int ADType,
			boolean AutoRedirect, String rewardName) {
		try {
			Logger2.log(mContext, tagVideoAd, "showVideoRewardAdActivity", Log.DEBUG);
			Intent i = new Intent(mContext, ApVideoAdActivity.class)
			.putExtra("cKey", ckey)
			.putExtra("ptid", ptid)
			.putExtra("averageRating", averageRating)
			.putExtra("landscapeImageURL", landscapeImageURL)
			.putExtra("clickAction", clickAction)
			.putExtra("campaignDescription", campaignDescription)
			.putExtra("iconImageURL", iconImageURL)
			.putExtra("campaignName", campaignName)
			.putExtra("numberOfDownloads", numberOfDownloads)
			.putExtra("redirectURL", redirectURL)
			.putExtra("videoURL", videoURL)
			.putExtra("ADType", ADType)
			.putExtra("AutoRedirect", AutoRedirect)
			.putExtra("fromVideoAPI", true)
			.putExtra("rewardName", rewardName);
			
			mContext.startActivity(i);
		} catch (Exception e) {}
	}
	
    /**
     * Handles message 27. When Result is true and the parsed list is non-empty, onVideoReady
     * follows; otherwise onVideoError carries the server's ResultCode and ResultMsg. Malformed
     * JSON leaves Result false, code 0 and an empty message, so the error reads (0, ""). Any other
     * exception reports 9999.
     */
    private void callbackLoadVideoAd(String _htpReturn) {
    	try {
    		boolean result = false;
    		int resultCode = 0;
    		String resultMsg = "";
    		
    		Logger2.log(mContext, tagVideoAd, "callbackLoadVideoAd httpString : " + _htpReturn , Log.DEBUG);
    		
        	try{
    			JSONObject jsonObject = new JSONObject(_htpReturn);
    			
				if(jsonObject.has("Result")) {
					result = jsonObject.getBoolean("Result");
				} else {
					result = false;
				}
				
				if(jsonObject.has("ResultCode")) {
					resultCode = jsonObject.getInt("ResultCode");
				}
				if(jsonObject.has("ResultMsg")){
					resultMsg = jsonObject.getString("ResultMsg");
				}
        	}catch(Exception e){
        	}
			

			if (result) {
				// arVideo is replaced whenever Result is true, even when the parsed list turns out
				// empty or null.
				arVideo = VideoResponseParser.parseVideos(_htpReturn);
				if (arVideo !=null && arVideo.size()>0) {
					if (vrEventHandler != null) {
						vrEventHandler.onVideoReady();
					}
				} else {
					if(vrEventHandler != null){
						AdError2 e = new AdError2(resultCode,resultMsg);
						vrEventHandler.onVideoError(e);
					}
				}
			} else {
				if(vrEventHandler != null){
					AdError2 e = new AdError2(resultCode,resultMsg);
					vrEventHandler.onVideoError(e);
				}
			}
			
		} catch (Exception e) {
			if(vrEventHandler != null){
				AdError2 error = new AdError2(9999,"Unknwon excepton");
				vrEventHandler.onVideoError(error);
			}
		}

	}
	
	/**
	 * The user id, client-verify value and signature come from the last pending-reward answer and
	 * are combined with the item code and ad id; the request uses message 26 and carries the item
	 * code as its reward key.
	 */
	private void sendClientRewardRequest(String key, String adId){
		try{
			String _usn = lastRewardList.getUsn();
			String _clientVerify = lastRewardList.getClientVerify();
			String _signed = lastRewardList.getSigned();
			String url = completeUrl.buildCompleteUrl(_usn, _clientVerify, _signed, key, adId);

			HttpRequestThread t = new HttpRequestThread(url, 26, key);
	    	t.setDaemon(true);
	    	t.start();
		}catch(Exception e){
			Logger2.log(mContext, tagClientReward, "sendCompleteClientRewardRequest Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}
	
	/**
	 * The sentinel default tells an absent preference apart from a saved one; only a saved user id
	 * is applied, through setUsn.
	 */
	public void restoreUsn(Context mContext) {
		SharedPreferences _pref = mContext.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
		String _usn = _pref.getString("adpopcorn_sdk_usn", "__UNDEFINED__USN__");
		
		if(!_usn.equals("__UNDEFINED__USN__")) {
			Log.d("IGAW_QA", "restoreUsn : " + _usn);
			this.setUsn(_usn);
		}
	}
	
	public void restoreMarket(Context mContext) {
		SharedPreferences _pref = mContext.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
		String _market = _pref.getString("adpopcorn_sdk_market", "__UNDEFINED__MARKET__");
		
		// As with the user id, the market is applied only when one has been saved.
		if(!_market.equals("__UNDEFINED__MARKET__")) {
			this.setMarket(_market);
		}
	}
	
    /**
     * If the ad id is already enabled on the params it is used at once. Otherwise it is fetched
     * asynchronously, and a null result sends no request, so no completion callback follows.
     */
    public void giveRewardItem(final String itemCode) {
    	Logger2.log(mContext, tagClientReward, "didGiveRewardItem", Log.DEBUG);
    	try{
	    	if(serverParams.isAdEnabled()) {
	    		sendClientRewardRequest(itemCode, serverParams.getAdId());
	    	} else {
	    		DeviceIDManger.getInstance(mContext).getAndroidADID(
	    				mContext, new AdvertisingIdClient.ADIDCallbackListener() {
					
					@Override
					public void onResult(AdvertisingIdClient.AdInfo result) {
						if(result != null){
							sendClientRewardRequest(itemCode, result.getId());
						}
					}
				});
	    	}
    	}catch(Exception e){
    		Logger2.log(mContext, tagClientReward, "didGiveRewardItem Exception - \n " + e.getMessage(), 0);
    		e.printStackTrace();
    	}
    }
	
    public void setClientReward(boolean _flag){
    	_clientReward = _flag;
    }

	public void setVideoAdListener(VideoAdListener listener) {
		this.vrEventHandler = listener;
	}

	public void setRewardListener(RewardListener listener) {
		this.popListener = listener;
	}

	public void setRewardItemEventListener(IgawRewardItemEventListener listener) {
		this.eventHandler = listener;
	}

	/**
	 * Asks the reward server for the user's video campaigns; onVideoReady or onVideoError follows
	 * (message 27).
	 */
	public void loadVideoAd() {
		// The whole query string is Base64-encoded into the single q parameter, so its values are
		// not URL-escaped one by one.
		String query = String.format("media_key=%s&usn=%s&google_ad_id=%s&network=%s&version=%s",
				serverParams.getMediaKey(), serverParams.getUserId(), serverParams.getAdId(),
				RequestSigner.getNetworkType(mContext), Constants.sdkVersion);
		startRequest(mediaServiceUrl + "GetVideoCampaigns?q=" + IgawBase64.encodeString(query), 27);
	}

	/**
	 * Shows the next loaded video: in its own landscape screen, or as a card over a portrait one.
	 */
	public void showVideoAd(Context context) {
		// Showing with nothing loaded reports error 5004 and does not touch the index.
		if (arVideo == null || arVideo.isEmpty()) {
			if (vrEventHandler != null)
				vrEventHandler.onVideoError(new AdError2(5004, "No video loaded"));
			return;
		}
		// Resets an index left past the end by an earlier, longer list.
		if (currentPlayIndex >= arVideo.size())
			currentPlayIndex = 0;
		showCampaign(context, arVideo.get(currentPlayIndex));
	}

	/**
	 * Client rewards: asks the reward server for the rewards the user earned and has not got yet
	 * (onGetRewardInfo, message 25). The answer must carry back the client-verify value sent.
	 */
	public void requestRewardItems() {
		try {
			String mediaKey = serverParams.getMediaKey();
			String usn = serverParams.getUserId();
			// A fresh random value is stored statically before sending so the response parser can
			// compare against it; calling again before the first answer arrives replaces it with
			// the newer value.
			String cv = UUID.randomUUID().toString();
			RewardResult2.expectedClientVerify = cv;
			// The signature covers the media key, user id and client-verify value joined in that
			// order, signed with the hash key.
			String sign = RequestSigner.sign(serverParams.getHashKey(), mediaKey + usn + cv);
			String query = String.format("media_key=%s&usn=%s&cv=%s&sign=%s&version=%s", mediaKey, usn, cv, sign, Constants.sdkVersion);
			startRequest(mediaServiceUrl + "GetClientPendingRewardItems?q=" + IgawBase64.encodeString(query), 25);
		} catch (Exception e) {
			Logger2.log(mContext, tagClientReward, "requestRewardItems Exception - \n " + e.getMessage(), 0);
		}
	}

	/**
	 * Daemon threads do not keep the process alive; these requests carry no reward key, so their
	 * messages hold no bundle.
	 */
	private void startRequest(String url, int message) {
		HttpRequestThread t = new HttpRequestThread(url, message, "");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Overwrites the lastRewardList fields that processRewardItems and sendClientRewardRequest read
	 * afterwards.
	 */
	protected List<IgawRewardItem> parseRewardItems(String httpResponseString) throws JSONException {
		// Each call overwrites every lastRewardList field, whether or not the answer holds any
		// reward items.
		RewardResult2 rf = new RewardResult2(mContext, httpResponseString);
        List<IgawRewardItem> rewardItem = rf.parseRewards();
        lastRewardList.setResult(rf.getResult());
        lastRewardList.setMessage(rf.getMessage());
        lastRewardList.setResultCode(rf.getResultCode());
        lastRewardList.setClientVerify(rf.getClientVerify());
        lastRewardList.setSigned(rf.getSigned());
        lastRewardList.setUsn(rf.getUsn());
        return rewardItem;
	}
	
	/**
	 * The raw response is logged with the caller's stack trace at level 2 before it is parsed.
	 */
	protected RewardResult parseRewardResponse(String httpString) throws JSONException {
		String logMessage = "HTTP JSON Response = " + httpString;
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		Logger2.logWithStackTrace(mContext, tagClientReward, stacks, logMessage, 2);
		
		RewardResult rf = new RewardResult(mContext, httpString);
		rf.parse();
		return rf;
	}

	@Override
	public void onDidGiveRewardItemResult(boolean result, String message, int resultCode, String rewardKey) {
		// With no reward-item listener set, the completion result is dropped.
		if (this.eventHandler != null)
        	this.eventHandler.onDidGiveRewardItemResult(result, message, resultCode, rewardKey);
	}

	@Override
	public void onGetRewardInfo(boolean result, String message, IgawRewardItem[] rewardItem) {
		// With no reward-item listener set, the reward list is dropped.
		if (this.eventHandler != null)
        	this.eventHandler.onGetRewardInfo(result, message, rewardItem);
	}
}
