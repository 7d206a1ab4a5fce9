#version 150
in vec3 vertex_position;
in vec2 vertex_texture;
uniform vec4 screen_bounds;
uniform vec4 element_bounds;
out vec2 uv;
void main() {
	uv = vertex_texture;
	vec2 p = element_bounds.xy + (vertex_position.xy * 0.5 + 0.5) * element_bounds.zw;
	gl_Position = vec4(screen_bounds.xy + p * screen_bounds.zw, vertex_position.z, 1.0);
}
