#version 150

in vec4 vertexColor;

uniform vec4 ColorModulator;
uniform float UiTime;
uniform float UiPulse;

out vec4 fragColor;

// The vertex colour, brightened by a slow pulse of strength UiPulse.
void main() {
    vec4 color = vertexColor * ColorModulator;
    if (color.a == 0.0) {
        discard;
    }
    float pulse = 1.0 + UiPulse * 0.15 * sin(UiTime * 3.0);
    fragColor = vec4(color.rgb * pulse, color.a);
}
