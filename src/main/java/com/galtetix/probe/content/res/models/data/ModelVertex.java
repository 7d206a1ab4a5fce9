package com.galtetix.probe.content.res.models.data;

import com.galtetix.editor.annotations.EditorIgnoreField;

import java.io.Serializable;
import java.nio.ByteBuffer;

import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3f;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * Model Vertex. Represents one position in model space (or, prior to transform, "mesh space"),
 * along with all the data that OpenGL needs to draw it.
 */
public class ModelVertex implements Serializable, Cloneable, Comparable<ModelVertex> {
	private static final long serialVersionUID = 2L;

	/**
	 * Per-component tolerance for equals; compareTo compares exactly, so two vertices can be equal
	 * here yet compare nonzero.
	 */
	public static final float EPSILON_EQUALITY = 0.00001f;

	/** Counter handing out consecutive vertex attribute indices. */
	private static int VERTEX_ATTRIBUTE_INDEX = 0;
	/** Vertex Attribute Index for the position property; @see #VERTEX_ATTRIBUTE_INDEX */
	public static final int VERTEX_ATTRIBUTE_INDEX_POSITION = VERTEX_ATTRIBUTE_INDEX++;
	/** Vertex Attribute Index for the normal property; @see #VERTEX_ATTRIBUTE_INDEX */
	public static final int VERTEX_ATTRIBUTE_INDEX_NORMAL = VERTEX_ATTRIBUTE_INDEX++;
	/** Vertex Attribute Index for the tangent property; @see #VERTEX_ATTRIBUTE_INDEX */
	public static final int VERTEX_ATTRIBUTE_INDEX_TANGENT = VERTEX_ATTRIBUTE_INDEX++;
	/** Vertex Attribute Index for the binormal property; @see #VERTEX_ATTRIBUTE_INDEX */
	public static final int VERTEX_ATTRIBUTE_INDEX_BINORMAL = VERTEX_ATTRIBUTE_INDEX++;
	/** Vertex Attribute Index for the texture property; @see #VERTEX_ATTRIBUTE_INDEX */
	public static final int VERTEX_ATTRIBUTE_INDEX_TEXTURE = VERTEX_ATTRIBUTE_INDEX++;
	/** Vertex Attribute Index for the boneWeight property; @see #VERTEX_ATTRIBUTE_INDEX */
	public static final int VERTEX_ATTRIBUTE_INDEX_BONEWEIGHT = VERTEX_ATTRIBUTE_INDEX++;
	/** Vertex Attribute Index #0 for the bone property; @see #VERTEX_ATTRIBUTE_INDEX */
	public static final int VERTEX_ATTRIBUTE_INDEX_BONE0 = VERTEX_ATTRIBUTE_INDEX++;
	/** Vertex Attribute Index #1 for the bone property; @see #VERTEX_ATTRIBUTE_INDEX */
	public static final int VERTEX_ATTRIBUTE_INDEX_BONE1 = VERTEX_ATTRIBUTE_INDEX++;

	/** Vertex Attribute Name for position, in GLSL; corresponds to {@link #VERTEX_ATTRIBUTE_INDEX_POSITION} */
	public static final String VERTEX_ATTRIBUTE_NAME_POSITION = "vertex_position";
	/** Vertex Attribute Name for normal, in GLSL; corresponds to {@link #VERTEX_ATTRIBUTE_INDEX_NORMAL} */
	public static final String VERTEX_ATTRIBUTE_NAME_NORMAL = "vertex_normal";
	/** Vertex Attribute Name for tangent, in GLSL; corresponds to {@link #VERTEX_ATTRIBUTE_INDEX_TANGENT} */
	public static final String VERTEX_ATTRIBUTE_NAME_TANGENT = "vertex_tangent";
	/** Vertex Attribute Name for binormal, in GLSL; corresponds to {@link #VERTEX_ATTRIBUTE_INDEX_BINORMAL} */
	public static final String VERTEX_ATTRIBUTE_NAME_BINORMAL = "vertex_binormal";
	/** Vertex Attribute Name for texture, in GLSL; corresponds to {@link #VERTEX_ATTRIBUTE_INDEX_TEXTURE} */
	public static final String VERTEX_ATTRIBUTE_NAME_TEXTURE = "vertex_texture";
	/** Vertex Attribute Name for boneWeight, in GLSL; corresponds to {@link #VERTEX_ATTRIBUTE_INDEX_BONEWEIGHT} */
	public static final String VERTEX_ATTRIBUTE_NAME_BONEWEIGHT = "vertex_boneweight";
	/** Vertex Attribute Name for bone #0, in GLSL; corresponds to {@link #VERTEX_ATTRIBUTE_INDEX_BONE0} */
	public static final String VERTEX_ATTRIBUTE_NAME_BONE0 = "vertex_boneA";
	/** Vertex Attribute Name for bone #1, in GLSL; corresponds to {@link #VERTEX_ATTRIBUTE_INDEX_BONE1} */
	public static final String VERTEX_ATTRIBUTE_NAME_BONE1 = "vertex_boneB";

	/** Number of bytes in a vector element (float) */
	public static final int VECTORF_ELEMENT_BYTES = 4;
	/** Number of bytes in a bone weight element (float) */
	public static final int BONEWEIGHT_ELEMENT_BYTES = VECTORF_ELEMENT_BYTES;
	/** Number of bytes in a bone (integer) */
	public static final int BONE_ELEMENT_BYTES = Integer.SIZE / Byte.SIZE;

	/**
	 * Components per attribute; these are also the size arguments passed to glVertexAttribPointer.
	 */
	public static final int VECTOR3_ELEMENT_COUNT = 3;
	public static final int VECTOR2_ELEMENT_COUNT = 2;
	public static final int BONEWEIGHT_ELEMENT_COUNT = 1;
	public static final int BONE_ELEMENT_COUNT = 1;

	/**
	 * 3 * 4 = 12, 2 * 4 = 8, 1 * 4 = 4 and 1 * 4 = 4 bytes.
	 */
	public static final int VECTOR3_BYTES_COUNT = VECTOR3_ELEMENT_COUNT * VECTORF_ELEMENT_BYTES;
	public static final int VECTOR2_BYTES_COUNT = VECTOR2_ELEMENT_COUNT * VECTORF_ELEMENT_BYTES;
	public static final int BONEWEIGHT_BYTES_COUNT = BONEWEIGHT_ELEMENT_COUNT * BONEWEIGHT_ELEMENT_BYTES;
	public static final int BONE_BYTES_COUNT = BONE_ELEMENT_COUNT * BONE_ELEMENT_BYTES;

	/**
	 * Byte offsets within one vertex: position 0, normal 12, tangent 24, binormal 36, texture 48,
	 * bone weight 56, bone0 60, bone1 64. getElements must write the fields in this same order.
	 */
	public static final int POSITION_BYTE_OFFSET = 0 * VECTORF_ELEMENT_BYTES;
	public static final int NORMAL_BYTE_OFFSET = POSITION_BYTE_OFFSET + VECTOR3_BYTES_COUNT;
	public static final int TANGENT_BYTE_OFFSET = NORMAL_BYTE_OFFSET + VECTOR3_BYTES_COUNT;
	public static final int BINORMAL_BYTE_OFFSET = TANGENT_BYTE_OFFSET + VECTOR3_BYTES_COUNT;
	public static final int TEXTURE_BYTE_OFFSET = BINORMAL_BYTE_OFFSET + VECTOR3_BYTES_COUNT;
	public static final int BONEWEIGHT_BYTE_OFFSET = TEXTURE_BYTE_OFFSET + VECTOR2_BYTES_COUNT;
	public static final int BONE0_BYTE_OFFSET = BONEWEIGHT_BYTE_OFFSET + BONEWEIGHT_BYTES_COUNT;
	public static final int BONE1_BYTE_OFFSET = BONE0_BYTE_OFFSET + BONE_BYTES_COUNT;

	/**
	 * Per vertex: 3 + 3 + 3 + 3 (position, normal, tangent, binormal) + 2 (texture) + 1 (weight) +
	 * 1 + 1 (bones) = 17. This literal is not derived from the counts above, so a layout change
	 * must update it by hand.
	 */
	public static final int ELEMENT_COUNT = 17;
	/**
	 * 17 * 4 = 68 bytes, which equals BONE1_BYTE_OFFSET (64) plus one 4-byte bone.
	 */
	public static final int STRIDE = ELEMENT_COUNT * VECTORF_ELEMENT_BYTES;

	private Point3f position;

	private Vector3f normal;

	@EditorIgnoreField
	private Vector3f tangent;
	@EditorIgnoreField
	private Vector3f binormal;

	private TexCoord2f texture;

	private float boneWeight;
	private int bone0;
	private int bone1;

	/**
	 * Defaults: position and texture at zero, normal +z, tangent +y, binormal +x, no bone weight,
	 * both bones 0.
	 */
	public ModelVertex() {
		position = new Point3f();
		normal = new Vector3f(0f, 0f, 1f);
		tangent = new Vector3f(0f, 1f, 0f);
		binormal = new Vector3f(1f, 0f, 0f);
		texture = new TexCoord2f();

		boneWeight = 0f;
		bone0 = 0;
		bone1 = 0;
	}

	/**
	 * Keeps the given objects rather than copies, so later changes to them change this vertex.
	 */
	public ModelVertex(Point3f position, Vector3f normal, Vector3f tangent, Vector3f binormal, TexCoord2f texture, int bone0, int bone1,
			float boneWeight)
	{
		this.position = position;
		this.normal = normal;
		this.tangent = tangent;
		this.binormal = binormal;
		this.texture = texture;

		this.bone0 = bone0;
		this.bone1 = bone1;
		this.boneWeight = boneWeight;
	}

	/**
	 * Returns the live object; setting its components edits this vertex in place, which the screen
	 * quads in ModelData rely on.
	 */
	public Point3f getPosition() {
		return position;
	}

	public void setPosition(Point3f position) {
		this.position = position;
	}

	public Vector3f getNormal() {
		return normal;
	}

	public void setNormal(Vector3f normal) {
		this.normal = normal;
	}

	public Vector3f getTangent() {
		return tangent;
	}

	public void setTangent(Vector3f tangent) {
		this.tangent = tangent;
	}

	public Vector3f getBinormal() {
		return binormal;
	}

	public void setBinormal(Vector3f binormal) {
		this.binormal = binormal;
	}

	public TexCoord2f getTexture() {
		return texture;
	}

	public void setTexture(TexCoord2f texture) {
		this.texture = texture;
	}

	public float getBoneWeight() {
		return boneWeight;
	}

	public void setBoneWeight(float boneWeight) {
		this.boneWeight = boneWeight;
	}

	public int getBone0() {
		return bone0;
	}

	public void setBone0(int bone0) {
		this.bone0 = bone0;
	}

	public int getBone1() {
		return bone1;
	}

	public void setBone1(int bone1) {
		this.bone1 = bone1;
	}

	/** Writes this vertex's data into the buffer at its current position. */
	public void getElements(ByteBuffer out) {

		// this must be in the same order
		// as the constants that specify byte offset
		// vert data: position, normal, tangent, binormal, texture, boneweight, boneindex0, boneindex1
		out.putFloat(position.x);
		out.putFloat(position.y);
		out.putFloat(position.z);

		out.putFloat(normal.x);
		out.putFloat(normal.y);
		out.putFloat(normal.z);

		out.putFloat(tangent.x);
		out.putFloat(tangent.y);
		out.putFloat(tangent.z);

		out.putFloat(binormal.x);
		out.putFloat(binormal.y);
		out.putFloat(binormal.z);

		out.putFloat(texture.x);
		// V is stored flipped: a texture y of 1 is written as 0, and 0 as 1.
		out.putFloat(1f - texture.y);

		out.putFloat(boneWeight);

		// Bones go in as 4-byte ints, filling the last 8 bytes; the whole call advances the buffer
		// by STRIDE, 68 bytes, in the buffer's byte order.
		out.putInt(bone0);
		out.putInt(bone1);

	}

	/**
	 * Copies component values into fresh objects, so the clone shares no vector with this vertex.
	 */
	public ModelVertex clone() {
		ModelVertex m = new ModelVertex();
		m.getPosition().set(position);
		m.getNormal().set(normal);
		m.getBinormal().set(binormal);
		m.getTangent().set(tangent);
		m.getTexture().set(texture);
		m.bone0 = bone0;
		m.bone1 = bone1;
		m.boneWeight = boneWeight;
		return m;
	}

	public boolean equals(Object obj) {
		if (obj != null && obj instanceof ModelVertex) {
			ModelVertex m = (ModelVertex) obj;

			if (m.position.epsilonEquals(position, EPSILON_EQUALITY) &&
					m.normal.epsilonEquals(normal, EPSILON_EQUALITY) &&
					m.tangent.epsilonEquals(tangent, EPSILON_EQUALITY) &&
					m.binormal.epsilonEquals(binormal, EPSILON_EQUALITY) &&
					m.texture.epsilonEquals(texture, EPSILON_EQUALITY) &&
					m.bone0 == this.bone0 &&
					m.bone1 == this.bone1 &&
					Math.abs(m.boneWeight - boneWeight) < EPSILON_EQUALITY)
				return true;

			return false;
		}

		return false;
	}

	/**
	 * Uses only the exactly compared bone indices, so vertices equal within the tolerance hash alike.
	 */
	public int hashCode() {
		return 31 * bone0 + bone1;
	}

	/**
	 * Lexicographic over position, normal, binormal, tangent, texture, bone weight, bone0, bone1;
	 * binormal is compared before tangent, unlike the buffer layout.
	 */
	public int compareTo(ModelVertex o) {
		if (position.x > o.position.x) return 1;
		if (position.x < o.position.x) return -1;
		if (position.y > o.position.y) return 1;
		if (position.y < o.position.y) return -1;
		if (position.z > o.position.z) return 1;
		if (position.z < o.position.z) return -1;

		if (normal.x > o.normal.x) return 1;
		if (normal.x < o.normal.x) return -1;
		if (normal.y > o.normal.y) return 1;
		if (normal.y < o.normal.y) return -1;
		if (normal.z > o.normal.z) return 1;
		if (normal.z < o.normal.z) return -1;

		if (binormal.x > o.binormal.x) return 1;
		if (binormal.x < o.binormal.x) return -1;
		if (binormal.y > o.binormal.y) return 1;
		if (binormal.y < o.binormal.y) return -1;
		if (binormal.z > o.binormal.z) return 1;
		if (binormal.z < o.binormal.z) return -1;

		if (tangent.x > o.tangent.x) return 1;
		if (tangent.x < o.tangent.x) return -1;
		if (tangent.y > o.tangent.y) return 1;
		if (tangent.y < o.tangent.y) return -1;
		if (tangent.z > o.tangent.z) return 1;
		if (tangent.z < o.tangent.z) return -1;

		if (texture.x > o.texture.x) return 1;
		if (texture.x < o.texture.x) return -1;
		if (texture.y > o.texture.y) return 1;
		if (texture.y < o.texture.y) return -1;

		if (boneWeight > o.boneWeight) return 1;
		if (boneWeight < o.boneWeight) return -1;
		if (bone0 > o.bone0) return 1;
		if (bone0 < o.bone0) return -1;
		if (bone1 > o.bone1) return 1;
		if (bone1 < o.bone1) return -1;

		return 0;
	}

	/**
	 * Enables each vertex attribute and binds its pointer into the currently bound vertex buffer.
	 */
	public static void enableAndBindAttributes() {
		// enable each of the attribute indices
		GL20.glEnableVertexAttribArray(ModelVertex.VERTEX_ATTRIBUTE_INDEX_POSITION);
		// Attribute indices come from the declaration-order counter: position 0, normal 1, tangent
		// 2, binormal 3, texture 4, bone weight 5, bone0 6, bone1 7. Reordering those declarations
		// renumbers them.
		GL20.glEnableVertexAttribArray(ModelVertex.VERTEX_ATTRIBUTE_INDEX_NORMAL);
		GL20.glEnableVertexAttribArray(ModelVertex.VERTEX_ATTRIBUTE_INDEX_TANGENT);
		GL20.glEnableVertexAttribArray(ModelVertex.VERTEX_ATTRIBUTE_INDEX_BINORMAL);
		GL20.glEnableVertexAttribArray(ModelVertex.VERTEX_ATTRIBUTE_INDEX_TEXTURE);
		GL20.glEnableVertexAttribArray(ModelVertex.VERTEX_ATTRIBUTE_INDEX_BONEWEIGHT);
		GL20.glEnableVertexAttribArray(ModelVertex.VERTEX_ATTRIBUTE_INDEX_BONE0);
		GL20.glEnableVertexAttribArray(ModelVertex.VERTEX_ATTRIBUTE_INDEX_BONE1);

		// bind each of the vertex buffer components
		GL20.glVertexAttribPointer(ModelVertex.VERTEX_ATTRIBUTE_INDEX_POSITION, ModelVertex.VECTOR3_ELEMENT_COUNT, GL11.GL_FLOAT, false, ModelVertex.STRIDE,
				ModelVertex.POSITION_BYTE_OFFSET);
		// Offsets are byte offsets into the buffer bound to GL_ARRAY_BUFFER when this runs, and a
		// bound VAO records these pointers.
		GL20.glVertexAttribPointer(ModelVertex.VERTEX_ATTRIBUTE_INDEX_NORMAL, ModelVertex.VECTOR3_ELEMENT_COUNT, GL11.GL_FLOAT, false, ModelVertex.STRIDE,
				ModelVertex.NORMAL_BYTE_OFFSET);
		GL20.glVertexAttribPointer(ModelVertex.VERTEX_ATTRIBUTE_INDEX_TANGENT, ModelVertex.VECTOR3_ELEMENT_COUNT, GL11.GL_FLOAT, false, ModelVertex.STRIDE,
				ModelVertex.TANGENT_BYTE_OFFSET);
		GL20.glVertexAttribPointer(ModelVertex.VERTEX_ATTRIBUTE_INDEX_BINORMAL, ModelVertex.VECTOR3_ELEMENT_COUNT, GL11.GL_FLOAT, false, ModelVertex.STRIDE,
				ModelVertex.BINORMAL_BYTE_OFFSET);
		GL20.glVertexAttribPointer(ModelVertex.VERTEX_ATTRIBUTE_INDEX_TEXTURE, ModelVertex.VECTOR2_ELEMENT_COUNT, GL11.GL_FLOAT, false, ModelVertex.STRIDE,
				ModelVertex.TEXTURE_BYTE_OFFSET);
		GL20.glVertexAttribPointer(ModelVertex.VERTEX_ATTRIBUTE_INDEX_BONEWEIGHT, ModelVertex.BONEWEIGHT_ELEMENT_COUNT, GL11.GL_FLOAT, false, ModelVertex.STRIDE,
				ModelVertex.BONEWEIGHT_BYTE_OFFSET);
		GL20.glVertexAttribPointer(ModelVertex.VERTEX_ATTRIBUTE_INDEX_BONE0, ModelVertex.BONE_ELEMENT_COUNT, GL11.GL_INT, false, ModelVertex.STRIDE,
				ModelVertex.BONE0_BYTE_OFFSET);
		GL20.glVertexAttribPointer(ModelVertex.VERTEX_ATTRIBUTE_INDEX_BONE1, ModelVertex.BONE_ELEMENT_COUNT, GL11.GL_INT, false, ModelVertex.STRIDE,
				ModelVertex.BONE1_BYTE_OFFSET);
	}

}
