package app.dalvavik.signs.filters.grain;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Draws with the fragment shader it is given over GPUImage's pass-through vertex shader; it sets
 * no uniforms of its own.
 */
public class GrainFilter extends GPUImageFilter {

    public GrainFilter(String fragment) {
        super(NO_FILTER_VERTEX_SHADER, fragment);
    }
}
