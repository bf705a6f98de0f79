/*
 * Fetches an image on a new thread and posts the result to a static Handler, so the ImageView is
 * only touched on that handler's thread.
 */
package com.seldelin.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadImage {
	
	/**
	 * Built when the class first loads, so posts go to that thread's looper, which must be the UI
	 * thread for the view update.
	 */
	static Handler handler = new Handler();

	public static void loadImage(final ImageView imageview,final String url) {
		new Thread(new Runnable() {

			public void run() {
				final Drawable drawable=loadImageFromUrl(url);
				//更新操作要放在UI线程中
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed download yields null, which clears the view's image.
						imageview.setImageDrawable(drawable);
					}
				});
				
			}
		}).start();
	}

	/**
	 * 从指定URL 加载图片
	 */
	public static Drawable loadImageFromUrl(String URL) {
		URL m;
		InputStream i = null;
		try {
			m = new URL(URL);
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
