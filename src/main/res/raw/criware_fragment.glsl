// Converts a CRI Mana frame to premultiplied RGBA over the background colour (back_rgb_*), which
// the framebuffer is cleared to and which blending (ONE, ONE_MINUS_SRC_ALPHA) composites under.
// - mColorConversion holds the Y, U and V columns of the BT.601/709/2020 matrix for
//   limited-range (video level) samples; is_not_movie_value marks full-range samples instead.
// - is_alpha_enable takes the opacity from the alpha plane, otherwise the frame is opaque.
// - is_effect_enable adds the effect movie (y1/u1/v1) on top of the movie's colour.
// - is_gama_enable blends with the background in linear light (gamma 2.2) rather than on the
//   gamma-encoded values.
precision mediump float;

uniform sampler2D y_tex;
uniform sampler2D u_tex;
uniform sampler2D v_tex;
uniform sampler2D a_tex;
uniform sampler2D y1_tex;
uniform sampler2D u1_tex;
uniform sampler2D v1_tex;
uniform mat3 mColorConversion;
uniform bool is_not_movie_value;
uniform bool is_effect_enable;
uniform bool is_alpha_enable;
uniform bool is_gama_enable;
uniform float back_rgb_r;
uniform float back_rgb_g;
uniform float back_rgb_b;

varying vec2 v_tc_y;
varying vec2 v_tc_u;
varying vec2 v_tc_v;
varying vec2 v_tc_a;
varying vec2 v_tc_y1;
varying vec2 v_tc_u1;
varying vec2 v_tc_v1;

vec3 toRgb(float y, float u, float v) {
    vec3 yuv = vec3(y, u, v);
    if (is_not_movie_value) {
        // Full range 0..255 squeezed to video levels (16..235 luma, 16..240 chroma).
        yuv = yuv * vec3(219.0 / 255.0, 224.0 / 255.0, 224.0 / 255.0) + 16.0 / 255.0;
    }
    yuv -= vec3(16.0 / 255.0, 0.5, 0.5);
    return clamp(mColorConversion * yuv, 0.0, 1.0);
}

void main() {
    vec3 color = toRgb(
        texture2D(y_tex, v_tc_y).r,
        texture2D(u_tex, v_tc_u).r,
        texture2D(v_tex, v_tc_v).r);
    if (is_effect_enable) {
        color = min(color + toRgb(
            texture2D(y1_tex, v_tc_y1).r,
            texture2D(u1_tex, v_tc_u1).r,
            texture2D(v1_tex, v_tc_v1).r), 1.0);
    }
    float alpha = is_alpha_enable ? texture2D(a_tex, v_tc_a).r : 1.0;
    vec3 premultiplied = color * alpha;
    if (is_gama_enable) {
        // The blend adds back * (1 - alpha); the rest of the linear-light mix is emitted here.
        vec3 back = vec3(back_rgb_r, back_rgb_g, back_rgb_b);
        vec3 linear = mix(pow(back, vec3(2.2)), pow(color, vec3(2.2)), alpha);
        premultiplied = max(pow(linear, vec3(1.0 / 2.2)) - back * (1.0 - alpha), 0.0);
    }
    gl_FragColor = vec4(premultiplied, alpha);
}
