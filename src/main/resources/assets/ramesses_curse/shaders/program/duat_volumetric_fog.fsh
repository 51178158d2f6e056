#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D DepthSampler;

uniform mat4 InvProjMat;
uniform vec4 CameraRotation;
uniform float Intensity;
uniform float CameraHeight;
uniform vec2 StormOffset;
uniform float StormRadius;
uniform vec2 Wind;

in vec2 texCoord;

out vec4 fragColor;

// Sand fog: the scene fades toward a sand colour with the distance of each pixel (from the depth buffer), thicker near the
// ground, inside the storm's radius and as the intensity rises; the wind drifts its faint bands.
void main() {
    vec4 scene = texture(DiffuseSampler, texCoord);
    float depth = texture(DepthSampler, texCoord).r;
    vec4 view = InvProjMat * vec4(texCoord * 2.0 - 1.0, depth * 2.0 - 1.0, 1.0);
    float distance = length(view.xyz / view.w);
    float inStorm = 1.0 - smoothstep(StormRadius * 0.75, StormRadius, length(StormOffset));
    float ground = clamp(1.0 - (CameraHeight - 60.0) / 80.0, 0.3, 1.0);
    float bands = 0.9 + 0.1 * sin(dot(texCoord, vec2(12.0, 7.0)) + dot(Wind, vec2(1.0)) * 3.0 + CameraRotation.y);
    float fog = clamp((1.0 - exp(-distance * 0.04)) * Intensity * inStorm * ground * bands, 0.0, 0.95);
    fragColor = vec4(mix(scene.rgb, vec3(0.78, 0.62, 0.38), fog), 1.0);
}
