/*
 * Sends intensity, threshold and blur size, fixed at construction, to a sketch fragment shader
 * supplied by the caller. onInit resolves the u_Intensity, u_Threshold and blur_size uniform
 * locations on the linked program. onInitialized runs after it and sends the stored values.
 */
package app.dalvavik.signs.filters.tone;

import android.opengl.GLES20;

public class SketchFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {

    private float intensity;
    private int intensityLocation;

    private float threshold;
    private int thresholdLocation;

    private int blurSizeLocation;
    private int blurSize;

    /**
     * intensity, threshold and blurSize are fixed for the instance; onInitialized() sends the same values
     * every time it runs.
     */
    public SketchFilter(String fragment, float intensity, float threshold, int blurSize) {
        // The vertex shader passes position and texture coordinate through unchanged.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragment);

        this.intensity = intensity;
        this.threshold = threshold;
        this.blurSize = blurSize;
    }

    @Override
    public void onInit() {
        super.onInit();

        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "u_Intensity");
        thresholdLocation = GLES20.glGetUniformLocation(getProgram(), "u_Threshold");
        // This name lacks the u_ prefix of the other two and must match the shader exactly, or the
        // location is -1 and the value is dropped.
        blurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blur_size");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(intensityLocation, intensity);
        setFloat(thresholdLocation, threshold);
        // blurSize is an int and goes through setInteger, not setFloat.
        setInteger(blurSizeLocation, blurSize);
    }
}
