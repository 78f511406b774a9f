/*
 * Gives a fragment shader supplied by the caller the size of one output pixel, as the u_TexelWidth
 * and u_TexelHeight uniforms. onInit finds the locations. onOutputSizeChanged recomputes both
 * values from the output size each time that size changes.
 */
package app.dalvavik.signs.filters.texel;

import android.opengl.GLES20;

public class TexelOffsetFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {

    private int texelWidthLocation;
    private int texelHeightLocation;

    public TexelOffsetFilter(String fragment) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragment);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The locations must exist before onOutputSizeChanged uses them, so this order matters.
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "u_TexelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "u_TexelHeight");
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        // The super call stores width and height, which getOutputWidth and getOutputHeight then
        // return.
        super.onOutputSizeChanged(width, height);

        // Each value is one over the size: 720 from getOutputWidth() gives about 0.00139. A 0 gives Infinity
        // in float division, not an exception.
        setFloat(texelWidthLocation, 1.0f / getOutputWidth());
        setFloat(texelHeightLocation, 1.0f / getOutputHeight());
    }
}
