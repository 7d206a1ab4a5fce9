/*
 * Parses a text JMS model file into a ModelDefinition. readModelFromJmsFile reads the sections in
 * a fixed order: header, nodes, materials, locations, regions, vertices and triangles, each led by
 * a count line. It hands each section to a reader that consumes exactly that section's lines from
 * the shared Scanner, so the next count token is where it expects. It then splits the triangles
 * into one part per material, giving each part its own compacted vertex array, and stores the
 * parts, locations, nodes and checksum on the model.
 */
package com.galtetix.probe.content.res.models;

import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.models.data.ModelTriangle;
import com.galtetix.probe.content.res.models.data.ModelVertex;
import com.galtetix.probe.content.res.models.data.TriangleModelDataDefinition;
import com.galtetix.probe.editor.registry.GameEditorTypeRegistry;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.util.IDString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import javax.vecmath.Point3f;
import javax.vecmath.Quat4f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3f;

public class JmsUtilities {
	/**
	 * The file's first token must equal this value; any other value aborts the read with an
	 * IOException before anything is stored.
	 */
	public static final int JMS_VERSION = 8200;
	public static final String JMS_EXTENSION = "jms";
	
	private static final String ERROR_WRONG_CHECKSUM = "Wrong jms checksum on file %s: expected %d but got %d";
	private static final String ERROR_WRONG_JMS_VERSION = "Wrong jms version on file %s: expected %d but got %d";
	private static final String ERROR_WRONG_NODE_COUNT = "Wrong node count on file %s: expected %d but got %d";
	
	public static boolean readModelFromJmsFile(ModelDefinition dataHolder, File f) throws IOException {
		int modelNodeCount = -1;
		int modelPermutationCount = -1;
		long modelChecksum = -1;
		if (modelPermutationCount == 0) {
			return false;
		}
		
		ModelNodeDefinition[] nodes = null;
		
		int idx = 0;
		Scanner jms = new Scanner(f);
		// The scanner is closed in the finally block whether parsing returns normally or throws.
		try {
		int version = jms.nextInt();
		if (version != JMS_VERSION) {
			throw new IOException(String.format(ERROR_WRONG_JMS_VERSION, f.getName(), JMS_VERSION, version));
		}
		long checksum = jms.nextLong();
		if (modelChecksum == -1 ) {
			modelChecksum = checksum;
		} else {
			if (modelChecksum != checksum) {
				throw new IOException(String.format(ERROR_WRONG_CHECKSUM, f.getName(), modelChecksum, checksum));
			}
		}
		int nodeCount = jms.nextInt();
		// nextInt leaves the scanner on the count line, so this nextLine consumes the rest of it;
		// without it the first name read by nextLine would be that empty remainder. Every count
		// read below is paired the same way.
		jms.nextLine();
		if (modelNodeCount != -1) {
			if (modelNodeCount != nodeCount) {
				throw new IOException(String.format(ERROR_WRONG_NODE_COUNT, f.getName(), modelNodeCount, nodeCount));
			}
			for (int i = 0; i < nodeCount; i++) {
				jms.nextLine();
			}
		} else {
			modelNodeCount = nodeCount;
			nodes = new ModelNodeDefinition[nodeCount];
			readNodes(jms, nodeCount, nodes);
		}
		int materialCount = jms.nextInt();
		jms.nextLine();
		
		@SuppressWarnings("unchecked")
		ExternalReference<MaterialDefinition>[] materials = new ExternalReference[materialCount];
		readMaterials(jms, materialCount, materials);
		
		int locationCount = jms.nextInt();
		jms.nextLine();
		ModelLocationDefinition[] locations = new ModelLocationDefinition[locationCount];
		readLocations(jms, locationCount, locations);
		
		int regionCount = jms.nextInt();
		jms.nextLine();
		// region lines are skipped
		for (int i = 0; i < regionCount; i++) {
			jms.nextLine();
		}
		
		int vertexCount = jms.nextInt();
		jms.nextLine();
		ModelVertex[] vertices = new ModelVertex[vertexCount];
		readVertices(jms, vertexCount, vertices);
		
		int triangleCount = jms.nextInt();
		jms.nextLine();
		ModelTriangle[] triangles = new ModelTriangle[triangleCount];
		int[] triangleMaterials = new int[triangleCount];
		readTriangles(jms, triangleCount, triangles, triangleMaterials);
		
		// There is one part per material, in material order, so parts[i] pairs with materials[i].
		ModelPartDefinition[] parts = new ModelPartDefinition[materialCount];
		
		// group triangles and their vertices by material, re-indexing vertices per group
		ArrayList<ModelTriangle>[] tris = new ArrayList[materialCount];
		ArrayList<ModelVertex>[] verts = new ArrayList[materialCount];
		for (int i = 0; i < triangleCount; i++) {
			if (tris[triangleMaterials[i]] == null) {
				tris[triangleMaterials[i]] = new ArrayList<ModelTriangle>();	
			}
			tris[triangleMaterials[i]].add(triangles[i]);
			
			if (verts[triangleMaterials[i]] == null) {
				verts[triangleMaterials[i]] = new ArrayList<ModelVertex>();	
			}
			// The whole-file indices are read before the setIndex calls below overwrite them on
			// this same triangle object, which is also the object already added to the group list.
			ModelVertex v1 = vertices[triangles[i].getIndex1()];
			ModelVertex v2 = vertices[triangles[i].getIndex2()];
			ModelVertex v3 = vertices[triangles[i].getIndex3()];
			
			int vi;
			
			// indexOf and contains go by ModelVertex equality, so equal vertices share one slot in
			// the group; a new vertex is cloned and gets the next slot. Example: triangles (5,6,7)
			// then (6,7,8) in one group become (0,1,2) then (1,2,3).
			vi = verts[triangleMaterials[i]].indexOf(v1);
			if (vi == -1) {
				verts[triangleMaterials[i]].add(v1.clone());
				vi = verts[triangleMaterials[i]].size()-1;
			}
			triangles[i].setIndex1(vi);
			
			vi = verts[triangleMaterials[i]].indexOf(v2);
			if (!verts[triangleMaterials[i]].contains(v2)) {
				verts[triangleMaterials[i]].add(v2.clone());
				vi = verts[triangleMaterials[i]].size()-1;
			}
			triangles[i].setIndex2(vi);
			
			vi = verts[triangleMaterials[i]].indexOf(v3);
			if (!verts[triangleMaterials[i]].contains(v3)) {
				verts[triangleMaterials[i]].add(v3.clone());
				vi = verts[triangleMaterials[i]].size()-1;
			}
			triangles[i].setIndex3(vi);
		}
		
		// A material that no triangle uses gets a part with empty data.
		for (int i = 0; i < materialCount; i++) {
			if (tris[i] == null) {
				tris[i] = new ArrayList<ModelTriangle>();
				verts[i] = new ArrayList<ModelVertex>();
			}
			ModelTriangle[] t = tris[i].toArray(new ModelTriangle[tris[i].size()]);
			ModelVertex[] v = verts[i].toArray(new ModelVertex[verts[i].size()]);
			TriangleModelDataDefinition m = new TriangleModelDataDefinition(v, t);
			parts[i] = new ModelPartDefinition();
			parts[i].setMaterial(materials[i]);
			parts[i].setLocalData(m);
		}
		
		// setNodes runs after parts and locations are stored and throws for fewer than 1 or more
		// than 16 nodes, so in that case the model keeps the new parts and locations but not the
		// new nodes or checksum.
		dataHolder.setParts(parts);
		dataHolder.setLocations(locations);
		dataHolder.setNodes(nodes);
		dataHolder.setJmsChecksum(modelChecksum);
		
		return true;
		} finally {
			jms.close();
		}
	}

	/**
	 * Each node is a name line, then a line with the first child index, the next sibling index, a
	 * rotation quaternion (x y z w) and a translation (x y z). Parents start at -1 and are filled
	 * in by a second pass, because a child index can point to a node that has not been read yet.
	 */
	public static void readNodes(Scanner jms, int nodeCount, ModelNodeDefinition[] nodes) {
		for (int i = 0; i < nodeCount; i++) {
			String nodeName = jms.nextLine();
			int firstChild = jms.nextInt();
			int firstSibling = jms.nextInt();
			Quat4f rotation = new Quat4f(jms.nextFloat(), jms.nextFloat(), jms.nextFloat(), jms.nextFloat());
			Vector3f translation = new Vector3f(jms.nextFloat(), jms.nextFloat(), jms.nextFloat());
			nodes[i] = new ModelNodeDefinition(new IDString(nodeName), -1, new ExTransform(translation, rotation), firstChild, firstSibling);
			jms.nextLine();
		}
		// Walks each node's child chain through the sibling links and sets this node as the parent
		// of every child. Example: node 0 with first child 1, node 1 with sibling 2 and node 2
		// with sibling -1 gives nodes 1 and 2 the parent 0; a node reached by no chain keeps -1.
		for (int nodeIndex = 0; nodeIndex < nodeCount; nodeIndex++) {
			ModelNodeDefinition node = nodes[nodeIndex];
			int childIndex = node.getFirstChildIndex();
			while (childIndex != -1) {
				ModelNodeDefinition childNode = nodes[childIndex];
				childNode.setParentNodeIndex(nodeIndex);
				childIndex = childNode.getNextSiblingIndex();
			}
		}
	}
	
	/**
	 * Each material is a name line followed by one more line that is skipped; the name becomes an
	 * external reference that is resolved through the editor type registry.
	 */
	public static void readMaterials(Scanner jms, int materialCount, ExternalReference<MaterialDefinition>[] materials) {
		for (int i = 0; i < materialCount; i++) {
			String name = jms.nextLine();
			materials[i] = new ExternalReference<MaterialDefinition>(name, MaterialDefinition.class, GameEditorTypeRegistry.getInstance());
			jms.nextLine();
		}
	}
	
	/**
	 * Each location is a name line, then a line with a parent name, a parent node index, a
	 * rotation (x y z w), a translation (x y z) and a scale; the parent name and scale are read
	 * only to move past them.
	 */
	private static void readLocations(Scanner jms, int locationCount, ModelLocationDefinition[] locations) {
		for (int i = 0; i < locationCount; i++) {
			String name = jms.nextLine();
			@SuppressWarnings("unused")
			String parentName = jms.next();
			int parentIndex = jms.nextInt();
			Quat4f rotation = new Quat4f(jms.nextFloat(), jms.nextFloat(), jms.nextFloat(), jms.nextFloat());
			Vector3f translation = new Vector3f(jms.nextFloat(), jms.nextFloat(), jms.nextFloat());
			
			@SuppressWarnings("unused")
			float scale = jms.nextFloat();
			
			locations[i] = new ModelLocationDefinition(new IDString(name), parentIndex, new ExTransform(translation, rotation));
			jms.nextLine();
		}
	}

	/**
	 * Each vertex line holds bone0, the position, the normal, bone1, a bone weight and texture u
	 * v, followed by one more token that is discarded.
	 */
	private static void readVertices(Scanner jms, int vertexCount, ModelVertex[] vertices) {
		for (int i = 0; i < vertexCount; i++) {
			int bone0 = jms.nextInt();
			Point3f position = new Point3f(jms.nextFloat(), jms.nextFloat(), jms.nextFloat());
			Vector3f normal = new Vector3f(jms.nextFloat(), jms.nextFloat(), jms.nextFloat());
			// Normalizing gives stored normals unit length, whatever their length in the file.
			normal.normalize();
			int bone1 = jms.nextInt();
			float boneWeight = jms.nextFloat();
			TexCoord2f texture = new TexCoord2f(jms.nextFloat(), jms.nextFloat());
			jms.next();
			// The two extra vectors are created as zero vectors; nothing in this reader fills
			// them.
			ModelVertex vertex = new ModelVertex(position, normal, new Vector3f(), new Vector3f(), texture, bone0, bone1, boneWeight);
			vertices[i] = vertex;
			jms.nextLine();
		}
	}

	/**
	 * vertexCount here receives the triangle count. Each line's first token is discarded, then a
	 * material index and three indices into the whole-file vertex array are read; the material
	 * goes into the parallel triangleMaterials array at the same position.
	 */
	private static void readTriangles(Scanner jms, int vertexCount, ModelTriangle[] triangles, int[] triangleMaterials) {
		for (int i = 0; i < vertexCount; i++) {
			jms.next();
			int material = jms.nextInt();
			int v1 = jms.nextInt(), v2 = jms.nextInt(), v3 = jms.nextInt();
			ModelTriangle tri = new ModelTriangle(v1, v2, v3);
			triangles[i] = tri;
			triangleMaterials[i] = material;
			jms.nextLine();
		}
	}
}
