// Full-screen quad for a CRI Mana frame: Y, U, V and alpha planes of the movie and the Y, U and V
// planes of the effect movie, each with its own texture coordinates cropping the row padding.
attribute vec4 in_pos;
attribute vec2 in_tc_y;
attribute vec2 in_tc_u;
attribute vec2 in_tc_v;
attribute vec2 in_tc_a;
attribute vec2 in_tc_y1;
attribute vec2 in_tc_u1;
attribute vec2 in_tc_v1;
varying vec2 v_tc_y;
varying vec2 v_tc_u;
varying vec2 v_tc_v;
varying vec2 v_tc_a;
varying vec2 v_tc_y1;
varying vec2 v_tc_u1;
varying vec2 v_tc_v1;

void main() {
    gl_Position = in_pos;
    v_tc_y = in_tc_y;
    v_tc_u = in_tc_u;
    v_tc_v = in_tc_v;
    v_tc_a = in_tc_a;
    v_tc_y1 = in_tc_y1;
    v_tc_u1 = in_tc_u1;
    v_tc_v1 = in_tc_v1;
}
