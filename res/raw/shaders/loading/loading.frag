#version 150
in vec2 uv;
out vec4 fragment;
void main() {
	fragment = vec4(0.05, 0.1 + 0.2 * uv.y, 0.3 + 0.4 * uv.y, 1.0);
}
