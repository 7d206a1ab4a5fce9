#version 150
in vec3 vertex_position;
in vec2 vertex_texture;
uniform vec4 screen_bounds;
uniform vec4 element_bounds;
uniform vec4 character_bounds;
uniform vec4 element_texture_bounds;
out vec2 uv;
void main() {
	uv = element_texture_bounds.xy + vertex_texture * element_texture_bounds.zw;
	vec2 p = element_bounds.xy + (character_bounds.xy + (vertex_position.xy * 0.5 + 0.5) * character_bounds.zw) * element_bounds.zw;
	gl_Position = vec4(screen_bounds.xy + p * screen_bounds.zw, vertex_position.z, 1.0);
}
