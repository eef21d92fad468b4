// Full-screen quad for three-plane YUV: each plane has its own texture coordinates, which crop
// that plane's row padding (width / stride).
attribute vec4 in_pos;
attribute vec2 in_tc_y;
attribute vec2 in_tc_u;
attribute vec2 in_tc_v;
varying vec2 v_tc_y;
varying vec2 v_tc_u;
varying vec2 v_tc_v;

void main() {
    gl_Position = in_pos;
    v_tc_y = in_tc_y;
    v_tc_u = in_tc_u;
    v_tc_v = in_tc_v;
}
