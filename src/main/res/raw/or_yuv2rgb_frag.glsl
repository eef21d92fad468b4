// Converts limited-range Y, U and V planes (one luminance texture each) to RGB. mColorConversion
// holds the Y, U and V columns of the BT.601, BT.709 or BT.2020 matrix.
precision mediump float;

uniform sampler2D y_tex;
uniform sampler2D u_tex;
uniform sampler2D v_tex;
uniform mat3 mColorConversion;

varying vec2 v_tc_y;
varying vec2 v_tc_u;
varying vec2 v_tc_v;

void main() {
    vec3 yuv = vec3(
        texture2D(y_tex, v_tc_y).r - 16.0 / 255.0,
        texture2D(u_tex, v_tc_u).r - 0.5,
        texture2D(v_tex, v_tc_v).r - 0.5);
    gl_FragColor = vec4(clamp(mColorConversion * yuv, 0.0, 1.0), 1.0);
}
