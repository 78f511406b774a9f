/*
 * Puts images into ImageViews by three routes: a synchronous decode of a cache file, a Glide load
 * with caching turned off, and a blurred thumbnail from BitmapUtils.
 */
package app.dalvavik.signs.util;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageLoader {

    /**
     * Turning off both the disk and memory caches makes Glide reread the file on each load, so
     * changes to a file at the same path show up.
     */
    private final static RequestOptions glideOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .dontAnimate();

    public static void loadFromCache(ImageView imageView, String cacheFilename) {
        if (imageView == null) {
            return;
        }

        File file = FileUtils.cacheFile(cacheFilename);
        // Decodes on the calling thread; if the file is missing, decodeFile returns null and the
        // view is cleared.
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    public static void loadFile(ImageView imageView, File file) {
        Glide.with(imageView).load(file).apply(glideOptions).into(imageView);
    }

    public static void loadThumbnail(ImageView imageView, File file) {
        // The thumbnail comes back blurred and at a third of the file's size.
        imageView.setImageBitmap(BitmapUtils.decodeBlurredFile(file));
    }
}
