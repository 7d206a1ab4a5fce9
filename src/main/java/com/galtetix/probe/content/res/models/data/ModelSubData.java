package com.galtetix.probe.content.res.models.data;

import com.galtetix.probe.content.res.models.data.ModelData.GlModelData;

/**
 * Runtime model data referencing an Opengl model-data set, and a range within
 * a primitive space defined therein, making it itself a model-data set.
 */
public class ModelSubData implements GlModelData {

	private static final String ERROR_BAD_CHILD_INDEX_RANGE = 
		"Bad child model-data indices (parent %s ranges from %d to %d, but we are %d to %d";
	
	/** Whether or not assertions are enabled for the subdata wrap-abstraction. **/
	public static boolean ASSERTIONS_ENABLED_MODEL_SUBDATA = true;
	
	/** For assertions enabled check. */
	private static final boolean assertionsOff = !ModelSubData.class.desiredAssertionStatus();
	
	/** The parent's model data information. */
	private final GlModelData parentData;
	
	/** The index where our indices start; see @getIndicesStart. */
	private final int indicesStart;
	/** The number of our indices; see @getIndicesCount. */
	private final int indicesCount;
	
	/** Primary construction method. */
	public ModelSubData( GlModelData parentData, int indexStart, int indexCount ) {
		// Checked before any field is set, so a failing range produces no object.
		assertValidRange(parentData, indexStart, indexCount);
		
		this.parentData = parentData;
		this.indicesStart = indexStart;
		this.indicesCount = indexCount;
	}
	


	/**
	 * Names and element type come from the parent, so useModelData treats siblings as one binding
	 * and only the index range differs.
	 */
	@Override
	public int getVaoName() {
		return parentData.getVaoName();
	}
	
	@Override
	public int getVboName() {
		return parentData.getVboName();
	}
	
	@Override
	public int getIndicesName() {
		return parentData.getIndicesName();
	}
	
	@Override
	public int getIndicesStart() {
		return this.indicesStart;
	}
	
	@Override
	public int getIndicesCount() {
		return this.indicesCount;
	}
	
	@Override
	public int getGlElementType() {
		return parentData.getGlElementType();
	}
	
	
	// :: HELPER ------------------------------------------------------------------------------------------------------------- ::
	
	/** Asserts for a valid subset range within a parent model-data set. */
	public static void assertValidRange( GlModelData parentData, int indexStart, int indexCount ) {
		// fail if the start lies before the parent's or the end exceeds the parent's
		if( ASSERTIONS_ENABLED_MODEL_SUBDATA &&
			!assertionsOff &&
			(indexStart<parentData.getIndicesStart() ||
			(long)indexStart+indexCount>(long)parentData.getIndicesStart()+parentData.getIndicesCount() ) )
		{
			// Thrown only when the public flag is true and JVM assertions are enabled for this
			// class, and only if the start lies before the parent's start or the end exceeds the
			// parent's end.
			throw new AssertionError(	
				String.format( ERROR_BAD_CHILD_INDEX_RANGE, parentData, parentData.getIndicesStart(),
						parentData.getIndicesCount(), indexStart, indexCount 
				));
		}
	}
	
}
