#version 120
// One glass shard of the world menu: the menu snapshot (sampler2) over the tinted, shifted backdrop (sampler1).
uniform sampler2D sampler1;
uniform sampler2D sampler2;
uniform vec2 resolution;
uniform float tintAmount;
uniform float colorAmount;
uniform float distortionAmount;
uniform float opacity;
uniform float scatter;
uniform vec3 tintColor;
uniform vec2 fragmentVector;
uniform float lightPhase;
varying vec2 texCoord;

void main() {
    vec4 menu = texture2D(sampler2, texCoord);
    vec2 offset = fragmentVector * distortionAmount * scatter * 6.0;
    vec3 back = texture2D(sampler1, (gl_FragCoord.xy + offset) / resolution).rgb;
    back = mix(back, tintColor, colorAmount);
    back = mix(back, vec3(1.0), tintAmount);
    float light = 0.5 + 0.5 * sin(6.2831853 * (lightPhase + texCoord.x));
    vec3 color = mix(back, menu.rgb, menu.a) + light * 0.06 * scatter;
    gl_FragColor = vec4(color, max(menu.a, tintAmount) * opacity);
}
