/*
 * Builds a point model on the GPU from a list of positions. Each point becomes a vertex with only
 * its position set, and it is given its own index, so index i draws point i. The vertex array,
 * vertex buffer and index buffer are created once in the constructor and are then only read
 * through the getters. The caller supplies the element type used for drawing. Any model data that
 * is current is unbound while the buffers are built and is restored afterwards.
 */
package com.galtetix.probe.content.res.models.data;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.vecmath.Tuple3f;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;

public class SimplePointModelData implements ModelData.GlModelData {

	/**
	 * OpenGL object names are fixed at construction. count is both the number of vertices and the
	 * number of indices.
	 */
	private final int vaoName, vboName, indicesName, type, count;

	public SimplePointModelData(int type, Tuple3f ... points) {
		ModelData.GlModelData oldData;
		// The current model is unbound so that the VAO and buffer bindings below do not disturb
		// it.
		if((oldData = ModelData.getCurrentModelData()) != null) {
			ModelData.useModelData(null);
		}

		this.type = type;
		count = points.length;
		// 68 bytes per vertex
		ByteBuffer vertexBuffer = BufferUtils.createByteBuffer(points.length * 68);
		// The index list is simply 0..n-1: with three points it holds 0, 1, 2.
		IntBuffer indexBuffer = BufferUtils.createIntBuffer(points.length);
		for(int x = 0 ; x < points.length ; x++) {
			ModelVertex vert = new ModelVertex();
			vert.getPosition().set(points[x]);
			vert.getElements(vertexBuffer);
			indexBuffer.put(x);
		}
		// Both buffers must be flipped before upload, so that GL reads from position 0 up to the
		// written limit.
		vertexBuffer.flip();
		indexBuffer.flip();

		//////////////////////////////////////////////////////
		// start VBO's
		vaoName = GL30.glGenVertexArrays();
		GL30.glBindVertexArray(vaoName);
		{
			vboName = GL15.glGenBuffers();
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboName);
			{
				GL15.glBufferData(GL15.GL_ARRAY_BUFFER, vertexBuffer, GL15.GL_STATIC_DRAW);
				// Attribute pointers are recorded into the VAO, so this call must come while both
				// the VAO and the vertex buffer are bound.
				ModelVertex.enableAndBindAttributes();
			}
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		}
		GL30.glBindVertexArray(0);

		//////////////////////////////////////////////////////
		// start index buffer
		indicesName = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesName);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indexBuffer, GL15.GL_STATIC_DRAW);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);

		// The previously current model is rebound only if one existed.
		if(oldData != null){ ModelData.useModelData(oldData); }
	}

	@Override
	public int getVaoName() {
		return vaoName;
	}

	@Override
	public int getVboName() {
		return vboName;
	}

	@Override
	public int getIndicesName() {
		return indicesName;
	}
	
	@Override
	public int getIndicesStart() {
		return 0;
	}

	@Override
	public int getIndicesCount() {
		// Each point is drawn once in index order, so the draw count equals the number of points
		// passed in.
		return count;
	}

	@Override
	public int getGlElementType() {
		return type;
	}

}
