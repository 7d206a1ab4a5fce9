#version 150
uniform sampler2D element_texture;
uniform vec4 element_color1;
in vec2 uv;
out vec4 fragment;
void main() {
	fragment = texture(element_texture, uv) * element_color1;
}
