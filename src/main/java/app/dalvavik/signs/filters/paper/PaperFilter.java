/*
 * Overlays a fixed paper texture, the artfilter3_lookup_paper drawable, on each frame through the
 * caller's fragment shader. The constructor decodes that drawable and queues its upload. onInit
 * finds the inputImageTexture2 sampler, and onInitialized assigns it to unit 3. onDrawArraysPre
 * binds textureId to unit 3 before each draw, and onDestroy recycles the bitmap and resets
 * textureId.
 */
package app.dalvavik.signs.filters.paper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import app.dalvavik.signs.App;
import app.dalvavik.signs.R;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class PaperFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
    private Bitmap bitmap;
    /**
     * NO_TEXTURE until the queued upload runs on the GL thread.
     */
    public int textureId = OpenGlUtils.NO_TEXTURE;
    private int textureLocation;

    public PaperFilter(String fragment) {
        // The pass-through vertex shader leaves all image work to the fragment shader.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragment);
        // The resource is fixed, so every instance uses the same paper image; if it fails to
        // decode, nothing is uploaded.
        setBitmap(BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.artfilter3_lookup_paper));
    }

    @Override
    public void onInit() {
        super.onInit();
        // Must run before onInitialized, which sends unit 3 to this location.
        textureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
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

    public void setBitmap(final Bitmap bitmap) {
        // Accepts null or a live bitmap; a recycled one returns without touching the field.
        if (bitmap == null || !bitmap.isRecycled()) {
            this.bitmap = bitmap;
            if (this.bitmap != null) {
                // the texture is uploaded on the GL thread before the next draw
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        // The outer instance's field is used, so an upload from one call blocks
                        // uploads from later calls.
                        if (PaperFilter.this.textureId == OpenGlUtils.NO_TEXTURE) {
                            // The captured bitmap can be recycled before the runnable runs, and a
                            // recycled bitmap can't be uploaded.
                            if (bitmap.isRecycled()) {
                                return;
                            }
                            // Activates unit 3 so the upload binds on the unit that
                            // onDrawArraysPre draws from.
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                            // false keeps the bitmap alive; onDestroy recycles it.
                            PaperFilter.this.textureId = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        // With no texture, a later setBitmap uploads again.
        this.textureId = OpenGlUtils.NO_TEXTURE;
    }
}
