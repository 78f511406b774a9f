/*
 * Decodes, downsamples, orients, blurs, renders and compresses bitmaps for the rest of the app.
 * The decode paths share calculateSampleSize, which uses a bounds-only pass so the full-size image
 * is never held in memory, and they decode as RGB_565, which uses two bytes per pixel and has no
 * alpha. decodeUri and decodeOriented size their output against the screen width from
 * DisplayUtils. decodeBlurredFile and decodeBlurredBytes feed into blurBitmap, which shrinks the
 * image to a third before a RenderScript blur. saveJpegUnderLimit lowers the JPEG quality in steps
 * until the output fits in 80 KB, then writes it with FileUtils.
 */
package app.dalvavik.signs.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.exifinterface.media.ExifInterface;

import app.dalvavik.signs.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes the bytes, rotated by the EXIF orientation and mirrored when {@code front} is set.
     */
    public static Bitmap decodeOriented(byte[] bytes, boolean front) {
        // Returns 0, 90, 180 or 270; 0 means no rotation is needed.
        int orientation = BitmapUtils.readExifRotation(bytes);

        Matrix matrix = null;

        // A matrix is built only when there is something to apply, so an upright image from the
        // back camera skips the extra bitmap copy.
        if (front || orientation != 0) {
            matrix = new Matrix();

            if (orientation != 0) {
                // Rotation is applied before the mirror, so the flip is horizontal in the final,
                // upright orientation.
                matrix.postRotate(orientation);
            }

            if (front) {
                matrix.postScale(-1.0f, 1.0f);
            }
        }

        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);

        decodeOptions.inSampleSize = calculateSampleSize(decodeOptions, DisplayUtils.getScreenWidth());
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
        if (matrix != null) {
            // Passing filter=true smooths the rotated pixels; the result is a new bitmap.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }

        return bmp;
    }

    private static int readExifRotation(byte[] bytes) {
        ExifInterface exif = null;
        try {
            // A parse failure leaves exif null, and the orientation then stays 1, giving 0
            // degrees.
            exif = new ExifInterface(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            e.printStackTrace();
        }

        int orientation = 1;

        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }

        int degrees = 0;

        // Only the three pure rotations map to degrees; mirrored and transposed orientations fall
        // through to 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
        }

        return degrees;
    }

    public static Bitmap decodeUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        // Fallback used when the MediaStore query gives no row or the DATA column can't be read.
        String realPath = uri.getPath();
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver resolver = App.getAppContext().getContentResolver();

        Cursor cursor = resolver.query(uri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // If the column is missing, the index is -1 and getString throws; the catch keeps
                // the fallback path and reports the error.
                int column_index = cursor.getColumnIndex(proj[0]);
                realPath = cursor.getString(column_index);
            } catch (Exception e) {
                CrashReporter.reportCrashAsync(e);
            }
        }
        // Closed whether or not a row was found, so the cursor is released on every path.
        if (cursor != null) {
            cursor.close();
        }

        return decodeScaledFile(realPath, DisplayUtils.getScreenWidth());
    }

    public static Bitmap decodeScaledFile(String filePath, int targetSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass reads the dimensions without allocating the full image.
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateSampleSize(options, targetSize);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int minSide) {
        // Example: a 4000x3000 image with minSide 1080 gives ratios round(2.78)=3 and
        // round(3.70)=4, and the smaller one, 3, is returned; BitmapFactory rounds a
        // non-power-of-two factor down to 2, so the result is 2000x1500.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images no larger than minSide on both sides keep a factor of 1.
        if (height > minSide || width > minSide) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) minSide);
            final int widthRatio = Math.round((float) width / (float) minSide);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = Math.min(heightRatio, widthRatio);
        }

        return inSampleSize;
    }

    public static void saveJpegUnderLimit(Bitmap originalBitmap, File outputFile) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final int compressQuality = 60;
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, stream);
        // Size at quality 60 decides whether the reduction loop runs at all.
        int byteArrSize = stream.toByteArray().length;

        int quality = compressQuality;
        final int qualityDrop = 10;

        // 80 * 1024 = 81920 bytes.
        final int maxBytes = 80 * 1024;
        // Quality 0 is the lowest JPEG allows; a bitmap still too large there is saved at 0.
        while (byteArrSize > maxBytes && quality >= 0) {
            // The stream is reset so each pass measures only the newest compression.
            stream.reset();
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            byteArrSize = stream.toByteArray().length;
            // Qualities tried in the loop run 60, 50, ..., 0; the loop ends when the size fits or
            // the quality drops below 0.
            quality -= qualityDrop;
        }
        // Writes whatever the last compression produced, even if it is still above the limit.
        FileUtils.writeBytes(outputFile, stream.toByteArray());
    }

    public static Bitmap drawToBitmap(Drawable drawable, Rect framingRect, Matrix transformMatrix) {
        if (drawable == null) {
            return null;
        }

        // The output is exactly the framing rect's size; RGB_565 has no alpha, so the black fill
        // shows wherever the drawable doesn't cover.
        Bitmap bitmap = Bitmap.createBitmap(framingRect.width(), framingRect.height(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        // The transform is concatenated before drawing, so the drawable's bounds are mapped
        // through it into the framing area.
        canvas.concat(transformMatrix);
        drawable.draw(canvas);

        return bitmap;
    }

    public static Bitmap decodeBlurredFile(File file) {
        if (file == null) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // A radius of 20 is applied to an image already reduced to a third by blurBitmap.
        bitmap = blurBitmap(bitmap, 20);

        return bitmap;
    }

    public static Bitmap decodeBlurredBytes(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // A smaller radius of 8 is used for the in-memory bytes.
        bitmap = blurBitmap(bitmap, 8);

        return bitmap;
    }

    public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }

        // Shrinking to a third first cuts the blur's work and strengthens the blur relative to the
        // image; a 900x600 input returns as 300x200.
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, false);
        RenderScript renderScript = RenderScript.create(App.getAppContext());
        // The U8_4 element expects four 8-bit channels per pixel.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation rsInput = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation rsOutput = Allocation.createTyped(renderScript, rsInput.getType());
        // ScriptIntrinsicBlur accepts radii above 0 up to 25; both callers use values inside that
        // range.
        blurScript.setRadius(radius);
        blurScript.setInput(rsInput);
        blurScript.forEach(rsOutput);
        // The blurred result overwrites the scaled copy, which is what gets returned.
        rsOutput.copyTo(bitmap);
        // A new RenderScript context is created on every call, so all four objects are destroyed
        // here to free native resources.
        rsInput.destroy();
        rsOutput.destroy();
        blurScript.destroy();
        renderScript.destroy();

        return bitmap;
    }
}
