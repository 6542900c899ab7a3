/*
 * Fetches ad campaigns and sends impression pings over HTTPS on background threads, then hands the
 * response body to callbacks on the main thread. requestAd stores a callback keyed by request type
 * and starts a RequestThread with that type's endpoint. The thread Base64-encodes a query string
 * from AdManager's request builder, appends it to the URL, runs a GET that follows up to five
 * redirects by hand, and keeps the body in responseBody. notifyListener then posts delivery to the
 * main looper. The listener map allows one callback per request type, so a second request of the
 * same type before the first response replaces the first callback.
 */
package com.igaworks.displayad.common.campaign;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.util.ErrorLogger;
import com.igaworks.util.IgawBase64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class EventType {
	
	/**
	 * Each constant stores a numeric code at construction, but the code here switches on the
	 * constant itself, never on that number.
	 */
	public static enum AdRequestType{
		GET_BANNER(0x01),
		
		GET_INTERSTITIAL(0x02),
		
		GET_POPUP_AD(0x03),
		
		GET_PORTRAIT_ENDING_AD(0x04),
		
		GET_LANDSCAPE_ENDING_AD(0x05),
		
		IMPRESSION(0x06),
		
		ENDING_FAILED_TRACKING(0x09),
		GET_ONE_SPOT(0x0C);

		@SuppressWarnings("unused")
		private int code;
		
		private AdRequestType(int code){
			this.code = code;
		}
	}
	
	/**
	 * Static and bound to the main looper, so every callback runs on the UI thread. All EventType
	 * instances share it.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Created on first registration. Insertion order lets registerListener treat the first key as
	 * the oldest entry. It is written by the caller's thread and read and trimmed by the
	 * main-thread runnable in notifyListener.
	 */
	private LinkedHashMap<AdRequestType, AdResponseCallback> listeners;
	
	/**
	 * Only IMPRESSION starts a thread; any other type is ignored. The URL is used as given,
	 * because run builds no query string for IMPRESSION, and no callback is registered or fired.
	 */
	public void sendImpression(Context context, AdRequestType adRequestType, String impressionUrl) {
		switch (adRequestType) {
			case IMPRESSION:
				new RequestThread(context, adRequestType, impressionUrl, "", "").start();
				break;
	
			default:
				break;
		}
	}

	/**
	 * The callback is registered before the thread starts, so it is in the map before the response
	 * can be posted. IMPRESSION and ENDING_FAILED_TRACKING still register a callback here but
	 * start no request.
	 */
	public void requestAd(Context context, AdRequestType adRequestType, String npiServerKey, String spotKey, AdResponseCallback adResponseCallback) {
		
		registerListener(adRequestType, adResponseCallback);
		
		switch (adRequestType) {
		case GET_BANNER:
			new RequestThread(context, AdRequestType.GET_BANNER, "https://npi.adpopcorn.com/DA/AdsCenter/AdsCenterService.svc/GetBannerCampaignBEQ?qrstr=", npiServerKey, spotKey).start();
			break;
		case GET_ONE_SPOT:
			new RequestThread(context, AdRequestType.GET_ONE_SPOT, "https://npi.adpopcorn.com/da/adscenter/adscenterservice.svc/getonespotcampaignBEQ?qrstr=", npiServerKey, spotKey).start();
			break;
		case GET_PORTRAIT_ENDING_AD:
			// Portrait and landscape ending ads share one endpoint. They differ only in the last
			// argument run passes to buildQueryString and in the map key.
			new RequestThread(context, AdRequestType.GET_PORTRAIT_ENDING_AD, "https://npi.adpopcorn.com/DA/AdsCenter/AdsCenterService.svc/GetEndingScreenCampaignBEQ?qrstr=", npiServerKey, spotKey).start();
			break;
		case GET_LANDSCAPE_ENDING_AD:
			new RequestThread(context, AdRequestType.GET_LANDSCAPE_ENDING_AD, "https://npi.adpopcorn.com/DA/AdsCenter/AdsCenterService.svc/GetEndingScreenCampaignBEQ?qrstr=", npiServerKey, spotKey).start();
			break;
		case GET_INTERSTITIAL:
			new RequestThread(context, AdRequestType.GET_INTERSTITIAL, "https://npi.adpopcorn.com/DA/AdsCenter/AdsCenterService.svc/GetInterstitialCampaignBEQ?qrstr=", npiServerKey, spotKey).start();
			break;
		case GET_POPUP_AD:
			new RequestThread(context, AdRequestType.GET_POPUP_AD, "https://npi.adpopcorn.com/DA/AdsCenter/AdsCenterService.svc/GetPartialInterstitialCampaignBEQ?qrstr=", npiServerKey, spotKey).start();
			break;


		default:
			break;
		}
	}

	public void registerListener(AdRequestType adRequestType, AdResponseCallback adResponseCallback){
		if(listeners == null)
			listeners = new LinkedHashMap<EventType.AdRequestType, AdResponseCallback>();
		
		// drop the oldest listener once more than 15 are waiting
		if(listeners.size() > 15){
			AdRequestType firstKey = listeners.keySet().iterator().next();
			listeners.remove(firstKey);
		}
			
			
		// A put is skipped only when this exact callback instance is already stored. Replacing a
		// different callback keeps the key's original insertion position in the LinkedHashMap.
		if(listeners.get(adRequestType) == null || listeners.get(adRequestType) != adResponseCallback)
			listeners.put(adRequestType, adResponseCallback);
	}
	
	/**
	 * One thread per request. run fills responseBody and timedOut, and the runnable posted by
	 * notifyListener reads them after run has finished writing.
	 */
	private class RequestThread extends Thread{
		private AdRequestType requestType;
		private String url = "";
		private String spotKey = "";
		private String npiServerKey = "";
		
		/**
		 * Set by a socket timeout caught either in followRedirects or in run.
		 */
		private boolean timedOut;
		
		/**
		 * Stays empty when no stream is obtained or reading fails, so callbacks get "" rather than
		 * null.
		 */
		private String responseBody = "";
		
		private Context context;

		private RequestThread(Context context, AdRequestType adRequestType, String requestUrl, String npiServerKey, String spotKey){
			this.requestType = adRequestType;
			this.url = requestUrl;
			this.npiServerKey = npiServerKey;
			this.spotKey = spotKey;
			this.timedOut = false;
			this.context = context;
		}

		/**
		 * Automatic redirects are turned off so each hop can be checked. The code reads the
		 * stream, then the status. On a redirect it disconnects and opens the target, and it
		 * returns the final stream or null. On an exception it logs the error and returns
		 * whichever stream was last assigned, which is null on the first hop.
		 */
		private InputStream followRedirects(URLConnection connection) {

	        InputStream is = null;
	        try {
	            boolean redirect;

	            // normally, 3xx is redirect
	            int status = 0;

	            int max = 5;
	            int i = 0;
	            
	            do {

	                // A hop to a plain http target is not an HttpsURLConnection, so its stream is
	                // returned with no status check and no further redirect handling.
	                if (connection instanceof HttpsURLConnection) {
	                    ((HttpsURLConnection) connection).setInstanceFollowRedirects(false);

	                }

	                is = connection.getInputStream();

	                redirect = false;

	                if (connection instanceof HttpsURLConnection) {
	                    HttpsURLConnection httpUrlConnection = (HttpsURLConnection) connection;

	                    status = httpUrlConnection.getResponseCode();
	                    // For example, 301, 302 and 307 are followed. 304 and 306 are not, and 308
	                    // lies outside the range, so its stream is returned as the body.
	                    if (status >= 300 && status <= 307 && status != 306
	                            && status != HttpURLConnection.HTTP_NOT_MODIFIED) {

	                        URL base = httpUrlConnection.getURL();

	                        String location = httpUrlConnection.getHeaderField("Location");

	                        URL target = null;
	                        if (location != null) {
	                            // Resolves a relative Location against the current URL, so "/next"
	                            // keeps the current scheme and host.
	                            target = new URL(base, location);
	                        }

	                        httpUrlConnection.disconnect();

	                        // Redirection should be allowed only for HTTP and
	                        // HTTPS
	                        // and should be limited to 5 redirections at most.
	                        if (target == null
	                                || !(target.getProtocol().equals("http")
	                                        || target.getProtocol().equals("https"))
	                                || i >= max) {
	                        	// Leaves responseBody empty and timedOut false, so the callback
	                        	// still fires with an empty body. i counts redirects already
	                        	// followed: hops 0 to 4 are followed, and the sixth redirect ends
	                        	// here.
	                        	return null;
	                        }
	                        redirect = true;

	                        // The new connection is fresh, so the GET method, timeouts and
	                        // User-Agent set in run are not carried over.
	                        connection = target.openConnection();
	                        i++;
	                    }
	                }

	            } while (redirect);

	        } catch (Exception ex) {
	        	// The exception stops here and never reaches run's catch, so the timeout flag has
	        	// to be set at this point.
	        	if (ex instanceof SocketTimeoutException)
	        		timedOut = true;
	        	ErrorLogger.logException(Thread.currentThread(), ex);
	        }

	        return is;
	    }
		
		/**
		 * Runs on the worker thread but only posts work to the main thread. IMPRESSION and
		 * ENDING_FAILED_TRACKING deliver nothing. If a callback exists for this type, it is
		 * removed and called once. If none exists, every registered callback receives this
		 * response and all stay registered.
		 */
		private void notifyListener(){
			try{
				// mainHandler is already set by the static initializer; this only recreates it if
				// it has become null.
				if(mainHandler == null)
					mainHandler = new Handler(Looper.getMainLooper());
				
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (requestType != AdRequestType.IMPRESSION && requestType != AdRequestType.ENDING_FAILED_TRACKING && listeners != null) {
								AdResponseCallback listener = listeners.get(requestType);
								if(listener == null){
									Iterator<AdRequestType> iterator = listeners.keySet().iterator();
									while(iterator.hasNext()){
										// If a callback registers a new request type during this
										// loop, the structural change makes the iterator throw.
										// The catch below logs it, and the remaining callbacks get
										// nothing.
										listeners.get(iterator.next()).onResponse(requestType, responseBody, spotKey, timedOut);
									}
								} else {
									// Debug output for the six fetch types. A body that is not
									// JSON only logs a parse exception, and delivery still goes
									// ahead. The landscape branch does not log the URL.
									if (requestType == AdRequestType.GET_BANNER) {
										ErrorLogger.logInfo(Thread.currentThread(), "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
										ErrorLogger.logInfo(Thread.currentThread(), "GET_BANNER");
										ErrorLogger.logInfo(Thread.currentThread(), "SpotKey : " + spotKey);
										ErrorLogger.logInfo(Thread.currentThread(), "url = " + url);
										ErrorLogger.logInfo(Thread.currentThread(), "timeout = " + timedOut);
										ErrorLogger.logInfo(Thread.currentThread(), "httpResponseString = " + responseBody);
										try {
											ErrorLogger.logInfo(Thread.currentThread(), "JsonFormat : " + new JSONObject(responseBody).toString(2));
										} catch (Exception e) {
											ErrorLogger.logException(Thread.currentThread(), e);
										}
										ErrorLogger.logInfo(Thread.currentThread(), "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
									} else if (requestType == AdRequestType.GET_ONE_SPOT) {
										ErrorLogger.logInfo(Thread.currentThread(), "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
										ErrorLogger.logInfo(Thread.currentThread(), "GET_ONE_SPOT");
										ErrorLogger.logInfo(Thread.currentThread(), "SpotKey : " + spotKey);
										ErrorLogger.logInfo(Thread.currentThread(), "url = " + url);
										ErrorLogger.logInfo(Thread.currentThread(), "timeout = " + timedOut);
										ErrorLogger.logInfo(Thread.currentThread(), "httpResponseString = " + responseBody);
										try {
											ErrorLogger.logInfo(Thread.currentThread(), "JsonFormat : " + new JSONObject(responseBody).toString(2));
										} catch (Exception e) {
											ErrorLogger.logException(Thread.currentThread(), e);
										}
										ErrorLogger.logInfo(Thread.currentThread(), "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
									} else if (requestType == AdRequestType.GET_LANDSCAPE_ENDING_AD) {
										ErrorLogger.logInfo(Thread.currentThread(), "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
										ErrorLogger.logInfo(Thread.currentThread(), "GET_LANDSCAPE_ENDING_AD");
										ErrorLogger.logInfo(Thread.currentThread(), "SpotKey : " + spotKey);
										ErrorLogger.logInfo(Thread.currentThread(), "timeout = " + timedOut);
										ErrorLogger.logInfo(Thread.currentThread(), "httpResponseString = " + responseBody);
										try {
											ErrorLogger.logInfo(Thread.currentThread(), "JsonFormat : " + new JSONObject(responseBody).toString(2));
										} catch (Exception e) {
											ErrorLogger.logException(Thread.currentThread(), e);
										}
										ErrorLogger.logInfo(Thread.currentThread(), "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
									} else if (requestType == AdRequestType.GET_PORTRAIT_ENDING_AD) {
										ErrorLogger.logInfo(Thread.currentThread(), "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
										ErrorLogger.logInfo(Thread.currentThread(), "GET_PORTRAIT_ENDING_AD");
										ErrorLogger.logInfo(Thread.currentThread(), "SpotKey : " + spotKey);
										ErrorLogger.logInfo(Thread.currentThread(), "url = " + url);
										ErrorLogger.logInfo(Thread.currentThread(), "timeout = " + timedOut);
										ErrorLogger.logInfo(Thread.currentThread(), "httpResponseString = " + responseBody);
										try {
											ErrorLogger.logInfo(Thread.currentThread(), "JsonFormat : " + new JSONObject(responseBody).toString(2));
										} catch (Exception e) {
											ErrorLogger.logException(Thread.currentThread(), e);
										}
										ErrorLogger.logInfo(Thread.currentThread(), "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
									} else if (requestType == AdRequestType.GET_INTERSTITIAL) {
										ErrorLogger.logInfo(Thread.currentThread(), "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
										ErrorLogger.logInfo(Thread.currentThread(), "GET_INTERSTITIAL");
										ErrorLogger.logInfo(Thread.currentThread(), "SpotKey : " + spotKey);
										ErrorLogger.logInfo(Thread.currentThread(), "url = " + url);
										ErrorLogger.logInfo(Thread.currentThread(), "timeout = " + timedOut);
										ErrorLogger.logInfo(Thread.currentThread(), "httpResponseString = " + responseBody);
										try {
											ErrorLogger.logInfo(Thread.currentThread(), "JsonFormat : " + new JSONObject(responseBody).toString(2));
										} catch (Exception e) {
											ErrorLogger.logException(Thread.currentThread(), e);
										}
										ErrorLogger.logInfo(Thread.currentThread(), "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
									} else if (requestType == AdRequestType.GET_POPUP_AD) {
										ErrorLogger.logInfo(Thread.currentThread(), "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
										ErrorLogger.logInfo(Thread.currentThread(), "GET_POPUP_AD");
										ErrorLogger.logInfo(Thread.currentThread(), "SpotKey : " + spotKey);
										ErrorLogger.logInfo(Thread.currentThread(), "url = " + url);
										ErrorLogger.logInfo(Thread.currentThread(), "timeout = " + timedOut);
										ErrorLogger.logInfo(Thread.currentThread(), "httpResponseString = " + responseBody);
										try {
											ErrorLogger.logInfo(Thread.currentThread(), "JsonFormat : " + new JSONObject(responseBody).toString(2));
										} catch (Exception e) {
											ErrorLogger.logException(Thread.currentThread(), e);
										}
										ErrorLogger.logInfo(Thread.currentThread(), "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
									}

									// The stored callback is removed before it runs. A later
									// response of the same type takes the fallback path above
									// unless requestAd registered a new callback.
									listeners.remove(requestType);
									// Runs after the removal, so a callback that calls requestAd
									// again for the same type installs a fresh entry that is not
									// removed here.
									listener.onResponse(requestType, responseBody, spotKey, timedOut);
								}
							}
						}
						catch(Exception e){
							// Catches exceptions thrown by callbacks so they are logged instead of
							// reaching the main looper.
							ErrorLogger.logException(Thread.currentThread(), e);
						}
					}
				});
			} catch( Exception e ) {
				ErrorLogger.logException(Thread.currentThread(), e);
			}
			
		}
		
		
		@Override
		public void run() {
			// Both limits are in milliseconds: 5 seconds to connect and 5 seconds between reads.
			final int TIMEOUT_CONNECTION = 5000;
			final int TIMEOUT_SOCKET = 5000;
			
			InputStream is=null;
			String result="";
			
			boolean isTest = false;
			
			// The thread was built without a Runnable target, so this call does nothing.
			super.run();

			HttpsURLConnection httpUrlConnection = null;
			try{

				String qrstr = "";

				// Landscape ending requests pass isTest, which is false, as the last argument; the
				// other five fetch types pass true. Other types leave qrstr empty.
				if (this.requestType == AdRequestType.GET_LANDSCAPE_ENDING_AD) {
					
					qrstr = IgawBase64.encodeString(AdManager.getInstance().getRequestBuilder().buildQueryString(context, this.npiServerKey, spotKey, isTest));
				} else if (this.requestType == AdRequestType.GET_BANNER || this.requestType == AdRequestType.GET_ONE_SPOT || this.requestType == AdRequestType.GET_PORTRAIT_ENDING_AD || this.requestType == AdRequestType.GET_INTERSTITIAL || this.requestType == AdRequestType.GET_POPUP_AD) {
					qrstr = IgawBase64.encodeString(AdManager.getInstance().getRequestBuilder().buildQueryString(context, this.npiServerKey, spotKey, true));
				}

				// Overwrites the field with the full URL, so the debug logs in notifyListener show
				// the query too.
				url = url + qrstr;
				
				URL urlC = new URL(AdManager.getInstance().getServerUrl(url));
				// The cast requires AdManager's getServerUrl to return an https URL. Otherwise a
				// ClassCastException is logged below and the callback gets an empty body.
				httpUrlConnection = (HttpsURLConnection)urlC.openConnection();

				httpUrlConnection.setRequestMethod("GET");
				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setReadTimeout(TIMEOUT_SOCKET);
				httpUrlConnection.setConnectTimeout(TIMEOUT_CONNECTION);
				// Uses the platform's http.agent system property as the User-Agent.
				httpUrlConnection.setRequestProperty("User-Agent", System.getProperty("http.agent"));

				is = followRedirects( httpUrlConnection );

				if(is != null){
					StringBuilder sb = new StringBuilder();
					BufferedReader rd = new BufferedReader(new InputStreamReader(is));

					String strLine = null;
					// readLine drops line terminators, so a multi-line body is joined with no
					// newlines between lines.
					while ((strLine = rd.readLine()) != null) {
						sb.append(strLine);
					}
					result = sb.toString();

					this.responseBody = result;
				}

			} catch(SocketTimeoutException ste){
				// Covers a timeout while reading the body, after followRedirects has returned a
				// stream.
				this.timedOut = true;
				
			} catch(Exception e){
				ErrorLogger.logException(Thread.currentThread(), e);
			}
			finally
			{
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Sets a process-wide system property, so it affects every later connection in the
				// app, not only this one.
				if(Build.VERSION.SDK_INT < 8) {
					System.setProperty("http.keepAlive", "false");
				}
				
				if( httpUrlConnection != null )
					httpUrlConnection.disconnect();
			}
			
			// Called after the finally block on every path, including failures, so a fetch
			// callback always fires with the timeout flag and a possibly empty body.
			notifyListener();

		}
		
	}

}
