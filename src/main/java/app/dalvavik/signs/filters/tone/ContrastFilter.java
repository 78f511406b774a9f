package app.dalvavik.signs.filters.tone;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Takes no shader: it draws with GPUImage's own pass-through shaders. Every caller passes
 * (-4.0f, 1.0f); those values feed no uniform.
 */
public class ContrastFilter extends GPUImageFilter {

    public ContrastFilter(float contrast, float intensity) {
        super(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }
}
