#version 150
in vec3 vertex_position;
in vec2 vertex_texture;
uniform mat4 matrix_model;
uniform mat4 matrix_view;
uniform mat4 matrix_projection;
out vec2 uv;
void main() {
	uv = vertex_texture;
	gl_Position = matrix_projection * matrix_view * matrix_model * vec4(vertex_position, 1.0);
}
