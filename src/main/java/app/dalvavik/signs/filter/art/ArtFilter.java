/*
 * Runs a GPUImage pass whose fragment shader is supplied by the caller and reads a second texture
 * decoded from a drawable chosen by variant, plus a fixed brightness value. The constructor
 * decodes the bitmap and queues its GL upload with runOnDraw, so the texture is created on the
 * render thread before the next draw. onInit looks up the uniform locations, onInitialized points
 * the sampler at texture unit 3 and sets brightness, and onDrawArraysPre binds the uploaded
 * texture to unit 3 before every draw. onDestroy recycles the bitmap and deletes the GL texture.
 */
package app.dalvavik.signs.filter.art;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import app.dalvavik.signs.App;
import app.dalvavik.signs.R;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class ArtFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
    /**
     * Holds OpenGlUtils.NO_TEXTURE until the queued upload runs, and again after onDestroy.
     */
    public int textureId;
    private Bitmap bitmap;
    private int textureLocation;
    private int brightnessLocation;
    private float brightness;

    public ArtFilter(String fragment, int variant) {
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
        // Fixed value for the shader's u_Brightness uniform; no setter changes it, so it is sent
        // once in onInitialized.
        this.brightness = 0.06f;
        int textureResource;
        // Variants 7 and 8 pick their own drawables, and every other value falls back to a third
        // one, so an unknown variant still loads a texture.
        if (variant == 7) {
            textureResource = R.drawable.artfilter_obama;
        } else if (variant == 8) {
            textureResource = R.drawable.artfilter_amber;
        } else {
            textureResource = R.drawable.artfilter_aviator;
        }
        Bitmap frameBitmap = BitmapFactory.decodeResource(App.getAppContext().getResources(), textureResource);
        this.setBitmap(frameBitmap);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Runs after super.onInit has linked the program, which is needed before uniform locations
        // can be queried.
        this.textureLocation = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture2");
        this.brightnessLocation = GLES20.glGetUniformLocation(this.getProgram(), "u_Brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Makes the second sampler read texture unit 3, the same unit onDrawArraysPre binds
        // textureId to.
        this.setInteger(this.textureLocation, 3);
        this.setFloat(this.brightnessLocation, this.brightness);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Binds on every draw because other passes may have rebound unit 3 since this filter last
        // ran.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
    }

    public void setBitmap(final Bitmap bitmap) {
        // A recycled bitmap can't be uploaded, so the call is ignored and any previously held
        // bitmap is kept.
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
                // Uploads only while no texture exists, so once textureId is set, a later
                // setBitmap replaces the field but not the GL texture.
                if (ArtFilter.this.textureId == OpenGlUtils.NO_TEXTURE && !bitmap.isRecycled()) {
                    // loadTexture binds to the active unit, so selecting unit 3 keeps the upload
                    // from disturbing unit 0, where GPUImage binds the input image.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    ArtFilter.this.textureId = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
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
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        // Resetting the id lets a later queued upload create a fresh texture instead of reusing
        // the deleted name.
        this.textureId = OpenGlUtils.NO_TEXTURE;
    }
}
