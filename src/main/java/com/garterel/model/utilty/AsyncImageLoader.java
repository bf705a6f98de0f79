/*
 * Downloads images on background threads and hands them to callbacks through Handlers. Those
 * Handlers run on the thread that called loadDrawable, so that thread needs a Looper. Every
 * instance shares three static maps guarded by locking loadingHandlers: a soft-reference cache,
 * the URLs that failed, and the handlers waiting on each download in progress. The two-argument
 * loadDrawable returns a cached image at once; otherwise it returns null and joins or starts a
 * download, whose thread fills the cache or error list before notifying every waiting handler.
 */
package com.garterel.model.utilty;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AsyncImageLoader {

	private static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private static ArrayList<String> errorImageUrl = new ArrayList<String>();
	// 用于记录当前正在加载的图片
	private static HashMap<String, List<Handler>> loadingHandlers = new HashMap<String, List<Handler>>();

	// 图片地址
	public String myImageUrl;

	public AsyncImageLoader() {
	}

	public AsyncImageLoader(int i) {
	}

	/**
	 * Starts a download every time, without checking the cache, the error list or running
	 * downloads. It records the result as the other overload does, passes it, possibly null, to
	 * the callback, and always returns null. A null or empty URL gets no callback.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback, final boolean isRefresh) {
		// 图片下载完后的通知过程
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};

		new Thread() {
			public void run() {
				try {
					// 设置线程名
					setName("###ImageDLThread\"" + imageUrl + "\"");
					if (imageUrl == null || imageUrl.equals("")) {
						// 不存在图片地址
					} else {
						// 从网络下载图片
						Drawable drawable = loadImageFromUrl(imageUrl);

						// 处理图片下载错误、缓存
						synchronized (loadingHandlers) {
							if (drawable == null
									&& !errorImageUrl.contains(imageUrl)) {
								errorImageUrl.add(imageUrl);
							} else if (drawable != null)
								imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
						handler.sendMessage(handler.obtainMessage(0, drawable));
					}
				} catch (Exception e) {
				}
			}
		}.start();
		return null;
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 *            图片的URL地址
	 * @param imageCallback
	 *            图片加载完后的回掉接口
	 * @return 返回缓存中的图片，如果不存在，则返回null
	 */
	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		// The cache, the error list and the waiting handlers are shared with the loading threads.
		synchronized (loadingHandlers) {
			// 在缓存中读取图片
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				// The garbage collector may have cleared the soft reference, in which case the
				// image is fetched again below.
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}

			// 如果线程正在下载该图片，则挂在它的下面
			if (loadingHandlers.containsKey(imageUrl)) {
				// 图片下载完后的通知过程
				Handler handler = new Handler() {
					public void handleMessage(Message message) {
						try {
							imageCallback.imageLoaded((Drawable) message.obj,
									imageUrl);
						} catch (Exception e) {

						}
					}
				};
				try {		
					// The running download thread notifies every handler in this list, so this
					// caller gets null now and the image later.
					List<Handler> handlers = loadingHandlers.get(imageUrl);
					handlers.add(handler);
				} catch (Exception e) {

				}
					return null;
			}

			// 如果是错误文件，则跳过
			if (errorImageUrl.contains(imageUrl))
				return null;

			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					 try {
						imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
						} catch (Exception e) {

						}
				}
			};

			// Registering before the thread starts makes any later request for the same URL join
			// this download instead of starting another.
			try {
				List<Handler> handlers = new ArrayList<Handler>();
				handlers.add(handler);
				loadingHandlers.put(imageUrl, handlers);
			} catch (Exception e) {

			}

			// 建立新一个新的线程下载图片
			new Thread() {
				@Override
				public void run() {
					try {
						// 设置线程名
						setName("###ImageDLThread\"" + imageUrl + "\"");
						// A null or empty URL is dropped without notifying its callback.
						if (imageUrl == null || imageUrl.equals("")) {
							synchronized (loadingHandlers) {
								loadingHandlers.remove(imageUrl);
							}
							return;
						}
						// 从网络下载图片
						Drawable drawable = loadImageFromUrl(imageUrl);

						// 处理图片下载错误、缓存
						synchronized (loadingHandlers) {
							if (drawable == null && !errorImageUrl.contains(imageUrl)) {
								errorImageUrl.add(imageUrl);
							} else if (drawable != null)
								imageCache.put(imageUrl,
										new SoftReference<Drawable>(drawable));

							// 调用所有挂在它下面的handler
							try {
								// Removing the entry under the lock sends the next request to the
								// cache or the error list instead of a finished download. Each
								// waiting handler receives the same drawable, or null on failure.
								List<Handler> handlers = loadingHandlers.remove(imageUrl);
								for (Handler handler : handlers) {
									Message message = handler.obtainMessage(0,
											drawable);
									handler.sendMessage(message);
								}
							} catch (Exception e) {

							}
						}
					} catch (Exception e) {
					}
				}
			}.start();

			return null;
		}
	}

	// 图片下载完后的回掉接口
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Opens the URL with URL.getContent, decodes the stream with Drawable.createFromStream and
	 * closes it. Returns null on an IOException, including a malformed URL.
	 */
	public static Drawable loadImageFromUrl(String url) {
		Drawable d = null;
		try {
			URL m = new URL(url);
			InputStream i = (InputStream) m.getContent();
			if (i != null)
				try {
					d = Drawable.createFromStream(i, "src");
				} finally {
					i.close();
				}
		} catch (IOException e) {
			d = null;
		}
		return d;
	}
}
