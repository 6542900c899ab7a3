/*
 * Downloads one URL on its own thread, either as an image to show or as a video to keep on
 * external storage, chosen by which constructor built it. run sends video mode to downloadVideo,
 * and image mode to downloadBitmap and then deliverToView. Both downloads open the response
 * through openFollowingRedirects, which leaves the body length in lastContentLength for the caller
 * to read right after. They then pass any stream to saveAndDecode, which writes it to a file named
 * by the URL's MD5 hash when external write permission is granted. A decoded bitmap is posted to
 * the main thread, where it enters ImageCache.MemoryCache and reaches the ImageView or the
 * listener unless the thread was cancelled.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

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

public class ImageDownloadThread extends Thread {

	/**
	 * Static, so every instance posts to the same main-looper handler, and view and listener
	 * updates run on the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	private Context context;

	/**
	 * Both paths are appended to the external storage root, so video files sit in a folder nested
	 * inside the image folder.
	 */
	private final String imageCacheDir = "/igaw/cache";
	private final String videoCacheDir = "/igaw/cache/video";

	public String url;
	/**
	 * Held weakly so a pending download does not keep the view from being garbage collected; a
	 * collected view reads back as null in deliverToView.
	 */
	private WeakReference<ImageView> viewRef;
	/**
	 * Chooses the listener path in deliverToView; the video constructor sets it true even though
	 * it has no listener.
	 */
	private boolean hasCallback;
	private BitmapCallback listener;
	/**
	 * Read only inside the runnable posted by deliverToView, so it suppresses delivery but does
	 * not stop a download already running.
	 */
	private boolean cancelled = false;
	private boolean skipCache = false;
	/**
	 * When true, downloadBitmap passes its RGB_565 options to the decoder; when false, the bitmap
	 * is decoded with default options.
	 */
	private boolean decode = true;
	private int reqWidth;
	private int reqHeight;
	/**
	 * Always this instance; deliverToView compares it with the thread that BitmapCallback
	 * currently reports, so only a matching download delivers to a view.
	 */
	private ImageDownloadThread owner;
	public String cacheKey;
	private boolean videoOnly = false;
	/**
	 * Set only when the written file's length equals the reported content length.
	 */
	private boolean saved = false;
	/**
	 * Starts at -1, which is also what getContentLength gives when the server sends no length.
	 */
	private int lastContentLength = -1;

	/**
	 * Image mode; a null listener means delivery goes to the view instead.
	 */
	public ImageDownloadThread(Context context, String urls, ImageView view, int reqWidth, int reqHeight, BitmapCallback listener, boolean decode) {
		this.context = context;
		this.url = urls;
		this.viewRef = new WeakReference<ImageView>(view);
		this.listener = listener;
		if(listener != null){
			this.hasCallback = true;
		}else{
			this.hasCallback = false;
		}

		this.cancelled = false;
		this.owner = this;
		this.decode = decode;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.videoOnly = false;
		this.saved = false;
	}

	/**
	 * Video mode; no view or listener is kept, and run only saves the file.
	 */
	public ImageDownloadThread(Context context, String urls) {
		this.context = context;
		this.url = urls;
		this.hasCallback = true;
		this.cancelled = false;
		this.owner = this;
		this.videoOnly = true;
		this.saved = false;
	}

	/**
	 * The view is used only as a null check; a collected view yields null, which never equals
	 * owner.
	 */
	private ImageDownloadThread resolveOwner(ImageView view) {
		if (view != null) {
			return BitmapCallback.getDownloadThread();
		} else {
			return null;
		}
	}

	/**
	 * Follows redirects by hand instead of letting the connection do it, so the protocol of each
	 * hop can be checked. Codes 300 to 307 except 304 and 306 count as redirects, and the Location
	 * is resolved against the current URL, so a relative path works. The count check happens
	 * before incrementing: hops one to five pass with counts 0 to 4, and a sixth redirect sees 5
	 * and returns null. Any exception ends the loop, because shouldRetry was cleared at the start
	 * of the pass.
	 */
	private InputStream openFollowingRedirects(URLConnection connection) {
		InputStream result = null;
		int redirectCount = 0;
		boolean shouldRetry = true;
		URLConnection current = connection;
		while (shouldRetry) {
			try {
				shouldRetry = false;
				if (current instanceof HttpURLConnection) {
					((HttpURLConnection) current).setInstanceFollowRedirects(false);
				}
				result = current.getInputStream();
				// Stored for the caller, which reads it right after this method returns; the value
				// is the length of the last response opened.
				lastContentLength = current.getContentLength();
				if (current instanceof HttpURLConnection) {
					HttpURLConnection http = (HttpURLConnection) current;
					int code = http.getResponseCode();
					if (code >= 300 && code <= 307 && code != 306 && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
						URL base = http.getURL();
						String location = http.getHeaderField("Location");
						URL target = null;
						if (location != null) {
							target = new URL(base, location);
						}
						http.disconnect();
						// Null is returned for a missing Location, a target that is not http or
						// https, or a redirect past the fifth.
						if (target == null || !(target.getProtocol().equals("http") || target.getProtocol().equals("https")) || redirectCount >= 5) {
							return null;
						}
						current = target.openConnection();
						redirectCount++;
						shouldRetry = true;
					}
				}
			} catch (Exception localException) {

			}
		}
		return result;
	}

	/**
	 * Makes skip keep going until n bytes are skipped or the stream ends, and is used only when
	 * decoding straight from the network.
	 */
	private class SkipInputStream extends FilterInputStream {

		public SkipInputStream(InputStream in) {
			super(in);
		}

		@Override
		public long skip(long n) throws IOException {
			long m = 0L;
			while (m < n) {
				long _m = in.skip(n - m);
				// when skip makes no progress, read a single byte to detect end of stream
				if (_m == 0L) {
					if (read() < 0)
						break;
					_m = 1L;
				}
				m += _m;
			}
			return m;
		}
	}

	/**
	 * Gives 32 uppercase hex digits, two per digest byte, since Formatter prints a negative byte
	 * as its unsigned value. The same URL always maps to the same file name, and null is returned
	 * if hashing fails.
	 */
	private String md5Hex(String message) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());
			byte[] hash = md.digest();
			result = String.format("%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X", hash[0], hash[1], hash[2], hash[3], hash[4], hash[5], hash[6], hash[7], hash[8], hash[9], hash[10], hash[11],
					hash[12], hash[13], hash[14], hash[15]);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Platform API 23 and above asks the context directly, older levels ask PackageManager, and
	 * any exception counts as denied. With permission, the stream is written to a file and an
	 * image is decoded from that file. Without it, an image is decoded straight from the stream
	 * and nothing is stored, while a video stream is left unread. If the server sent no length,
	 * contentLength is -1, so the finished file never matches and is deleted; the bitmap decoded
	 * before that deletion is still returned.
	 */
	private Bitmap saveAndDecode(String url, InputStream inputStream, int contentLength, boolean isImageFile, BitmapFactory.Options option) {
		Bitmap result = null;

		boolean isWriteExternalPermission = false;
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				int permissionResult = context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");

				if (permissionResult == PackageManager.PERMISSION_GRANTED) {
					Logger2.log(context, "APDownloaderThread", "checkPermission : PERMISSION_GRANTED", Log.DEBUG);
					isWriteExternalPermission = true;

				} else {
					Logger2.log(context, "APDownloaderThread", "checkPermission : PERMISSION_DENIED", Log.DEBUG);
					isWriteExternalPermission = false;

				}

			} else {
				String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
				int res = context.getPackageManager().checkPermission(permission, context.getPackageName());
				if (res == PackageManager.PERMISSION_GRANTED) {
					Logger2.log(context, "APDownloaderThread", "checkPermission : PERMISSION_GRANTED", Log.DEBUG);
					isWriteExternalPermission = true;
				} else {
					Logger2.log(context, "APDownloaderThread", "checkPermission : PERMISSION_DENIED", Log.DEBUG);
					isWriteExternalPermission = false;
				}
			}
		} catch (Exception e) {
			isWriteExternalPermission = false;
		}

		if (isWriteExternalPermission) {
			OutputStream outputStream = null;
			File imageFile = null;
			try {
				Logger2.log(context, "APDownloaderThread", "saveFileCache isImageFile : " + isImageFile, Log.DEBUG);

				File imageLocation = null;
				if (isImageFile) {
					imageLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + imageCacheDir);
				} else {
					imageLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + videoCacheDir);
				}

				if (!imageLocation.exists()) {
					imageLocation.mkdirs();
				}

				String fileName = md5Hex(url);

				// A null name leaves imageFile null, so no bytes are read, nothing is decoded and
				// the length check is skipped.
				if (fileName != null && fileName.length() > 0) {

					imageFile = new File(imageLocation, fileName);

					// An earlier copy for the same URL is replaced rather than appended to.
					if (imageFile.exists()) {
						imageFile.delete();
						imageFile.createNewFile();
					}

					outputStream = new FileOutputStream(imageFile);

					byte[] buffer = new byte[1024];
					int readSize = 0;
					while ((readSize = inputStream.read(buffer)) > 0) {
						outputStream.write(buffer, 0, readSize);
					}
				}

				// Decoding happens after the loop has drained the stream, but inside the try,
				// before finally closes the output stream.
				if (imageFile != null && isImageFile) {
					if (option != null) {
						result = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), option);
					} else {
						result = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A partial file left by a failed write is removed.
				if (imageFile != null) {
					imageFile.delete();
				}
			} finally {

				try {
					if (outputStream != null) {
						outputStream.flush();
						outputStream.close();
					}
					if (imageFile != null) {
						long fileBytes = imageFile.length();
						Logger2.log(context, "APDownloaderThread", "saveFileCache : " + fileBytes, Log.DEBUG);

						// an incomplete download is not kept in the cache
						if (imageFile.length() != contentLength) {
							imageFile.delete();
						} else {
							saved = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (isImageFile) {
				Logger2.log(context, "APDownloaderThread", "bitmap : " + result, Log.DEBUG);
			}
		} else {
			if (isImageFile) {
				result = BitmapFactory.decodeStream(new SkipInputStream(inputStream), null, option);
			}
		}

		return result;
	}

	/**
	 * The timeouts are set on the first connection only; connections opened for redirect targets
	 * keep their defaults. A URL whose connection is not an HttpURLConnection fails the cast and
	 * yields null.
	 */
	public Bitmap downloadBitmap(String urls, int reqWidth, int reqHeight, boolean decode) {
		URL url = null;
		InputStream in = null;
		HttpURLConnection urlConnection = null;
		Bitmap bitmap = null;
		try {
			url = new URL(urls);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.setReadTimeout(5000);
			urlConnection.setConnectTimeout(3000);

			in = openFollowingRedirects(urlConnection);
			int contentLength = lastContentLength;
			Logger2.log(context, "APDownloaderThread", "downloadBitmap urls : " + urls, Log.DEBUG);
			Logger2.log(context, "APDownloaderThread", "downloadBitmap getContentLength : " + contentLength, Log.DEBUG);
			if (in != null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 stores two bytes per pixel, sample size 1 keeps full resolution, and
					// the temp buffer is 16 * 1024 * 2 = 32768 bytes.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = 1;
					options.inTempStorage = new byte[16 * 1024 * 2];
					options.inDither = true;
					if (decode) {
						bitmap = saveAndDecode(urls, in, contentLength, true, options);
					} else {
						bitmap = saveAndDecode(urls, in, contentLength, true, null);
					}

				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
					bitmap = null;
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						System.gc();
					} finally {
						if (in != null) {
							in.close();
						}
						// The SDK string is parsed as an integer, and keep-alive is switched off
						// for all HTTP connections on API levels below 8.
						int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
						if (sdkVersion < 8) {
							System.setProperty("http.keepAlive", "false");
						}
						urlConnection.disconnect();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * The runnable does nothing if cancelled when it runs. In view mode the bitmap is cached and
	 * shown only when this thread is still the view's owner. It is set only if the view's tag is
	 * null or equals the URL; a non-String tag fails the cast and the bitmap is set anyway. In
	 * listener mode, only a non-null bitmap is cached and passed on.
	 */
	public void deliverToView(final Bitmap bitmap) {
		try {
			// The static field is initialised at class load, so this only rebuilds the handler if
			// it has been cleared.
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (!cancelled) {
							if (!hasCallback) {
								if (viewRef != null) {
									ImageView view = viewRef.get();
									ImageDownloadThread currentThread = resolveOwner(view);
									if (owner == currentThread) {

										if (!skipCache) {
											ImageCache.MemoryCache.put(url, bitmap);
										}

										if (bitmap != null && view != null) {
											try {
												String tagUrl = (String) view.getTag();
												boolean isSetImage = false;
												if (tagUrl != null) {
													if (tagUrl != null && tagUrl.equals(url)) {
														isSetImage = true;
													}
												} else {
													isSetImage = true;
												}

												if (isSetImage) {
													view.setImageBitmap(bitmap);
												}
											} catch (Exception e) {
												view.setImageBitmap(bitmap);
											}
										}
									}
								} else if (bitmap != null) {
									if (!skipCache) {
										ImageCache.MemoryCache.put(url, bitmap);
									}
								}
							} else {
								if (bitmap != null) {
									if (!skipCache) {
										ImageCache.MemoryCache.put(url, bitmap);
									}
									if (listener != null) {
										listener.onBitmapLoaded(bitmap);
									}
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {

		}
	}

	public void setMemoryCache(ImageCache.MemoryCache memoryCache) {
		this.memoryCache = memoryCache;
	}

	private ImageCache.MemoryCache memoryCache;

	/**
	 * Repeats the connection setup of downloadBitmap but saves into the video folder and ignores
	 * the return value. Success shows only through the saved flag and the file on disk.
	 */
	public void downloadVideo(String urls) {
		URL url = null;
		InputStream in = null;
		HttpURLConnection urlConnection = null;

		try {
			url = new URL(urls);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.setReadTimeout(5000);
			urlConnection.setConnectTimeout(3000);

			in = openFollowingRedirects(urlConnection);
			int contentLength = lastContentLength;
			Logger2.log(context, "APDownloaderThread", "downloadVideo urls : " + urls, Log.DEBUG);
			Logger2.log(context, "APDownloaderThread", "downloadVideo getContentLength : " + contentLength, Log.DEBUG);
			if (in != null) {
				try {
					saveAndDecode(urls, in, contentLength, false, null);

				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						System.gc();
					} finally {
						if (in != null) {
							in.close();
						}
						int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
						if (sdkVersion < 8) {
							System.setProperty("http.keepAlive", "false");
						}
						urlConnection.disconnect();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes effect only if set before the posted runnable runs on the main thread.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public void run() {
		// The thread was built without a Runnable target, so the superclass run does nothing here.
		super.run();
		if (videoOnly) {
			downloadVideo(url);
		} else {
			Bitmap bm = downloadBitmap(url, reqWidth, reqHeight, decode);
			deliverToView(bm);
		}
	}

}
