// One Kawase blur pass: averages four taps placed diagonally radius pixels away from the
// current one (radius already carries the half-pixel offset, e.g. 1.5, 2.5, 4.5 ...), so that
// bilinear filtering blends four texels per tap. resolution is the render size in pixels.
precision mediump float;

uniform sampler2D u_Texture;
uniform vec2 resolution;
uniform float radius;

varying vec2 v_TexCoord;

void main() {
    vec2 step = vec2(radius) / resolution;
    vec4 color = texture2D(u_Texture, v_TexCoord + vec2(-step.x, step.y));
    color += texture2D(u_Texture, v_TexCoord + vec2(step.x, step.y));
    color += texture2D(u_Texture, v_TexCoord + vec2(step.x, -step.y));
    color += texture2D(u_Texture, v_TexCoord + vec2(-step.x, -step.y));
    gl_FragColor = color * 0.25;
}
