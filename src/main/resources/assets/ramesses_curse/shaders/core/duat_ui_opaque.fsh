#version 150

in vec4 vertexColor;

uniform vec4 ColorModulator;
uniform float UiTime;
uniform float UiPulse;

out vec4 fragColor;

// As duat_ui, always opaque.
void main() {
    vec4 color = vertexColor * ColorModulator;
    float pulse = 1.0 + UiPulse * 0.15 * sin(UiTime * 3.0);
    fragColor = vec4(color.rgb * pulse, 1.0);
}
