#version 150
in vec3 vertex_position;
in vec3 vertex_normal;
in float vertex_boneA;
uniform mat4 matrix_view;
uniform mat4 matrix_projection;
uniform bool bones_supplied;
uniform mat4 bones[16];
out vec3 normal;
void main() {
	mat4 node = bones_supplied ? bones[int(vertex_boneA)] : mat4(1.0);
	normal = mat3(node) * vertex_normal;
	gl_Position = matrix_projection * matrix_view * node * vec4(vertex_position, 1.0);
}
