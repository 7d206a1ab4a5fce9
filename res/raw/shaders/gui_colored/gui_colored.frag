#version 150
uniform vec4 element_color1;
uniform float element_flash;
in vec2 uv;
out vec4 fragment;
void main() {
	fragment = vec4(element_color1.rgb, element_color1.a * (1.0 - element_flash));
}
