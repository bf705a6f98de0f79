/*
 * Downloads images on background threads and delivers them through Handler callbacks on the
 * calling thread's looper. Static maps shared by all instances hold soft references to loaded
 * drawables, the URLs that failed, and the handlers waiting on each URL still in flight; the code
 * guards each of them with the loadingHandlers lock. The two-argument loadDrawable returns a
 * cached drawable immediately. Otherwise it returns null and calls back later, and concurrent
 * requests for one URL share a single download. The three-argument form always starts a fresh
 * download and ignores its flag.
 */
package com.seldelin.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AsyncImageLoader {
	/**
	 * Soft references let the collector reclaim drawables under memory pressure, so a cache hit
	 * can still yield null.
	 */
	private static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private static ArrayList<String> errorImageUrl = new ArrayList<String>();
	private static HashMap<String, List<Handler>> loadingHandlers = new HashMap<String, List<Handler>>();
	public String myImageUrl;

	/** 加载图片的回调接口 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public AsyncImageLoader(int i) {
	}

	public AsyncImageLoader() {
	}

	/**
	 * 在后台线程中下载imageUrl指向的图片，放入缓存，并回调imageCallback。
	 */
	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback, boolean isLoadAndMerge) {
		// A no-argument Handler binds to the calling thread's looper, so this must be called on a
		// thread with a Looper.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			public void run() {
				{
					try {
						// 设定线程名称
						setName("###ImageDLThread\"" + imageUrl + "\"");
						// 參數檢查
						if (imageUrl == null || imageUrl.equals("")) {
							// An empty or null URL ends the thread without any callback.
							return;
						}
						// 下载图片，失败时记入errorImageUrl
						Drawable drawable = loadImageFromUrl(imageUrl);
						synchronized (loadingHandlers) {
							if (drawable == null
									&& !(errorImageUrl.contains(imageUrl))) {
								errorImageUrl.add(imageUrl);
							} else if (drawable != null) {
								imageCache.put(imageUrl,
										new SoftReference<Drawable>(drawable));
							}
						}
						// Sent even when the download failed, so the callback receives null.
						handler.sendMessage(handler.obtainMessage(0, drawable));
					} catch (Exception ee) {
					}
				}
			}
		}.start();
		return null;
	}

	/**
	 * 异步加载。
	 */

	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		// The cache, the error list and the waiting handlers are shared with the loading threads.
		synchronized (loadingHandlers) {
			if (imageCache.containsKey(imageUrl)) {// UIthread
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				// A reclaimed drawable falls through to a new download, because a loaded URL is
				// never in the error list.
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;// UIthread
				}
			}
			/* 加入等待队列 */
			Drawable retDrawable = null;
			// A download is already running, so this call only queues a handler to be notified
			// when it ends.
			if (loadingHandlers.containsKey(imageUrl) == true) {
				final Handler handler = new Handler() {
					public void handleMessage(Message message) {
						try {
							imageCallback.imageLoaded((Drawable) message.obj,
									imageUrl);// UIthread
						} catch (Exception ee) {
						}
					}
				};

				try {
					List<Handler> hs = loadingHandlers.get(imageUrl);
					hs.add(handler);
				} catch (Exception ee) {
				}
				return retDrawable;
			} else if (errorImageUrl.contains(imageUrl)) {
				return retDrawable;
			} else {

				final Handler handler = new Handler() {
					public void handleMessage(Message message) {
						try {
							imageCallback.imageLoaded((Drawable) message.obj,
									imageUrl);// UIthread
						} catch (Exception ee) {
						}
					}
				};

				List<Handler> hs = new ArrayList<Handler>();
				hs.add(handler);
				// Registered inside the lock before the thread starts, so a second request for the
				// same URL joins this list instead of starting another download.
				loadingHandlers.put(imageUrl, hs);

				new Thread() {
					public void run() {
						{
							try {
								// 设定线程名称
								setName("###ImageDLThread\"" + imageUrl + "\"");
								// 參數檢查
								if (imageUrl == null || imageUrl.equals("")) {
									synchronized (loadingHandlers) {
										loadingHandlers.remove(imageUrl);
									}
									return;
								}
								// 下载图片，失败时记入errorImageUrl
								Drawable drawable = loadImageFromUrl(imageUrl);
								synchronized (loadingHandlers) {
									if (drawable == null
											&& !(errorImageUrl.contains(imageUrl))) {
										errorImageUrl.add(imageUrl);
									} else if (drawable != null) {
										imageCache.put(imageUrl,
												new SoftReference<Drawable>(drawable));
									}
									// Every waiting handler gets the result, including null on
									// failure; the URL is cleared first, so later calls start fresh
									// or hit the cache.
									List<Handler> hs = loadingHandlers.remove(imageUrl);
									Iterator<Handler> it = hs.iterator();
									while (it.hasNext()) {
										final Handler item = it.next();
										Message message = item.obtainMessage(0,
												drawable);
										item.sendMessage(message);
									}
								}
							} catch (Exception ee) {
								// a failed download must not leave its URL waiting forever
								synchronized (loadingHandlers) {
									loadingHandlers.remove(imageUrl);
								}
							}
						}
					}
				}.start();

				return null;
			}
		}
	}

	/**
	 * 从指定URL 加载图片
	 */
	public static Drawable loadImageFromUrl(String URL) {
		URL m;
		InputStream i = null;
		try {
			m = new URL(URL);
			if (m != null)
				i = (InputStream) m.getContent();
			if (i != null)
				try {
					return Drawable.createFromStream(i, "src");
				} finally {
					i.close();
				}
		} catch (MalformedURLException e1) {

		} catch (IOException e) {

		}
		return null;
	}

}
