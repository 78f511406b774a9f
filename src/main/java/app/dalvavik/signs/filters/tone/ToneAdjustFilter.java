/*
 * Adjusts saturation, contrast and brightness and samples a second texture from a drawable
 * resource, all through a fragment shader supplied by the caller. The constructors store the three
 * values and pass the decoded bitmap to setBitmap, which queues its upload. onInit finds four
 * uniform locations. onInitialized sends the three values and assigns the sampler to unit 3.
 * onDrawArraysPre binds textureId on that unit before each draw, and onDestroy recycles the bitmap
 * and deletes the texture.
 */
package app.dalvavik.signs.filters.tone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import app.dalvavik.signs.App;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class ToneAdjustFilter extends GPUImageFilter {

    public int textureId = OpenGlUtils.NO_TEXTURE;
    private Bitmap bitmap;
    private int saturationLocation;
    /**
     * These initial values are always overwritten, because every constructor path assigns all
     * three.
     */
    private float saturation = 1.0f;
    private int contrastLocation;
    private float contrast = 1.0f;
    private int brightnessLocation;
    private float brightness = 0.0f;

    private int textureLocation;

    public ToneAdjustFilter(String fragment, int resourceId) {
        // Uses saturation 1.0, contrast 1.0 and brightness 0.1, so even this shorter form shifts
        // brightness by 0.1.
        this(fragment, resourceId, 1.0f, 1.0f, 0.1f);
    }

    public ToneAdjustFilter(String fragment, int resourceId, float saturation, float contrast, float brightness) {
        // The pass-through vertex shader leaves colour work to the fragment shader.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragment);
        this.saturation = saturation;
        this.contrast = contrast;
        this.brightness = brightness;

        // A failed decode gives null, so no bitmap is stored and no texture is uploaded.
        setBitmap(BitmapFactory.decodeResource(App.getAppContext().getResources(), resourceId));
    }

    @Override
    public void onInit() {
        super.onInit();
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
        textureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        // Each lookup depends on getProgram() being linked by super.onInit(), so it must follow
        // that call.
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "u_Brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        // 3 matches the GL_TEXTURE3 unit that onDrawArraysPre() binds textureId to; change both together.
        setInteger(textureLocation, 3);
        setFloat(saturationLocation, saturation);
        setFloat(contrastLocation, contrast);
        setFloat(brightnessLocation, brightness);

    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    public void setBitmap(final Bitmap bitmap) {
        // A recycled bitmap is rejected and the earlier one kept; null clears the field without
        // queueing anything.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }

        this.bitmap = bitmap;

        if (this.bitmap == null) {
            return;
        }

        // the texture is uploaded on the GL thread before the next draw
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // After the first upload, textureId is no longer NO_TEXTURE, so later bitmaps are
                // not sent.
                if (textureId == OpenGlUtils.NO_TEXTURE) {
                    // The captured bitmap may have been recycled before this runs on the GL
                    // thread.
                    if (bitmap.isRecycled()) {
                        return;
                    }
                    // false keeps the bitmap for onDestroy to recycle.
                    textureId = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling after recycle means a repeated onDestroy skips the bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        // The uploaded texture is deleted, then marked as none so a later setBitmap uploads again.
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = OpenGlUtils.NO_TEXTURE;
    }
}
