/*
 * Builds the GPU filter chain for each numbered art style and loads the shader code those chains
 * run. createStyleFilter picks a style by index and fills a GPUImageFilterGroup with filters in a
 * fixed order. Each filter gets its shader source from decryptString, which turns a Base64-encoded
 * asset name into decrypted shader text through CryptoUtils. After the style is built, the current
 * VIP state decides whether a Gaussian blur goes on the end. Nothing is cached: every call reads
 * and decrypts its shaders again and returns new filter objects.
 */
package app.dalvavik.signs.filters;

import android.util.Base64;

import app.dalvavik.signs.App;
import app.dalvavik.signs.R;
import app.dalvavik.signs.VipManager;
import app.dalvavik.signs.filters.adjust.EdgeFilter;
import app.dalvavik.signs.filters.adjust.InvertFilter;
import app.dalvavik.signs.filters.adjust.OverlayBlendFilter;
import app.dalvavik.signs.filters.adjust.SaturationContrastFilter;
import app.dalvavik.signs.filter.art.ArtFilter;
import app.dalvavik.signs.filter.blend.TextureBlendFilter;
import app.dalvavik.signs.filter.color.ColorAdjustFilter;
import app.dalvavik.signs.filter.color.TextureOverlayFilter;
import app.dalvavik.signs.filter.color.VibranceFilter;
import app.dalvavik.signs.filters.detail.ClarityFilter;
import app.dalvavik.signs.filters.detail.SaturationFilter;
import app.dalvavik.signs.filters.grain.GrainFilter;
import app.dalvavik.signs.filters.grain.GrainSketchFilter;
import app.dalvavik.signs.filters.light.ColorBoostFilter;
import app.dalvavik.signs.filters.light.ShadowFilter;
import app.dalvavik.signs.filter.mask.TextureMaskFilter;
import app.dalvavik.signs.filters.overlay.OverlayFilter;
import app.dalvavik.signs.filters.paper.ExposureFilter;
import app.dalvavik.signs.filters.paper.HighlightFilter;
import app.dalvavik.signs.filters.paper.PaperFilter;
import app.dalvavik.signs.filters.paper.SepiaFilter;
import app.dalvavik.signs.filters.paper.ToneCurveFilter;
import app.dalvavik.signs.filters.texel.SoftLightFilter;
import app.dalvavik.signs.filters.texel.TexelOffsetFilter;
import app.dalvavik.signs.filters.tone.ContrastFilter;
import app.dalvavik.signs.filters.tone.SketchFilter;
import app.dalvavik.signs.filters.tone.TiltShiftFilter;
import app.dalvavik.signs.filters.tone.ToneAdjustFilter;
import app.dalvavik.signs.util.CryptoUtils;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * Has only static members and no fields, so each call builds its result from scratch and shares
 * nothing with earlier calls.
 */
public class StyleFilters {
    /**
     * Indexes 0 to 16 have styles, and any other value falls to default and leaves the group empty
     * before the VIP check. For example, index 20 for a non-VIP user returns a group holding only
     * the blur. Index 0 returns a plain pass-through filter with no blur whatever the VIP state.
     */
    public static GPUImageFilter createStyleFilter(int index) {
        // The group runs its filters in the order they are added and feeds each one's output into
        // the next, so reordering the addFilter calls inside a case changes the rendered result.
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        switch (index) {
            case 0:
                // A bare GPUImageFilter draws its input unchanged, so style 0 is the unaltered
                // image.
                group.addFilter(new GPUImageFilter());
                break;
            case 1:
                // Styles 1 to 3 use this vertex shader, which passes the vertex position and
                // texture coordinate straight through. The visible effect comes from the fragment
                // shader returned by decryptString.
                group.addFilter(new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", decryptString("")));
                break;
            case 2:
                group.addFilter(new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", decryptString("")));
                break;
            case 3:
                group.addFilter(new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", decryptString("")));
                break;
            case 4:
                // Each of these constructors gets its shader source from decryptString, and some
                // also take a drawable resource id. An exception thrown while decoding or
                // decrypting any one of them stops the whole group from being returned.
                group.addFilter(new GrainFilter(decryptString("")));
                group.addFilter(new ToneAdjustFilter(decryptString(""), R.drawable.lookup_park));
                group.addFilter(new SketchFilter(decryptString(""), 2f, 0f, 1));
                group.addFilter(new GrainSketchFilter(decryptString("")));
                // ContrastFilter takes only numbers and no shader string, so it needs no asset
                // read. Every use in this method passes -4.0f and 1.0f.
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
                break;
            case 5:
                group.addFilter(new SketchFilter(decryptString(""), 6f, 0.05f, 1));
                group.addFilter(new ColorBoostFilter(decryptString("")));
                group.addFilter(new ShadowFilter(decryptString("")));
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
                group.addFilter(new ToneAdjustFilter(decryptString(""), R.drawable.artfilter_vamvaki));
                break;
            case 6:
                group.addFilter(new SketchFilter(decryptString(""), 1.5f, 0.03f, 2));
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
                // Styles 6, 9 and 12 build the same sketch and contrast steps and differ only in
                // the integer passed to ArtFilter: 8, 11 and 7.
                group.addFilter(new ArtFilter(decryptString(""), 8));
                break;
            case 7:
                group.addFilter(new ColorAdjustFilter(decryptString("")));
                group.addFilter(new SketchFilter(decryptString(""), 15f, 0f, 1));// sketch
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
                group.addFilter(new TextureOverlayFilter(decryptString(""), R.drawable.artfilter_fabric)); //overlay
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
                group.addFilter(new VibranceFilter(decryptString("")));
                break;
            case 8:
                group.addFilter(new ToneAdjustFilter(decryptString(""), R.drawable.artfilter_vamvaki, 0.0f, 0.8f, 0.15f));
                group.addFilter(new ExposureFilter(decryptString("")));
                group.addFilter(new ToneCurveFilter(decryptString("")));
                group.addFilter(new SketchFilter(decryptString(""), 1.0f, 0.05f, 2));
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
                group.addFilter(new SaturationFilter(decryptString("")));
                group.addFilter(new PaperFilter(decryptString("")));
                group.addFilter(new ClarityFilter(decryptString("")));
                break;
            case 9:
                group.addFilter(new SketchFilter(decryptString(""), 1.5f, 0.03f, 2));
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
                group.addFilter(new ArtFilter(decryptString(""), 11));
                break;
            case 10:
                group.addFilter(new ToneAdjustFilter(decryptString(""), R.drawable.artfilter_malako, 1.0f, 1.0f, -0.05f));
                group.addFilter(new SketchFilter(decryptString(""), 1.0f, 0.03f, 1));
                group.addFilter(new OverlayFilter(decryptString(""), R.drawable.artfilter_fabric));
                group.addFilter(new TiltShiftFilter(decryptString(""), 2f, 2f));
                break;
            case 11:
                group.addFilter(new SketchFilter(decryptString(""), 2f, 0.01f, 1));
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
                group.addFilter(new TextureMaskFilter(decryptString(""), R.drawable.artfilter_water));
                group.addFilter(new ToneAdjustFilter(decryptString(""), R.drawable.lut_redblue));
                break;
            case 12:
                group.addFilter(new SketchFilter(decryptString(""), 1.5f, 0.03f, 2));
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
                group.addFilter(new ArtFilter(decryptString(""), 7));
                break;
            case 13:
                group.addFilter(new ToneAdjustFilter(decryptString(""), R.drawable.artfilter_vamvaki));
                group.addFilter(new ExposureFilter(decryptString("")));
                group.addFilter(new ToneCurveFilter(decryptString("")));
                group.addFilter(new SketchFilter(decryptString(""), 1.0f, 0.05f, 2));
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
                group.addFilter(new HighlightFilter(decryptString("")));

                group.addFilter(new PaperFilter(decryptString("")));
                group.addFilter(new SepiaFilter(decryptString("")));
                break;
            case 14:
                group.addFilter(new SaturationContrastFilter(decryptString("")));
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));

                group.addFilter(new OverlayBlendFilter(decryptString(""), R.drawable.art_filter_chalk));
                group.addFilter(new SketchFilter(decryptString(""), 14.0f, 0.03f, 1));
                group.addFilter(new InvertFilter(decryptString("")));
                group.addFilter(new EdgeFilter(decryptString("")));
                break;
            case 15:
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
                group.addFilter(new ToneAdjustFilter(decryptString(""), R.drawable.artfilter_vamvaki));
                group.addFilter(new SketchFilter(decryptString(""), 2f, 0f, 1));
                group.addFilter(new SoftLightFilter(decryptString("")));
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
                group.addFilter(new TexelOffsetFilter(decryptString("")));
                break;
            case 16:
                group.addFilter(new TiltShiftFilter(decryptString(""), 2f, 3f));
                group.addFilter(new ToneAdjustFilter(decryptString(""), R.drawable.artfilter_lut_malako));
                group.addFilter(new SketchFilter(decryptString(""), 2f, 0.03f, 1));
                group.addFilter(new TextureBlendFilter(decryptString(""), R.drawable.artfilter_paint));
                group.addFilter(new ContrastFilter(-4.0f, 1.0f));
            // Case 16 has no break and runs on into default, which only breaks, so it ends the
            // switch the same way the other cases do.
            default:
                break;
        }
        // Non-VIP users get one more filter on every style except the original one
        if (index != 0 && !VipManager.isVip()) {
            // This is added after the switch, so it blurs the finished style output rather than
            // any single stage. 10.0F is the blur size passed to the library filter.
            // VipManager.isVip() is read at build time, so a group built before the VIP state
            // changes keeps or lacks the blur until createStyleFilter is called again.
            group.addFilter(new jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter(10.0F));
        }
        // GPUImageFilterGroup extends GPUImageFilter, so the group can be returned under the base
        // type and used wherever a single filter is expected.
        return group;
    }

    // Base64-decodes the shader name, loads that shader and decrypts its source
    public static String decryptString(String encryptStr) {
        // Base64.DEFAULT accepts line breaks in the input. decode throws IllegalArgumentException
        // on malformed data, which propagates up through createStyleFilter. The decoded bytes
        // become the asset name through the platform default charset.
        String code = new String(Base64.decode(encryptStr, Base64.DEFAULT));
        // The order is fixed. The name must be decoded before loadShader can find the asset, and
        // desDecrypt runs on the loaded text, so the asset holds encrypted shader source rather
        // than plain shader code. App.getAppContext() supplies the context loadShader reads from.
        return CryptoUtils.desDecrypt(GPUImageFilter.loadShader(code, App.getAppContext()));
    }

}
