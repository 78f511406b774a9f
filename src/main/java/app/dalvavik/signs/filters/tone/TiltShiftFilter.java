package app.dalvavik.signs.filters.tone;

import android.opengl.GLES20;

/**
 * radius and spacing have no setters, so the constructor values hold for the life of the instance
 * and are resent each time onOutputSizeChanged runs.
 */
public class TiltShiftFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {

    private float radius;
    private int radiusLocation;
    private float spacing;
    private int spacingLocation;
    private int sizeLocation;

    public TiltShiftFilter(String fragment, float radius, float spacing) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragment);
        this.radius = radius;
        this.spacing = spacing;
    }

    @Override
    public void onInit() {
        super.onInit();
        sizeLocation = GLES20.glGetUniformLocation(getProgram(), "u_Size");
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "u_Radius");
        spacingLocation = GLES20.glGetUniformLocation(getProgram(), "u_Spacing");
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);

        // getOutputWidth() fills the first component of u_Size and getOutputHeight() the second.
        setFloatVec2(sizeLocation, new float[] {getOutputWidth(), getOutputHeight()});
        setFloat(radiusLocation, radius);
        setFloat(spacingLocation, spacing);
    }
}
