/*
 * Runs a GPUImage pass that masks the input image with a second texture, decoded from the drawable
 * resource frameId, through a caller-supplied fragment shader. The constructor decodes the bitmap
 * and queues its GL upload with runOnDraw, which runs on the render thread before the next draw.
 * onInit finds the second sampler, onInitialized points it at texture unit 3, and onDrawArraysPre
 * binds the mask texture to that unit before each draw. onDestroy recycles the bitmap and, if one
 * was created, deletes the texture.
 */
package app.dalvavik.signs.filter.mask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import app.dalvavik.signs.App;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class TextureMaskFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
    /**
     * OpenGlUtils.NO_TEXTURE until the upload runs; the upload and destroy paths both test against
     * it.
     */
    public int textureId;
    private Bitmap bitmap;
    private int textureLocation;

    public TextureMaskFilter(String fragment, int frameId) {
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
        // If the resource fails to decode, setBitmap receives null and no upload is queued.
        Bitmap frameBitmap = BitmapFactory.decodeResource(App.getAppContext().getResources(), frameId);
        this.setBitmap(frameBitmap);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The program must already be linked by super.onInit for this lookup to succeed.
        this.textureLocation = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture2");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The value 3 must match the unit used in onDrawArraysPre and in the upload.
        this.setInteger(this.textureLocation, 3);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        // Rebound on every draw, since other passes may have replaced unit 3's binding.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
    }

    public void setBitmap(final Bitmap bitmap) {
        // Recycled bitmaps are ignored so the field never holds one that can't be uploaded.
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
                // Creates the texture only once, and skips the upload if the bitmap was recycled
                // before the queued task ran.
                if (TextureMaskFilter.this.textureId == OpenGlUtils.NO_TEXTURE && !bitmap.isRecycled()) {
                    // loadTexture binds to whichever unit is active, so unit 3 is selected to
                    // leave unit 0 untouched.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    TextureMaskFilter.this.textureId = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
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
        // Deletes only a texture that was actually created; if the upload never ran, nothing is
        // sent to GL.
        if (this.textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
            this.textureId = OpenGlUtils.NO_TEXTURE;
        }
    }
}
