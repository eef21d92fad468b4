// One pass of a separable Gaussian blur. weight holds the centre tap and one half of the
// normalised kernel (radius + 1 entries, radius at most 25); the texel offsets give the step
// between taps in texture coordinates, horizontal in one pass and vertical in the other.
precision mediump float;

uniform sampler2D u_Texture;
uniform float weight[26];
uniform int radius;
uniform float texelWidthOffsetLocation;
uniform float texelHeightOffset;

varying vec2 v_TexCoord;

void main() {
    vec2 offset = vec2(texelWidthOffsetLocation, texelHeightOffset);
    vec4 sum = texture2D(u_Texture, v_TexCoord) * weight[0];
    for (int i = 1; i <= 25; i++) {
        if (i > radius) {
            break;
        }
        vec2 delta = offset * float(i);
        sum += texture2D(u_Texture, v_TexCoord + delta) * weight[i];
        sum += texture2D(u_Texture, v_TexCoord - delta) * weight[i];
    }
    gl_FragColor = sum;
}
