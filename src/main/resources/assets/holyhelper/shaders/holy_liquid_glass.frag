#version 120
// A rounded glass panel over the copied backdrop: tinted, lightly bent towards its edge, with an edge colour.
uniform sampler2D sampler1;
uniform vec2 resolution;
uniform vec4 rect;
uniform float cornerRadius;
uniform vec4 edgeColor;
uniform float hover;
uniform float tintAmount;
uniform float colorAmount;
uniform float distortionAmount;
uniform vec3 tintColor;
uniform float time;
varying vec2 texCoord;

float roundedBox(vec2 p, vec2 size, float radius) {
    vec2 q = abs(p) - size + radius;
    return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - radius;
}

void main() {
    vec2 p = gl_FragCoord.xy - (rect.xy + rect.zw * 0.5);
    float radius = min(cornerRadius, min(rect.z, rect.w) * 0.5);
    float d = roundedBox(p, rect.zw * 0.5, radius);
    float inside = 1.0 - smoothstep(-1.0, 0.5, d);
    if (inside <= 0.0) discard;
    float edge = 1.0 - smoothstep(0.0, max(radius, 1.0) * 1.5, -d);
    vec2 offset = -normalize(p + 0.001) * edge * distortionAmount * 8.0 + sin(time + p.yx * 0.05) * distortionAmount * 0.5;
    vec3 color = texture2D(sampler1, (gl_FragCoord.xy + offset) / resolution).rgb;
    color = mix(color, tintColor, colorAmount);
    color = mix(color, vec3(1.0), tintAmount * (0.6 + 0.4 * hover));
    color = mix(color, edgeColor.rgb, edge * 0.35 * edgeColor.a);
    gl_FragColor = vec4(color, inside);
}
