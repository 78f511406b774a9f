package app.dalvavik.signs.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Random;

/** The scan photo save: each scan screen saves its photo as a JPEG of at most 80 KB where it can. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSaveTest {

    @Test
    public void aPhotoTooDetailedForTheLimitIsSavedAtTheLowestQuality() {
        int[] pixels = new int[1600 * 1600];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        Bitmap noise = Bitmap.createBitmap(pixels, 1600, 1600, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "noise.jpg");
        BitmapUtils.saveJpegUnderLimit(noise, file);
        // Still above the limit at quality 0, it is saved as it is then.
        assertTrue(file.length() > 80 * 1024);
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
    }
}
