/*
 * Applies fixed saturation, contrast and brightness values through a caller-supplied fragment
 * shader in a single GPUImage pass. onInit looks up the three uniform locations once the program
 * is linked, and onInitialized sends the values, so they are set once and not on every draw.
 */
package app.dalvavik.signs.filter.color;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class ColorAdjustFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {

    public int textureId;
    private float saturation;
    private float contrast;
    private float brightness;
    private int saturationLocation;
    private int contrastLocation;
    private int brightnessLocation;

    public ColorAdjustFilter(String fragment) {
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
        // Saturation and contrast of 1.0 and brightness of 0.1 are the only values ever sent,
        // since no setter changes them.
        this.saturation = 1.0f;
        this.contrast = 1.0f;
        this.brightness = 0.1f;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Requires super.onInit to have linked the program; a uniform the shader doesn't declare
        // yields location -1.
        this.saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
        this.contrastLocation = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
        this.brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "u_Brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Uses GPUImage's setters, which queue the glUniform calls to run on the render thread
        // with this program active.
        this.setFloat(this.saturationLocation, this.saturation);
        this.setFloat(this.contrastLocation, this.contrast);
        this.setFloat(this.brightnessLocation, this.brightness);
    }

}
