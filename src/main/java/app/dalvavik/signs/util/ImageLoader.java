package app.dalvavik.signs.util;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.c_2;

import java.io.File;

public class ImageLoader {

    private final static com.bumptech.glide.e.f glideOptions = new com.bumptech.glide.e.f()
            .a(com.bumptech.glide.load.b.j.aHX)
            .ba(true)
            .Af();

    public static void loadFromCache(ImageView imageView, String cacheFilename) {
        if (imageView == null) {
            return;
        }

        File file = FileUtils.cacheFile(cacheFilename);
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    public static void loadFile(ImageView imageView, File file) {
        c_2.co(imageView).l(file).a(glideOptions).d(imageView);
    }

    public static void loadThumbnail(ImageView imageView, File file) {
        imageView.setImageBitmap(BitmapUtils.decodeBlurredFile(file));
    }
}
