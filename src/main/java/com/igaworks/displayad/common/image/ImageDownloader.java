/*
 * Downloads an image on its own thread, saves it as a PNG in an external-storage cache, and hands
 * it back on the main thread. run calls downloadBitmap, which opens the URL through openStream,
 * following a limited chain of HTTP redirects. It then decodes the stream through SkipInputStream
 * and writes the file via saveBitmap. deliverBitmap posts to the shared main-thread Handler.
 * There, unless the downloader was cancelled, the bitmap goes into ImageLoader.cache and then
 * either to the listener or, in view mode, to the ImageView if the registry still reports this
 * downloader.
 */
package com.igaworks.displayad.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.igaworks.displayad.common.util.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

/**
 * 이미지 다운로드 쓰레드 
 *
 */
public class ImageDownloader extends Thread{
	
	/**
	 * Bound to the main looper so posted runnables may touch views, and shared by all instances.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Weak, so a pending download does not keep the view alive; get() may return null once the
	 * view is collected.
	 */
	private WeakReference<ImageView> viewRef; 

	private ImageLoader.DownloaderRegistry callback;
	
	public String label;
	
	public String url;
	
	private int width;
	private int height;
	
	/**
	 * Read on the main thread at delivery time, so setting it stops caching and callbacks but not
	 * the download itself.
	 */
	private boolean cancelled = false;
	
	private boolean noStore = false;
	
	private boolean decodeWithOptions = true;
	
	private boolean suffixCacheKey = false;
	
	private boolean directLoad;
	
	/**
	 * Compared by identity with the registry's current loader to tell whether this download is
	 * still the one wanted for the view.
	 */
	private ImageDownloader owner;
	
	private ImageLoadListener loadListener;

	/**
	 * Only the null check uses the view; for any non-null view the result comes from the registry
	 * callback, which must be set before this runs.
	 */
	private ImageDownloader findLoaderFor(ImageView view) {
		if (view == null) return null;
		return callback.findLoader();
	}

	/**
	 * Wraps decoder input so that skip does not stop short before the end of the stream.
	 */
	private static class SkipInputStream extends FilterInputStream {

		public SkipInputStream(InputStream in) {
			super(in);
		}

		public long skip(long n) throws IOException {
			long total = 0;
			long cur = 0;

			while (total < n) {
				cur = in.skip(n - total);
				// When the underlying skip returns 0, one byte is read to tell a stall from end of
				// stream. For example, in skip(10), if in.skip gives 0 and read succeeds, 1 is
				// counted and the loop continues for the other 9; if read returns -1, the count
				// skipped so far is returned.
				if (cur == 0) {
					if (read() < 0) {
						return total;
					}
					cur = 1;
				}
				total += cur;
			}
			return total;
		}
	}

	/**
	 * Builds a direct-load downloader: its result goes to the listener rather than to the view,
	 * and storing in the cache is on.
	 */
	public ImageDownloader(String url, ImageView view, int width, int height,
			ImageLoadListener listener, boolean decodeWithOptions, boolean suffixCacheKey) {
		this.url = url;
		
		this.viewRef = new WeakReference<ImageView>(view);
		
		this.loadListener = listener;
		
		this.directLoad = true;
		
		this.cancelled = false;
		
		this.owner = this;
		
		this.decodeWithOptions = decodeWithOptions;
		
		this.width = width;
		this.height = height;
		this.noStore = false;
		
		this.suffixCacheKey = suffixCacheKey;
		
	}

	/**
	 * Returns null when the stream cannot be opened, memory runs out or any exception occurs.
	 */
	public static Bitmap downloadBitmap(String url, int width, int height, boolean decodeWithOption, boolean suffixCacheKey) {
		
		
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(3000);
			
			ErrorLogger.logDebug(Thread.currentThread(), "downloadBitmap : " + url);
			
			InputStream is = null;
			is = openStream(conn);

			if(is != null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 takes 2 bytes per pixel instead of 4, halving the decoded image's
					// memory.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = 1;
					options.inTempStorage = new byte[32 * 1024];
					options.inDither = true;
					if(decodeWithOption)
						bitmap = BitmapFactory.decodeStream(new SkipInputStream(is), null, options);

					else
						bitmap = BitmapFactory.decodeStream(new SkipInputStream(is));
					
					// The file is written on this background thread before the bitmap is delivered
					// to the main thread.
					saveBitmap(url, bitmap, suffixCacheKey);
					
				} catch (OutOfMemoryError e) {
					bitmap = null;
					e.printStackTrace();
					System.gc();
				} finally {

					try {
						is.close();
					} catch (IOException e) {
						ErrorLogger.logException(Thread.currentThread(), e);
					}
					
					
					// Below API level 8, HTTP keep-alive is switched off for the whole process.
					if(android.os.Build.VERSION.SDK_INT < 8)
					{
						System.setProperty("http.keepAlive", "false");
					}
				
					
					conn.disconnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Follows redirects by hand, with automatic following disabled on each connection. A status
	 * from 300 to 307, other than 304 and 306, opens a new connection to the Location header
	 * resolved against the current URL.
	 */
	private static InputStream openStream(URLConnection conn) {
		InputStream is = null;
		URL redirect = null;
		int redirectCount = 0;
		URLConnection tmpConn = conn;
		boolean redirected = false;
		try {
			do {
				if(tmpConn instanceof HttpURLConnection) {
					((HttpURLConnection)tmpConn).setInstanceFollowRedirects(false);
				}
				is = tmpConn.getInputStream();
				redirected = false;
				if(tmpConn instanceof HttpURLConnection) {
					HttpURLConnection httpConn = (HttpURLConnection)tmpConn;
					int urlStatus = httpConn.getResponseCode();
					Log.d("DAImageDownloaderThread", "URL status: " + urlStatus);
					if (urlStatus >= HttpURLConnection.HTTP_MULT_CHOICE && urlStatus <= 307 && urlStatus != 306 && urlStatus != HttpURLConnection.HTTP_NOT_MODIFIED) {
						URL base = httpConn.getURL();
						String location = httpConn.getHeaderField("Location");
						redirect = null;
						if (location != null) {
							redirect = new URL(base, location);
						}
						
						httpConn.disconnect();
						
						// A missing Location, or a scheme other than http or https, ends the chain
						// with null.
						if (redirect == null
								|| !(redirect.getProtocol().equals("http") || redirect
										.getProtocol().equals("https"))) {
							Log.d("DAImageDownloaderThread", "illegal URL redirect");
							return null;
						}
						
						// redirectCount runs from 0 to 5, so up to five redirects are followed; a
						// sixth redirect response returns null.
						if(redirectCount < 5) {
							tmpConn = redirect.openConnection();
							redirectCount++;
							redirected = true;
						} else {
							Log.d("DAImageDownloaderThread", "illegal URL redirect");
							return null;
						}
					}
				}
			} while (redirected);
		} catch (Exception e) {
			// After a logged exception, whatever stream was last assigned, possibly null, is
			// returned.
			ErrorLogger.logException(Thread.currentThread(), e);
		}
		
		return is;
	}

	/**
	 * 이미지 URL의 MD5 해시를 대문자 16진수 문자열로 반환
	 */
	private static String md5(String key) {
		String result = null;
		try {
			MessageDigest md_md5 = MessageDigest.getInstance("MD5");
			md_md5.update(key.getBytes());
			byte digest[] = md_md5.digest();
			// Each of the 16 digest bytes becomes two hex digits, giving a 32-character file name.
			result = String.format("%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X"
					, digest[0], digest[1], digest[2], digest[3], digest[4], digest[5]
							, digest[6], digest[7], digest[8], digest[9], digest[10], digest[11], digest[12], digest[13]
									, digest[14], digest[15]);

			
		} catch ( Exception e) {
			
		}

		return result;

	}
	
	/**
	 * Writes the bitmap as a full-quality PNG under igaw/cache on external storage, named by the
	 * MD5 of the URL. The key suffix is appended first when suffixCacheKey is set, so the two
	 * variants of one URL get separate files.
	 */
	private static void saveBitmap(String url, Bitmap bitmap, boolean suffixCacheKey) {

		OutputStream outStream = null;

		String tempPath = "";
		
		try {
			File dire = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/igaw/cache");
			if (!dire.exists())
				dire.mkdirs();

			if(suffixCacheKey)
				tempPath = md5(url+ImageLoader.CACHE_KEY_SUFFIX);
			else	
				tempPath = md5(url);
			
			if (tempPath != null && tempPath.length() > 0) {
				
				File outFile = new File(dire, tempPath);
				// An existing file for the same key is replaced.
				if (outFile.exists()) {
					outFile.delete();
					outFile.createNewFile();
				}

				outStream = new FileOutputStream(outFile);

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

			}

		} catch (Exception e) {

		} finally {
			// Any failure above is swallowed, so a failed save never changes what downloadBitmap
			// returns.
			try {
				if (outStream != null)
				{
					outStream.close();
					outStream = null;
				}
					

			} catch (Exception e) {

			}
		}

	}

	/**
	 * All view, cache and listener work happens inside the posted runnable, so it runs on the main
	 * thread whichever thread calls this.
	 */
	public void deliverBitmap(final Bitmap bitmap) {
		
		
		try {
			if(mainHandler == null)
				mainHandler = new Handler(Looper.getMainLooper());
			
			mainHandler.post(new Runnable() {
				public void run() {
					try { 		
						if(!cancelled) {

							
							// In view mode the view is set only when the registry still points at
							// this downloader; a stale download with a non-null bitmap is still
							// cached so later lookups can reuse it.
							if(!directLoad) {
								if(viewRef != null) {
									ImageView view = viewRef.get();
									
									ImageDownloader loader = findLoaderFor(view);
									
									if (owner == loader) {
										// In this branch the cache put also runs when the bitmap
										// is null.
										if(!noStore) {
											if(suffixCacheKey)
												ImageLoader.cache.put(url+ImageLoader.CACHE_KEY_SUFFIX, bitmap);
											else
												ImageLoader.cache.put(url, bitmap);
											
										}
										
										if(bitmap != null) {
											view.setImageBitmap(bitmap);
										}
									}else{
										if(bitmap!=null){
											if(!noStore) {
												if(suffixCacheKey)
													ImageLoader.cache.put(url+ImageLoader.CACHE_KEY_SUFFIX, bitmap);
												else
													ImageLoader.cache.put(url, bitmap);
												
											}
										}
									}
			
								}
							} else {
								
								// Direct mode caches only non-null bitmaps but calls the listener
								// even with null, so the listener sees a failure as null.
								if(bitmap != null) {
									if(!noStore) {
										if(suffixCacheKey)
											ImageLoader.cache.put(url+ImageLoader.CACHE_KEY_SUFFIX, bitmap);
										else
											ImageLoader.cache.put(url, bitmap);
										
									}
								}
								
								if(loadListener != null)
									loadListener.onImageLoaded(bitmap);
							}
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
			
				}
			});
		}catch(Exception ex) {
			ErrorLogger.logException(Thread.currentThread(), ex);
		}
	}

	
	public void setCallback(ImageLoader.DownloaderRegistry callback) {
		this.callback = callback;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * Download, decode and save run on this thread, then the result is handed to the main thread.
	 */
	public void run() {
		super.run();
		final Bitmap bitmap = downloadBitmap(url, this.width, this.height, this.decodeWithOptions, this.suffixCacheKey);
		deliverBitmap(bitmap);
	}
}
