/*
 * Collects the raw resource ids of GLSL shader sources as named int constants, one vertex entry
 * and one fragment entry per program. Shader-building code can refer to them through this class.
 * Each id is the kind of value ShaderLoader.load reads into source text.
 */
package app.core.media.res;

import com.landaren.desktopportal.R;

/**
 * Raw resource ids of the GLSL sources used by the gpu filters and the Mana YUVA filter.
 */
public final class ShaderResources {
    public static final int filter_kawaseblur_vertex = R.raw.filter_kawaseblur_vertex;
    public static final int filter_kawaseblur_fragment = R.raw.filter_kawaseblur_fragment;
    public static final int filter_gaussianblur_vertex = R.raw.filter_gaussianblur_vertex;
    public static final int filter_gaussianblur_fragment = R.raw.filter_gaussianblur_fragment;
    public static final int filter_popup_vertex = R.raw.filter_popup_vertex;
    public static final int filter_popup_fragment = R.raw.filter_popup_fragment;
    public static final int filter_scale_vertex = R.raw.filter_scale_vertex;
    public static final int filter_scale_fragment = R.raw.filter_scale_fragment;
    public static final int criware_vertex = R.raw.criware_vertex;
    public static final int criware_fragment = R.raw.criware_fragment;

    /**
     * Never instantiated; only the constants are used.
     */
    private ShaderResources() {
    }
}
