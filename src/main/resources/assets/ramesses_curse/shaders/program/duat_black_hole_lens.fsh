#version 150

uniform sampler2D DiffuseSampler;

uniform float EffectTime;
uniform float Intensity;
uniform float CollapseProgress;
uniform float Engulf;
uniform float Visible;
uniform vec2 LensScreenCenter;
uniform vec2 LensScreenRadius;

in vec2 texCoord;

out vec4 fragColor;

// Gravitational lens: the scene around the hole is pulled toward its centre, the centre is black, and the whole screen
// darkens as the hole engulfs the camera.
void main() {
    vec2 offset = (texCoord - LensScreenCenter) / max(LensScreenRadius, vec2(0.0001));
    float d = length(offset);
    float strength = Intensity * Visible * (1.0 - CollapseProgress);
    float bend = strength * 0.35 / max(d * d, 0.05);
    vec2 uv = texCoord - (texCoord - LensScreenCenter) * clamp(bend, 0.0, 0.9);
    vec3 scene = texture(DiffuseSampler, uv).rgb;
    float horizon = (1.0 - smoothstep(0.3, 0.45, d)) * strength;
    float ring = (1.0 - smoothstep(0.0, 0.08, abs(d - 0.5))) * strength * (0.7 + 0.3 * sin(EffectTime * 5.0));
    vec3 color = mix(scene, vec3(0.0), horizon) + vec3(0.6, 0.35, 0.9) * ring * 0.4;
    fragColor = vec4(mix(color, vec3(0.0), Engulf * 0.85), 1.0);
}
