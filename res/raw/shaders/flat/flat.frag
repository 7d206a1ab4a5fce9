#version 150
uniform vec4 flat_color;
in vec3 normal;
out vec4 fragment;
void main() {
	float light = 0.6 + 0.4 * abs(normalize(normal).z);
	fragment = vec4(flat_color.rgb * light, flat_color.a);
}
