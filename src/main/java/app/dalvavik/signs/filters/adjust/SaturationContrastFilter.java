/*
 * Passes fixed saturation and contrast values to a fragment shader supplied by the caller, as the
 * u_Saturation and u_Contrast uniforms. onInit looks up their locations on the linked program.
 * onInitialized runs after it and sends the values.
 */
package app.dalvavik.signs.filters.adjust;

import android.opengl.GLES20;

/**
 * Saturation 1.00 and contrast 1.60 have no setters, so every instance sends the same values from
 * onInitialized().
 */
public class SaturationContrastFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {

    private int saturationLocation;
    private float saturation = 1.00f;
    private int contrastLocation;
    private float contrast = 1.60f;

    public SaturationContrastFilter(String fragment) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragment);
    }

    @Override
    public void onInit() {
        super.onInit();
        // A name the shader lacks gives location -1, and OpenGL ES ignores uniform calls at -1.
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        setFloat(saturationLocation, saturation);
        setFloat(contrastLocation, contrast);
    }
}
