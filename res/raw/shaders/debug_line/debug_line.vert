#version 150
in vec3 vertex_position;
uniform mat4 matrix_view;
uniform mat4 matrix_projection;
void main() {
	gl_Position = matrix_projection * matrix_view * vec4(vertex_position, 1.0);
}
