// Full-screen quad for a decoder's external texture: the texture coordinate is mapped through the
// SurfaceTexture's transform matrix of the latched frame.
attribute vec4 a_Position;
attribute vec2 a_TexCoord;
uniform mat4 u_TransformMatrix;
varying vec2 v_TexCoord;

void main() {
    gl_Position = a_Position;
    v_TexCoord = (u_TransformMatrix * vec4(a_TexCoord, 0.0, 1.0)).xy;
}
