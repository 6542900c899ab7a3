/*
 * Runs each API call or install check on its own background thread and hands the outcome to a
 * listener on the main thread. request() first stores the caller's listener under the request type
 * in a size-capped, insertion-ordered map, then starts a worker chosen by type: HTTP GET, HTTP
 * POST, a lookup of a given package name, or a lookup of one fixed package. Each worker builds an
 * ApiResponse and calls notifyListeners, which posts delivery to the main looper, so listener
 * callbacks run there. The two HTTP workers share openWithRedirects for redirect handling and
 * applyKeepAliveWorkaround for old platform versions.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;

import com.igaworks.displayad.common.AdManager;

public class ApiRequester {
	
	private Context context = null;
	
	/**
	 * Maps request type to the listener waiting for its reply. Insertion order decides which entry
	 * putListener evicts first. The map is created lazily on the first request.
	 */
	private LinkedHashMap<Integer,ApiResultListener> listeners;
	/**
	 * Static, so all instances share it; posting through it moves listener callbacks from worker
	 * threads to the main thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());	
	
	public ApiRequester(Context context) {
		this.context = context;
	}
	
	/**
	 * Registers l before starting the worker, so the listener is in place when the reply is
	 * posted. url and q mean different things per type: for 2 and 22 they are the package name and
	 * the mode text, for POST types q is the form value, and for GET types they are concatenated
	 * into one URL. Types not listed, such as 17 or 25, start nothing, yet their listener stays in
	 * the map.
	 */
	public void request(int requestType, String url, String q, ApiResultListener l) {
		putListener(requestType, l);
	
		switch(requestType) {
		
			case 7 :
				// Type 7 ignores url and q and checks one fixed package.
				new AppInstalledCheckThread(context, 7).start();
				break;
				
			case 2 :
				new SchemaCheckThread(context, 2, url, q).start();
				break;
			case 22 :
				new SchemaCheckThread(context, 22, url, q).start();
				break;
			case 12 :
			case 18 :
			case 19 :
			case 29 :
				new PostRequestThread(requestType, url, q).start();
				break;
				
			// The listener stays stored under 24 while the reply is posted as 23. notifyListeners
			// therefore reaches it only through its broadcast path, unless a listener for 23 is
			// registered, which then gets the reply alone.
			case 24 :
				// the response is reported under request type 23
				new GetRequestThread(23, url + q).start();
				break;
				
			case 0 :
			case 1 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 8 :
			case 9 :
			case 10 :
			case 11 :
			case 13 :
			case 14 :
			case 15 :
			case 16 :
			case 20 :
			case 21 :
			case 23 :
			case 28 :
				new GetRequestThread(requestType, url + q).start();
				break;
				
			default:
				break;

		}
	}
	
	/**
	 * Keeps one listener per request type and at most 16 entries: when 16 are held, the oldest
	 * inserted entry is dropped before adding, even if the type is already present. For example,
	 * with types 0 to 15 registered, a request for 20 evicts 0 first. A second request of the same
	 * type replaces the earlier listener, so the reply goes to the newer one.
	 */
	private void putListener(int requestType, ApiResultListener listener) {
		
		if(listeners == null) listeners = new LinkedHashMap<Integer,ApiResultListener>();
		
		if(listeners.size() > 15) {
			int firstkey = listeners.keySet().iterator().next();
			listeners.remove(firstkey);
		}
		
		// Skipping put when the same listener is already stored leaves the map unchanged.
		// Replacing a different listener keeps the entry's original insertion position in the
		// LinkedHashMap.
		if(listeners.get(requestType) == null || listeners.get(requestType) != listener) {
			listeners.put(requestType, listener);
		}
         
	}	
	  
	/**
	 * Looks up the listener on the main thread, not the caller's. A listener stored under the
	 * exact type gets the response and is removed, so it is called once. If none is stored, the
	 * same response goes to every listener in the map, and none of them is removed. An exception
	 * thrown while posting is swallowed.
	 */
	private void notifyListeners(final int requestType, final ApiResponse response) {
		try{
			if(mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
			
			mainHandler.post(new Runnable() {				
				@Override
				public void run() {					
					if (listeners != null) {
						ApiResultListener rl = listeners.get(requestType);							
						if (rl == null) {
							Iterator<Integer> keys = listeners.keySet().iterator();
							while(keys.hasNext()) {
								int key = keys.next();
								rl = listeners.get(key);
								rl.onApiResult(requestType, response);
							}								
						} else {
							rl.onApiResult(requestType, response);
							listeners.remove(requestType);
						}
					}					
				}
			});
		}catch(Exception ex){}
	}
	
	/**
	 * Follows redirects by hand, at most 5 hops. Codes 300 to 307, except 304 and 306, count as
	 * redirects. An https target is always followed; an http target is followed only from an http
	 * URL. A refused redirect or a missing Location returns null. A timeout is rethrown wrapped in
	 * an IllegalStateException. Any other exception ends the loop and returns in as last assigned,
	 * which is null if the first open failed.
	 */
	private InputStream openWithRedirects(URLConnection c) {
		InputStream in = null;
		int redirectCount = 0;
		
		try {
			while (true) {
			    // Automatic following is turned off on every hop, so this loop decides which
			    // protocol changes are allowed.
			    if(c instanceof HttpURLConnection) ((HttpURLConnection)c).setInstanceFollowRedirects(false);		    
			    
			    in = c.getInputStream();
			    
			    boolean redir = false;
			    
			    if (c instanceof HttpURLConnection) {
			    	HttpURLConnection hc = (HttpURLConnection) c;
			    	
			        int code = hc.getResponseCode();
			        if (code >= 300 && code <= 307 && code != 306 && code != 304) {			
			        	URL base = hc.getURL();
				        String location = hc.getHeaderField("Location");
				        URL target = null;
				        
				        if (location != null) {
				        	// A relative Location is resolved against the current hop's URL,
				        	// keeping its protocol and host.
				        	target = new URL(base, location);
				        }
				
				        hc.disconnect(); // Dispose of current HTTP connection
				            
				        // Redirect if location refers to https, or to http when the current URL is http
				        if (target != null && (target.getProtocol().equals("https") || (target.getProtocol().equals("http") && base.getProtocol().equals("http"))) && redirectCount < 5) {							   	
				        	// The new connection starts with default settings: the method,
				        	// timeouts and body set on the first connection are not copied to it.
				        	c = target.openConnection();
				            redirectCount++;
				            redir = true;
				        } else {
				        	return null;
				        }
			        }
			    }
			    
			    if (!redir) return in;
			 }
		} catch (SocketTimeoutException e) {
			// Wrapping lets the workers' generic catch recognise a timeout through getCause.
			throw new IllegalStateException(e);
		} catch (ConnectTimeoutException e) {
			throw new IllegalStateException(e);
		} catch (Exception e) {}
		
		return in;
	}
	
	/**
	 * Build.VERSION.SDK holds the API level as text. Below FROYO (API 8), keep-alive is turned off
	 * for the whole process through the system property. It runs after every HTTP request, so the
	 * property is already set before the next connection opens.
	 */
	private void applyKeepAliveWorkaround() {
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive","false");
		}
	}
	
	/**
	 * Sends q by POST as one form field and reports the text body under its request type.
	 */
	public class PostRequestThread extends Thread {
		private final String threadName = "PostHttpRequestThread";
		private String response = "";
		private String url = "";
		private int requestType;
		private String query;
		/**
		 * Set when the request timed out, either directly or wrapped by openWithRedirects.
		 */
		private boolean timedOut;
		
		public PostRequestThread( int requestType, String url, String q ){
			this.requestType = requestType;
			this.url = url;
			timedOut = false;
			query = q;
		}
		
		@Override
		public void run() {
			
			super.run();
			
			InputStream inputStream = null;
			HttpURLConnection connection = null;
			
			try
			{				
				Logger2.log(context, threadName, "url = "+url, Log.DEBUG);
				Logger2.log(context, threadName, "q = "+query, Log.DEBUG);
				
				// The given url is passed through AdManager's getServerUrl before connecting.
				URL connectUrl = new URL(AdManager.getInstance().getServerUrl(url));
	            connection = (HttpURLConnection)connectUrl.openConnection();
	            connection.setRequestMethod("POST");
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            connection.setReadTimeout(3000);
	            // Both limits are 3000 ms and apply to this first hop only.
	            connection.setConnectTimeout(3000);
		       
	            // q is written unencoded as the single form field.
	            String strFormData = "q=" + query;
	            OutputStream os = connection.getOutputStream();
	            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
	            writer.write(strFormData);
	            writer.flush();
	            writer.close();
	            os.close();
	            
	            // Opening the input after the body is written completes the POST. A refused
	            // redirect yields null, and response then stays empty.
	            inputStream = openWithRedirects(connection);

				if(inputStream != null) {
					StringBuilder sb = new StringBuilder();
					String line;					
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

					// readLine drops line breaks, so a multi-line body is joined into one line.
					while ( ( line = br.readLine() ) != null ){
						sb.append( line );	//원본 데이터를 append 한다.
					}

					response = sb.toString();
					
					Logger2.log(context, "IGAW_QA", "httpResponseString: " + response, Log.DEBUG);

				}
			}
			catch ( SocketTimeoutException e ) {
				// A timeout while connecting or writing the body lands here directly. Timeouts
				// inside openWithRedirects arrive wrapped and are caught below.
				timedOut = true;
				e.printStackTrace();
			}
			catch ( ConnectTimeoutException e ) {
				timedOut = true;
				e.printStackTrace();
			}
			catch ( Exception e ) {
				// Unwraps the IllegalStateException that openWithRedirects throws for timeouts.
				if(e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof ConnectTimeoutException) timedOut = true;
				e.printStackTrace();
			}
			finally {			
				try {		
					if(inputStream != null) inputStream.close();			
					
				} catch ( IOException e ) {
					e.printStackTrace();
				}				

				applyKeepAliveWorkaround();
				if(connection != null) connection.disconnect();
			}
			
			// Sent even after a failure; data is then the empty string, and timedOut separates
			// timeouts from other errors.
			ApiResponse apiResponse = new ApiResponse();
			apiResponse.setTimedOut(timedOut);
			apiResponse.setData(response);		
			
			notifyListeners(requestType, apiResponse);

		}
		
	}
	
	/**
	 * Follows the same flow as the POST worker, using GET with no body. url already carries the
	 * query text that request() appended.
	 */
	private class GetRequestThread extends Thread {
		private final String threadName = "GetHttpRequestThread";
		private String response = "";
		private String url = "";
		private String query = "";
		private int requestType;
		private boolean timedOut;
		
		private GetRequestThread( int requestType, String url ){
			this.requestType = requestType;
			this.url = url;
			timedOut = false;
			query = "";
		}
		
		@Override
		public void run() {
			
			super.run();
			
			InputStream inputStream = null;
			HttpURLConnection connection = null;
			
			try
			{
				Logger2.log(context, threadName, "requestType = " + requestType, Log.DEBUG);
				Logger2.log(context, threadName, "url = "+url, Log.DEBUG);			
				
				URL connectUrl = new URL(AdManager.getInstance().getServerUrl(url));
				connection = (HttpURLConnection)connectUrl.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.setReadTimeout(3000);
				connection.setConnectTimeout(3000);
				
				inputStream = openWithRedirects(connection);

				if(inputStream != null) {
					StringBuilder sb = new StringBuilder();
					String line;					
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

					while ( ( line = br.readLine() ) != null ){
						sb.append( line );	//원본 데이터를 append 한다.
					}

					response = sb.toString();

					Logger2.log(context, "IGAW_QA", "httpResponseString: " + response, Log.DEBUG);

				}
			}
			catch ( SocketTimeoutException e ) {
				timedOut = true;
			}
			catch ( ConnectTimeoutException e ) {
				timedOut = true;
			}
			catch ( Exception e ) {
				if(e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof ConnectTimeoutException) timedOut = true;
				e.printStackTrace();
			}
			finally {			
				try {		
					if(inputStream != null) inputStream.close();			
					
				} catch ( IOException e ) {
					e.printStackTrace();
				}				

				applyKeepAliveWorkaround();
				if(connection != null) connection.disconnect();
			}
			
			ApiResponse apiResponse = new ApiResponse();
			apiResponse.setTimedOut(timedOut);
			apiResponse.setData(response);		
			
			if(query != null && query.length() > 0) apiResponse.setQuery(query);
			
			notifyListeners(requestType, apiResponse);
			
		}
	}	
	
	/**
	 * Reports under requestId whether a package named schemaName is installed, together with the
	 * mode flag. The constructor needs a non-null mode, and only the exact text PRE sets preMode.
	 */
	public class SchemaCheckThread extends Thread{
		
		private Context context = null;

		private int requestId = -1;
		private boolean installed = false;
		private String schemaName = "";
		private boolean preMode = true;
		
		public SchemaCheckThread(Context context, int requestId, String schemaName, String mode){
			this.context = context;
			this.requestId = requestId;
			this.schemaName = schemaName;
			
			installed = false;
			if(mode.equals("PRE")){
				preMode = true;
			}else{
				preMode = false;
			}
			
		}
		
		@Override
		public void run() {

			super.run();
			
			if(schemaName == null && (schemaName==null||schemaName.equals("default_schema"))){
				
			}else{
				try{
					
					// getApplicationInfo throws when the package is not installed, which leaves
					// installed false. A null schemaName skips the lookup and also reports false.
					context.getPackageManager().getApplicationInfo(schemaName, 0);
					
					installed = true;
					
				}catch(Exception e){
					installed = false;
				}
				
			}
			
			ApiResponse apiResponse = new ApiResponse();
			apiResponse.setInstalled(installed);
			apiResponse.setPreMode(preMode);
			
			notifyListeners(requestId, apiResponse);
			
		}
	}
	
	/**
	 * Runs the same installed check for one fixed package name and reports only the installed
	 * flag.
	 */
	public class AppInstalledCheckThread extends Thread{
		
		private Context context = null;

		private int requestId = -1;
		private boolean installed = false;
		private String packageName = "com.skt.skaf.A000Z00040";
		
		public AppInstalledCheckThread(Context context, int requestId){
			this.context = context;
			this.requestId = requestId;
			
			installed = false;
			
		}
		
		@Override
		public void run() {

			super.run();
			
			try{
				
				context.getPackageManager().getApplicationInfo(packageName, 0);
				
				installed = true;
				
			}catch(Exception e){
				installed = false;
			}
			
			ApiResponse apiResponse = new ApiResponse();
			apiResponse.setInstalled(installed);
			
			notifyListeners(requestId, apiResponse);
			
		}
	}
	
	
}
