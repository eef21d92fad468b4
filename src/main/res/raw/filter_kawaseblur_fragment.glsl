// One Kawase blur pass: averages four taps placed diagonally radius pixels away from the current
// one (radius carries the half-pixel offset, e.g. 1.5, 2.5 ...), so that bilinear filtering blends
// four texels per tap. factor mixes from the unblurred original (0) to the blur (1).
precision mediump float;

uniform sampler2D u_Texture;
uniform sampler2D u_TextureOrigin;
uniform vec2 resolution;
uniform float radius;
uniform float factor;

varying vec2 v_TexCoord;

void main() {
    vec2 step = vec2(radius) / resolution;
    vec4 color = texture2D(u_Texture, v_TexCoord + vec2(-step.x, step.y));
    color += texture2D(u_Texture, v_TexCoord + vec2(step.x, step.y));
    color += texture2D(u_Texture, v_TexCoord + vec2(step.x, -step.y));
    color += texture2D(u_Texture, v_TexCoord + vec2(-step.x, -step.y));
    gl_FragColor = mix(texture2D(u_TextureOrigin, v_TexCoord), color * 0.25, clamp(factor, 0.0, 1.0));
}
