// One pass of a separable Gaussian blur. weights holds the centre tap and the right half of the
// normalised kernel (radius + 1 entries, radius at most 25); offset is the step between taps in
// texture coordinates, horizontal in the first pass and vertical in the second.
precision mediump float;

uniform sampler2D u_Texture;
uniform float weights[26];
uniform int radius;
uniform vec2 offset;

varying vec2 v_TexCoord;

void main() {
    vec4 sum = texture2D(u_Texture, v_TexCoord) * weights[0];
    for (int i = 1; i <= 25; i++) {
        if (i > radius) {
            break;
        }
        vec2 delta = offset * float(i);
        sum += texture2D(u_Texture, v_TexCoord + delta) * weights[i];
        sum += texture2D(u_Texture, v_TexCoord - delta) * weights[i];
    }
    gl_FragColor = sum;
}
