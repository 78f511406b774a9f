package app.dalvavik.signs.filters.light;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Draws with the fragment shader it is given over GPUImage's pass-through vertex shader; it sets
 * no uniforms of its own.
 */
public class ColorBoostFilter extends GPUImageFilter {

    public ColorBoostFilter(String fragment) {
        super(NO_FILTER_VERTEX_SHADER, fragment);
    }
}
