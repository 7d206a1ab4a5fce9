/*
 * Holds an indexed triangle mesh, as vertex and triangle arrays, and uploads it to OpenGL as
 * library data. uploadDataToLibrary packs the vertices and triangle indices into buffers and
 * creates a VAO, a vertex buffer and an index buffer. removeDataFromLibrary frees them again. The
 * name fields hold -1 whenever nothing is uploaded. The setters clear library data before they
 * swap arrays. The GL name getters call getLibraryDataName before they read the fields.
 */
package com.galtetix.probe.content.res.models.data;

import com.galtetix.editor.annotations.EditorIgnoreField;
import com.galtetix.probe.content.res.LibraryUploadingDataDefinition;
import com.galtetix.probe.content.res.ResUtil;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;

public class TriangleModelDataDefinition extends LibraryUploadingDataDefinition implements ModelData.GlModelData {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * This value is returned by uploadDataToLibrary when the buffers were created without a GL
	 * error.
	 */
	public static final int LIBRARY_MODEL_PART_SUCCESS = 0;
	
	private ModelVertex[] vertices;
	private ModelTriangle[] triangles;
	
	@EditorIgnoreField
	private int vaoName = -1, vboName = -1, indicesName = -1;

	public TriangleModelDataDefinition() {
		super();
		vertices = new ModelVertex[0];
		triangles = new ModelTriangle[0];
	}
	
	public TriangleModelDataDefinition(ModelVertex[] vertices, ModelTriangle[] triangles) {
		super();
		this.vertices = vertices;
		this.triangles = triangles;
	}

	public ModelVertex[] getVertices() {
		return vertices;
	}

	protected void setVertices(ModelVertex[] vertices) {
		// Uploaded buffers were built from the old arrays, so library data is cleared before the
		// arrays are replaced.
		clearLibraryData();
		this.vertices = vertices;
	}

	public ModelTriangle[] getTriangles() {
		return triangles;
	}

	protected void setTriangles(ModelTriangle[] triangles) {
		clearLibraryData();
		this.triangles = triangles;
	}

	@Override
	protected int uploadDataToLibrary() {
		// At least three vertices and one triangle are required. Otherwise no GL object is created
		// and LIBRARY_UPLOAD_NO_DATA is returned.
		if(vertices == null || vertices.length < 3 || triangles == null || triangles.length < 1){
			return LIBRARY_UPLOAD_NO_DATA;
		}
		// Any pending error is cleared first, so the check after upload reports only errors from
		// these calls.
		ResUtil.clearGlError();

		// save current gl model to restore later
		ModelData.GlModelData oldData;
		if((oldData = ModelData.getCurrentModelData()) != null){ 
			ModelData.useModelData(null); 
		}

		// fill vbo data (68 bytes per vertex)
		ByteBuffer vertexBuffer = BufferUtils.createByteBuffer(vertices.length * 68);
		for(ModelVertex v : vertices){ v.getElements(vertexBuffer); }
		vertexBuffer.flip();

		// fill index data
		IntBuffer indexBuffer = BufferUtils.createIntBuffer(3 * triangles.length);
		// Each triangle writes three indices, which matches the 3 * triangles.length capacity:
		// four triangles give 12 ints.
		for(ModelTriangle m : triangles){ m.addElements(indexBuffer); }
		indexBuffer.flip();

		// start VBO's
		vaoName = GL30.glGenVertexArrays();
		GL30.glBindVertexArray(vaoName);
		{
			vboName = GL15.glGenBuffers();
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboName);
			{
				GL15.glBufferData(GL15.GL_ARRAY_BUFFER, vertexBuffer, GL15.GL_STATIC_DRAW);
				// Attribute pointers are stored in the VAO, so they must be set while both the VAO
				// and the vertex buffer are bound.
				ModelVertex.enableAndBindAttributes();
			}
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		}
		// The VAO is unbound before the element buffer is bound. The index buffer is therefore not
		// part of the VAO state and is exposed separately through getIndicesName.
		GL30.glBindVertexArray(0);

		// start index buffer
		indicesName = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesName);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indexBuffer, GL15.GL_STATIC_DRAW);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);

		// On a GL error, every object created here is deleted and its name reset to -1, and the
		// prior model is rebound.
		if(ResUtil.getGlError(this)){
			deleteBuffers();
			ModelData.useModelData(oldData);
			return LIBRARY_UPLOAD_ERROR;
		}

		if(oldData != null){ ModelData.useModelData(oldData); }
		return LIBRARY_MODEL_PART_SUCCESS;
	}

	@Override
	protected boolean removeDataFromLibrary() {
		// If this mesh is current, it is unbound before its buffers are deleted.
		if(ModelData.getCurrentModelData() == this){
			ModelData.useModelData(null);
		}
		deleteBuffers();
		return true;
	}
	
	/**
	 * Resetting the names to -1 marks the mesh as not uploaded.
	 */
	private void deleteBuffers(){
		GL30.glDeleteVertexArrays(vaoName);
		GL15.glDeleteBuffers(vboName);
		GL15.glDeleteBuffers(indicesName);
		vaoName = -1;
		vboName = -1;
		indicesName = -1;
	}
	
	@Override
	public int getVaoName() {
		// The result of getLibraryDataName is discarded. The call is made only for its effect
		// before vaoName is read.
		getLibraryDataName();
		return vaoName;
	}
	
	@Override
	public int getVboName() {
		getLibraryDataName();
		return vboName;
	}
	
	@Override
	public int getIndicesName() {
		getLibraryDataName();
		return indicesName;
	}
	
	@Override
	public int getIndicesStart() {
		return 0;
	}
	
	@Override
	public int getIndicesCount() {
		// The count comes from the triangle array, three indices per triangle, and not from the
		// uploaded buffer.
		return triangles.length * 3;
	}

	@Override
	public int getGlElementType() {
		return GL11.GL_TRIANGLES;
	}
	
}
