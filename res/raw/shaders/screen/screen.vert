#version 150
in vec3 vertex_position;
in vec2 vertex_texture;
out vec2 uv;
void main() {
	uv = vertex_texture;
	gl_Position = vec4(vertex_position, 1.0);
}
