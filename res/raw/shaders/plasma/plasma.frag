#version 150
uniform float plasma_animation_scale_1;
uniform float plasma_animation_scale_2;
uniform vec4 plasma_color;
in vec2 uv;
out vec4 fragment;
void main() {
	float v = sin(uv.x * 10.0 + plasma_animation_scale_1 * 6.0) + sin(uv.y * 10.0 + plasma_animation_scale_2 * 4.0);
	fragment = vec4(plasma_color.rgb * (0.5 + 0.25 * v), 1.0);
}
