package com.galtetix.probe.content.res.models.data;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;

/** Main model data static class. */
public class ModelData {
	
	/** Opengl-dependent data interface for referencing one model */
	public static interface GlModelData {
		/** Retrieves the vertex array object capturing the context of 
		 * this model; the active buffers, the index source, and the 
		 * vertex attributes. */
		int getVaoName();
		
		/** Retrieves the vertex buffer object name for this data set. */
		int getVboName();
		
		/** Retrieves the indices buffer object name for this data set. */
		int getIndicesName();
		
		/** The index at which our indices begin in the model's indices block. */
		int getIndicesStart();
		
		/** The quantity of indices contained in this data set, in the indices block. */
		int getIndicesCount();
		
		/** Returns the GL type identifier for the indexed element. */
		int getGlElementType();
		
		/**
		 * Interface fields are implicitly public static final, so this one is always null and
		 * separate from the private field useModelData tracks.
		 */
		ModelData currentModelData = null;
	}

	public static final GlModelData SCREEN_SIZE_QUAD_Z0;
	public static final GlModelData SCREEN_SIZE_QUAD_Z1;
	public static final GlModelData SCREEN_SIZE_QUAD_ZNEG1;
	static {
		
		// at z=0
		ModelVertex[] unitQuadVerts = new ModelVertex[4];
		unitQuadVerts[0] = new ModelVertex();
		unitQuadVerts[0].getPosition().set(-1, 1, 0);
		// ModelVertex.getElements stores 1 - y, so this V of 1 reaches the buffer as 0.
		unitQuadVerts[0].getTexture().set( 0, 1 );
		
		unitQuadVerts[1] = new ModelVertex();
		unitQuadVerts[1].getPosition().set(-1,-1, 0);
		unitQuadVerts[1].getTexture().set( 0, 0 );
		
		unitQuadVerts[2] = new ModelVertex();
		unitQuadVerts[2].getPosition().set(1,-1, 0);
		unitQuadVerts[2].getTexture().set( 1, 0 );
		
		unitQuadVerts[3] = new ModelVertex();
		unitQuadVerts[3].getPosition().set(1, 1, 0);
		unitQuadVerts[3].getTexture().set( 1, 1 );
		
		ModelTriangle[] unitQuadTris = new ModelTriangle[2];
		// Both triangles wind counter-clockwise (top-left, bottom-left, bottom-right, then
		// bottom-right, top-right, top-left), which is OpenGL's default front face.
		unitQuadTris[0] = new ModelTriangle(0,1,2);
		unitQuadTris[1] = new ModelTriangle(2,3,0);
		
		SCREEN_SIZE_QUAD_Z0 = new TriangleModelDataDefinition(unitQuadVerts, unitQuadTris );
		
		// at z=1
		unitQuadVerts = new ModelVertex[4];
		unitQuadVerts[0] = new ModelVertex();
		// A depth of exactly ±1 lies on the clip-volume boundary; .9999 keeps the quad just inside
		// it, while the Z0 quad sits at depth 0.
		unitQuadVerts[0].getPosition().set(-1, 1, .9999f);
		unitQuadVerts[0].getTexture().set( 0, 1 );
		
		unitQuadVerts[1] = new ModelVertex();
		unitQuadVerts[1].getPosition().set(-1,-1, .9999f);
		unitQuadVerts[1].getTexture().set( 0, 0 );
		
		unitQuadVerts[2] = new ModelVertex();
		unitQuadVerts[2].getPosition().set(1,-1, .9999f);
		unitQuadVerts[2].getTexture().set( 1, 0 );
		
		unitQuadVerts[3] = new ModelVertex();
		unitQuadVerts[3].getPosition().set(1, 1, .9999f);
		unitQuadVerts[3].getTexture().set( 1, 1 );
		
		unitQuadTris = new ModelTriangle[2];
		unitQuadTris[0] = new ModelTriangle(0,1,2);
		unitQuadTris[1] = new ModelTriangle(2,3,0);
		
		SCREEN_SIZE_QUAD_Z1 = new TriangleModelDataDefinition(unitQuadVerts, unitQuadTris );
		
		// at z=-1
		unitQuadVerts = new ModelVertex[4];
		unitQuadVerts[0] = new ModelVertex();
		unitQuadVerts[0].getPosition().set(-1, 1, -.9999f);
		unitQuadVerts[0].getTexture().set( 0, 1 );
		
		unitQuadVerts[1] = new ModelVertex();
		unitQuadVerts[1].getPosition().set(-1,-1, -.9999f);
		unitQuadVerts[1].getTexture().set( 0, 0 );
		
		unitQuadVerts[2] = new ModelVertex();
		unitQuadVerts[2].getPosition().set(1,-1, -.9999f);
		unitQuadVerts[2].getTexture().set( 1, 0 );
		
		unitQuadVerts[3] = new ModelVertex();
		unitQuadVerts[3].getPosition().set(1, 1, -.9999f);
		unitQuadVerts[3].getTexture().set( 1, 1 );
		
		unitQuadTris = new ModelTriangle[2];
		unitQuadTris[0] = new ModelTriangle(0,1,2);
		unitQuadTris[1] = new ModelTriangle(2,3,0);
		
		SCREEN_SIZE_QUAD_ZNEG1 = new TriangleModelDataDefinition(unitQuadVerts, unitQuadTris );
		
	} // static {
	
	/**
	 * Static holder only; the private constructor keeps it from being instantiated.
	 */
	private ModelData() {}
	
	
	// :: CONTEXT ----------------------------------------------------------------------------------------------------- ::
	
	/**
	 * The model being currently rendered by GL, if any; this maps to ONE Vao and ONE active indices name.
	 * We are LYING if this is not actually true, so don't be LYING, be a good court jester.
	 */
	private static GlModelData currentModelData;
	
	/**
	 * Calls glBindVertexArray() and glBindBuffer( GL_ELEMENT_ARRAY_BUFFER ) for a model-data definition.
	 * Only makes calls to GL if anything changed between this call and the last.
	 * @param nowModelData The model data set to make current in the OpenGL context
	 */
	public static void useModelData( GlModelData nowModelData ) {
		
		// Null unbinds whatever is current; passing null again makes no GL calls.
		if( nowModelData==null )
			clearCurrentModelData();
		else {
			
			// Sub-data sets of one parent share all three names, so switching between siblings
			// makes no GL calls; only the start and count change.
			if( currentModelData==null ||
				nowModelData.getVboName() != currentModelData.getVboName() || 
				nowModelData.getVaoName() != currentModelData.getVaoName() ||
				nowModelData.getIndicesName() != currentModelData.getIndicesName() )
			{

				clearCurrentModelData();
				// The VAO is bound before the index buffer because the element-array binding is
				// stored in whichever VAO is bound at that moment.
				GL30.glBindVertexArray( nowModelData.getVaoName() );
				GL15.glBindBuffer( GL15.GL_ELEMENT_ARRAY_BUFFER, nowModelData.getIndicesName() );
			}
			
			// Set even when nothing was rebound, so the next draw uses this set's own start and
			// count.
			currentModelData = nowModelData;
		}
	}
	
	/** Wipes the current model data from the context. */
	private static void clearCurrentModelData() {
		
		// With nothing current there is nothing to unbind, so repeated clears make no GL calls.
		if( currentModelData == null )
			return;
		
		GL15.glBindBuffer( GL15.GL_ELEMENT_ARRAY_BUFFER, 0 );
		GL30.glBindVertexArray(0);
		currentModelData = null;
	}
	
	/** Renders the vertex-indices stored in the current model-data set contained within the model-data buffer. */
	public static void drawCurrentModelData() throws Exception {
		
		// Hint to the coder: if you're getting snags here, make sure the VAO branching calls have been made with GL properly. (Did you set the vertexAttribPointers?)
		if( currentModelData==null || currentModelData.getVaoName()<=0 || currentModelData.getVboName()<=0 || currentModelData.getIndicesName()<=0 )
			return;
		
		try {
			// Reached only when a model is current and its VAO, VBO and index names are all
			// positive; otherwise the method returns without drawing.
			GL11.glDrawElements( currentModelData.getGlElementType(), currentModelData.getIndicesCount(), GL11.GL_UNSIGNED_INT, currentModelData.getIndicesStart() * 4L );
		} catch( Exception e ) {
			throw e;
		} 
		
    }
				
	/**
	 * Null when no model data is current.
	 */
	public static GlModelData getCurrentModelData() {
		return currentModelData;
	}
	
}
