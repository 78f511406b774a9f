/*
 * Blends a second image, decoded from a drawable resource, into each frame through a fragment
 * shader passed in by the caller. The constructor decodes the bitmap and hands it to setBitmap,
 * which queues its upload for the GL thread. onInit finds the inputImageTexture2 sampler, and
 * onInitialized points that sampler at texture unit 3. Before each draw, onDrawArraysPre binds the
 * uploaded texture to unit 3. The bitmap and textureId are shared across these steps, and
 * onDestroy releases both.
 */
package app.dalvavik.signs.filters.adjust;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import app.dalvavik.signs.App;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class OverlayBlendFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {

    /**
     * Stays NO_TEXTURE until the runnable queued in setBitmap runs on the GL thread.
     */
    public int textureId = OpenGlUtils.NO_TEXTURE;
    private Bitmap bitmap;
    private int textureLocation;

    public OverlayBlendFilter(String fragment, int resourceId) {
        // The vertex shader passes position and texture coordinate through unchanged, so all of
        // the blending lives in the fragment shader.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragment);

        // If the resource can't be decoded, decodeResource returns null; setBitmap then keeps no
        // bitmap and no texture is ever uploaded.
        setBitmap(BitmapFactory.decodeResource(App.getAppContext().getResources(), resourceId));
    }

    @Override
    public void onInit() {
        super.onInit();
        textureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    public void setBitmap(final Bitmap bitmap) {
        // A recycled bitmap is ignored and the previous one stays; null clears the field but
        // queues nothing.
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
                // Once a texture exists, later calls store the new bitmap without uploading it.
                if (textureId == OpenGlUtils.NO_TEXTURE) {
                    // The captured bitmap may have been recycled, for example by onDestroy,
                    // between queueing and running.
                    if (bitmap.isRecycled()) {
                        return;
                    }
                    // The upload happens with unit 3 active, the same unit onDrawArraysPre() binds for drawing.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    // false stops loadTexture from recycling the bitmap, because onDestroy
                    // recycles it later.
                    textureId = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        // The uploaded texture is deleted; with no texture, a later setBitmap can
        // upload again.
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        // 3 matches the GL_TEXTURE3 unit bound in onDrawArraysPre(); change both together.
        setInteger(textureLocation, 3);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
    }
}
