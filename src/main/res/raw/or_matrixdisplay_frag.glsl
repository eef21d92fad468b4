// Draws the texture. resolution is the texture size in pixels; coordinates are kept half a texel
// inside the edges so that bilinear filtering does not blend in the opposite border.
precision mediump float;

uniform sampler2D u_Texture;
uniform vec2 resolution;

varying vec2 v_TexCoord;

void main() {
    vec2 halfTexel = 0.5 / resolution;
    gl_FragColor = texture2D(u_Texture, clamp(v_TexCoord, halfTexel, 1.0 - halfTexel));
}
