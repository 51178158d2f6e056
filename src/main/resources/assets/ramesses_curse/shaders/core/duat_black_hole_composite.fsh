#version 150

in vec2 screenUv;

uniform float EffectTime;
uniform float Intensity;
uniform float CollapseProgress;
uniform float Engulf;
uniform float Visible;
uniform vec2 LensScreenCenter;
uniform vec2 LensScreenRadius;

out vec4 fragColor;

// Without the post chain: a dark disc blended over the lens, with a faint glowing rim, and the screen darkened as the hole engulfs the camera.
void main() {
    float d = length((screenUv - LensScreenCenter) / max(LensScreenRadius, vec2(0.0001)));
    float core = (1.0 - smoothstep(0.35, 0.5, d)) * Visible;
    float rim = (1.0 - smoothstep(0.0, 0.12, abs(d - 0.55))) * Visible * (0.6 + 0.4 * sin(EffectTime * 4.0));
    float alpha = clamp(max(core, rim * 0.5) * Intensity * (1.0 - CollapseProgress) + Engulf * 0.85, 0.0, 1.0);
    vec3 color = mix(vec3(0.0), vec3(0.55, 0.25, 0.8), rim * (1.0 - core));
    fragColor = vec4(color, alpha);
}
