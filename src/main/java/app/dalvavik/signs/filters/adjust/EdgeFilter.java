package app.dalvavik.signs.filters.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Draws with the fragment shader it is given over GPUImage's pass-through vertex shader; it sets
 * no uniforms of its own.
 */
public class EdgeFilter extends GPUImageFilter {

    public EdgeFilter(String fragment) {
        super(NO_FILTER_VERTEX_SHADER, fragment);
    }
}
