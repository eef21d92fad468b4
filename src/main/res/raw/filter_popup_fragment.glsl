// Popup panel rising from the bottom edge: inside it the blurred texture (u_Texture) is shown,
// above it the scene (u_Texture2). factor is the panel height as a fraction of the surface height
// (0 hides it), radius rounds the panel's two top corners, in pixels; resolution is the surface size.
precision mediump float;

uniform sampler2D u_Texture;
uniform sampler2D u_Texture2;
uniform vec2 resolution;
uniform float factor;
uniform float radius;

varying vec2 v_TexCoord;

void main() {
    vec2 p = v_TexCoord * resolution;
    float top = factor * resolution.y;
    // Distance from the panel's top edge, measured from the corner centres near the sides.
    vec2 corner = vec2(clamp(p.x, radius, resolution.x - radius), top - radius);
    float d = p.y > corner.y ? length(p - corner) : 0.0;
    float inside = 1.0 - smoothstep(radius - 0.5, radius + 0.5, d);
    gl_FragColor = mix(texture2D(u_Texture2, v_TexCoord), texture2D(u_Texture, v_TexCoord), inside);
}
