#version 150
uniform float opacity;
in vec2 uv;
out vec4 fragment;
void main() {
	float d = 1.0 - length(uv - 0.5) * 2.0;
	fragment = vec4(1.0, 0.7, 0.2, clamp(d, 0.0, 1.0) * opacity);
}
