#version 150

in vec3 Position;

out vec2 screenUv;

// The quad is given in clip space and covers the screen.
void main() {
    gl_Position = vec4(Position.xy, 0.0, 1.0);
    screenUv = Position.xy * 0.5 + 0.5;
}
