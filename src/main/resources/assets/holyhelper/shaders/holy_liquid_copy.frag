#version 120
// Copies the bound backdrop texture as it is.
uniform sampler2D sampler1;
varying vec2 texCoord;

void main() {
    gl_FragColor = vec4(texture2D(sampler1, texCoord).rgb, 1.0);
}
