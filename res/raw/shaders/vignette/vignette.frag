#version 150
uniform float warmth;
in vec2 uv;
out vec4 fragment;
void main() {
	float edge = length(uv - 0.5) * 1.4;
	fragment = vec4(0.6, 0.0, 0.0, edge * edge * warmth * 0.5);
}
