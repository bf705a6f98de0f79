package com.seldelin.nuden;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in the first time its URI is shown; later displays of the
 * same URI (from the memory cache, when a row is recycled) show it at once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    private static final int FADE_IN_MILLIS = 500;

    /** The URIs already shown, shared by every listener. */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only an ImageView with a bitmap counts. After a failed load the URI is not recorded, so
        // the next success still fades in.
        if (loadedImage != null && view instanceof ImageView) {
            if (!displayedImages.contains(imageUri)) {
                FadeInBitmapDisplayer.animate(view, FADE_IN_MILLIS);
                displayedImages.add(imageUri);
            }
        }
    }
}
