/*
 * Runs a GPUImage pass that overlays a second texture, decoded from the drawable resource frameId,
 * through a caller-supplied fragment shader. The constructor decodes the bitmap and queues its
 * upload with runOnDraw, so the GL texture is created on the render thread before the next draw.
 * Unlike the other texture filters, it sets the sampler uniform to unit 3 inside onDrawArraysPre
 * on every draw instead of once in onInitialized. onDestroy recycles the bitmap and deletes the
 * texture.
 */
package app.dalvavik.signs.filter.color;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import app.dalvavik.signs.App;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class TextureOverlayFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
    /**
     * Stays OpenGlUtils.NO_TEXTURE until the queued runnable uploads the bitmap.
     */
    public int textureId;
    private int textureLocation;
    private Bitmap bitmap;

    public TextureOverlayFilter(String fragment, int frameId) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fragment);

        this.textureId = OpenGlUtils.NO_TEXTURE;
        // A failed decode gives null, which setBitmap accepts without queueing an upload.
        Bitmap frameBitmap = BitmapFactory.decodeResource(App.getAppContext().getResources(), frameId);
        this.setBitmap(frameBitmap);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.textureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    public void setBitmap(final Bitmap bitmap) {
        // A recycled bitmap can't be uploaded, so the call returns without replacing the current
        // one.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;
        if (this.bitmap == null) {
            return;
        }
        this.runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The upload runs only when no texture exists yet and the bitmap survived until
                // the render thread reached it.
                if (TextureOverlayFilter.this.textureId == OpenGlUtils.NO_TEXTURE && !bitmap.isRecycled()) {
                    // Selecting unit 3 first keeps loadTexture's bind away from unit 0, where the
                    // input image lives.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    TextureOverlayFilter.this.textureId = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        // Rebinding before each draw keeps unit 3 pointing at this overlay even if another pass
        // used that unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        // Sent here because the program is already in use at this point in the draw, so the
        // sampler always reads unit 3.
        GLES20.glUniform1i(this.textureLocation, 3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        // The id is reset afterwards so a later upload check treats the filter as having no
        // texture.
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        this.textureId = OpenGlUtils.NO_TEXTURE;
    }
}
