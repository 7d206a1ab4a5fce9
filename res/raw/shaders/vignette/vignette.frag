#version 150
uniform float health_fraction;
in vec2 uv;
out vec4 fragment;
void main() {
	float edge = length(uv - 0.5) * 1.4;
	fragment = vec4(0.6, 0.0, 0.0, edge * edge * (1.0 - health_fraction) * 0.5);
}
