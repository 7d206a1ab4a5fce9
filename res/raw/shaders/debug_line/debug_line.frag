#version 150
out vec4 fragment;
void main() {
	fragment = vec4(0.2, 1.0, 0.2, 1.0);
}
