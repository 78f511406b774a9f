package app.dalvavik.signs.filters.tone;

import android.opengl.GLES20;

/**
 * radius and spacing have no setters, so the constructor values hold for the life of the instance
 * and are resent each time aX runs.
 */
public class TiltShiftFilter extends jp.co.cyberagent.android.gpuimage.a.a_2 {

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
    public void tZ() {
        super.tZ();
        sizeLocation = GLES20.glGetUniformLocation(axw(), "u_Size");
        radiusLocation = GLES20.glGetUniformLocation(axw(), "u_Radius");
        spacingLocation = GLES20.glGetUniformLocation(axw(), "u_Spacing");
    }

    @Override
    public void aX(final int width, final int height) {
        super.aX(width, height);

        // axm() fills the first component of u_Size and axn() the second.
        a(sizeLocation, new float[] {axm(), axn()});
        setFloat(radiusLocation, radius);
        setFloat(spacingLocation, spacing);
    }
}
