#version 150
in vec3 vertex_position;
in vec3 vertex_normal;
uniform mat4 matrix_view;
uniform mat4 matrix_projection;
out vec3 normal;
void main() {
	normal = vertex_normal;
	gl_Position = matrix_projection * matrix_view * vec4(vertex_position, 1.0);
}
