/*
 * Describes a linked GL shader program made from a vertex shader reference and a fragment shader
 * reference, together with the fixed-function state to set around its draws. uploadDataToLibrary
 * links the program with fixed attribute locations and returns its handle or an error code.
 * getUniformIndex caches uniform locations until removeDataFromLibrary deletes the program and
 * drops the cache. Callers bracket drawing with useAndApply and then unuseAndUnapply, because the
 * second call restores the depth test, culling, winding and blending that the first changed.
 */
package com.galtetix.probe.content.res.materials;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorIgnoreField;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.LibraryUploadingDataDefinition;
import com.galtetix.probe.content.res.ResUtil;
import com.galtetix.probe.content.res.models.data.ModelVertex;
import com.galtetix.util.IDString;
import com.galtetix.util.IDStringMap;

import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;

@EditorTypeName("Shader Program")
@EditorTopLevelType
public class ShaderProgramDefinition extends LibraryUploadingDataDefinition implements ShaderProgramDescriptor{

	private static final long serialVersionUID = 3L;

	/**
	 * Blend modes offered in the editor; each constant's label is what toString returns, and
	 * useAndApply maps each constant to its own blend equations and factors.
	 */
	public enum BLEND_MODES {
		SOLID("solid"), ADD_NOALPHA("add"), ADD("add (alpha-multiplied)"), SUBTRACT_NOALPHA("subtract"), SUBTRACT("subtract (alpha-multiplied)"), ALPHA_BLEND("alpha blend"), MULTIPLY("multiply"), DOUBLE_MULTIPLY(
				"double + multiply"), MIN("component min"), MAX("component max");

		private BLEND_MODES(String s) {
			this.s = s;
		}

		@Override
		public String toString() {
			return s;
		}

		private final String s;
	}

	@Override
	public BLEND_MODES getBlendMode() {
		return blendMode;
	}

	public boolean isDisableBackfaceCulling() {
		return disableBackfaceCulling;
	}

	public void setDisableBackfaceCulling(boolean disableBackfaceCulling) {
		this.disableBackfaceCulling = disableBackfaceCulling;
	}

	public boolean isCullClockwise() {
		return cullClockwise;
	}

	public void setCullClockwise(boolean cullClockwise) {
		this.cullClockwise = cullClockwise;
	}

	public ShaderProgramParameters getDefaultParameters() {
		return defaultParameters;
	}

	@EditorFieldName("blend mode")
	private ShaderProgramDefinition.BLEND_MODES blendMode;

	@EditorFieldName("disable depth test")
	private boolean disableDepthTest;

	@EditorFieldName("disable backface culling")
	private boolean disableBackfaceCulling;

	@EditorFieldName("cull clockwise")
	private boolean cullClockwise;

	public ExternalReference<VertexShaderDefinition> getVertexShader() {
		return vertexShader;
	}

	public ExternalReference<FragmentShaderDefinition> getFragmentShader() {
		return fragmentShader;
	}

	@EditorFieldName("default parameters")
	private ShaderProgramParameters defaultParameters;

	@EditorIgnoreField
	private IDStringMap<Integer> cachedUniformIndices;

	@EditorFieldName("fragment shader")
	@EditorExternalReferenceType(FragmentShaderDefinition.class)
	private ExternalReference<FragmentShaderDefinition> fragmentShader;

	@EditorFieldName("vertex shader")
	@EditorExternalReferenceType(VertexShaderDefinition.class)
	private ExternalReference<VertexShaderDefinition> vertexShader;

	@Override
	protected int uploadDataToLibrary() {
		// With either shader missing there is nothing to link, so the upload reports no data
		// rather than an error.
		if (vertexShader.getReference() == null || fragmentShader.getReference() == null)
			return LIBRARY_UPLOAD_NO_DATA;

		// Clears any earlier GL error so the later getGlError checks see only errors raised by
		// these calls.
		ResUtil.clearGlError();
		int program = GL20.glCreateProgram();
		// glCreateProgram returns 0 when it fails, so no handle exists to delete.
		if (program == 0) {
			return LIBRARY_UPLOAD_ERROR;
		}

		GL20.glAttachShader(program, vertexShader.getReference().getLibraryDataName());
		GL20.glAttachShader(program, fragmentShader.getReference().getLibraryDataName());

		// Attribute locations only take effect if they are bound before glLinkProgram; tying each
		// input name to its ModelVertex index keeps every program's inputs in line with the vertex
		// buffer layout.
		GL20.glBindAttribLocation(program, ModelVertex.VERTEX_ATTRIBUTE_INDEX_POSITION, "vertex_position");
		GL20.glBindAttribLocation(program, ModelVertex.VERTEX_ATTRIBUTE_INDEX_NORMAL, "vertex_normal");
		GL20.glBindAttribLocation(program, ModelVertex.VERTEX_ATTRIBUTE_INDEX_TANGENT, "vertex_tangent");
		GL20.glBindAttribLocation(program, ModelVertex.VERTEX_ATTRIBUTE_INDEX_BINORMAL, "vertex_binormal");
		GL20.glBindAttribLocation(program, ModelVertex.VERTEX_ATTRIBUTE_INDEX_TEXTURE, "vertex_texture");

		if (ResUtil.getGlError(this)) {
			GL20.glDeleteProgram(program);
			return LIBRARY_UPLOAD_ERROR;
		}

		// The bone attributes have their own error check, so a failure here also deletes the
		// program before any link is attempted.
		GL20.glBindAttribLocation(program, ModelVertex.VERTEX_ATTRIBUTE_INDEX_BONEWEIGHT, "vertex_boneweight");
		GL20.glBindAttribLocation(program, ModelVertex.VERTEX_ATTRIBUTE_INDEX_BONE0, "vertex_boneA");
		GL20.glBindAttribLocation(program, ModelVertex.VERTEX_ATTRIBUTE_INDEX_BONE1, "vertex_boneB");

		if (ResUtil.getGlError(this)) {
			GL20.glDeleteProgram(program);
			return LIBRARY_UPLOAD_ERROR;
		}

		GL20.glLinkProgram(program);

		// On a failed link, the info log is read using its reported length and kept as the upload
		// message, and the program is deleted so its handle does not leak.
		if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
			setLastUploadMessage(GL20.glGetProgramInfoLog(program, GL20.glGetProgrami(program, GL20.GL_INFO_LOG_LENGTH)));
			GL20.glDeleteProgram(program);
			return LIBRARY_UPLOAD_ERROR;
		}

		// Each successful upload starts an empty cache, because uniform locations belong to one
		// linked program.
		cachedUniformIndices = new IDStringMap<Integer>();
		return program;
	}

	@Override
	protected boolean removeDataFromLibrary() {
		// Dropping the cache keeps locations from the deleted program from being reused; the next
		// successful upload creates a new one.
		GL20.glDeleteProgram(getLibraryDataNameInternal());
		cachedUniformIndices = null;
		return true;
	}

	@Override
	public int getUniformIndex(IDString name) {
		// A negative handle means no program is uploaded; -1 matches what glGetUniformLocation
		// returns for an unknown name.
		if (getLibraryDataName() < 0)
			return -1;

		// Misses are cached too, -1 included, so each name queries GL at most once per upload.
		Integer index = cachedUniformIndices.get(name);
		if (index == null) {
			index = GL20.glGetUniformLocation(getLibraryDataName(), name.toString());
			cachedUniformIndices.put(name, index);
		}
		return index;
	}

	@Override
	public void useAndApply(ValueExporter valueSource) {
		if (getLibraryDataName() < 0)
			return;

		// The program must be current before defaultParameters uploads uniform values into it.
		GL20.glUseProgram(getLibraryDataName());
		defaultParameters.apply(this, valueSource);

		if (disableDepthTest)
			GL11.glDisable(GL11.GL_DEPTH_TEST);

		// Disabled culling takes precedence; cullClockwise changes the front-face winding only
		// while culling stays on.
		if (disableBackfaceCulling)
			GL11.glDisable(GL11.GL_CULL_FACE);
		else if (cullClockwise)
			GL11.glFrontFace(GL11.GL_CW);

		// Every mode other than SOLID uses alpha factors ZERO and ONE, which leaves destination
		// alpha unchanged under both add and reverse subtract. As an example, ALPHA_BLEND with
		// source alpha 0.25 gives 0.25*src + 0.75*dst.
		switch (blendMode) {
		case SOLID:
			break;
		case ADD_NOALPHA:
			GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
			GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
			break;
		case ADD:
			GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
			GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
			break;
		case SUBTRACT_NOALPHA:
			GL20.glBlendEquationSeparate(GL14.GL_FUNC_REVERSE_SUBTRACT, GL14.GL_FUNC_REVERSE_SUBTRACT);
			GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
			break;
		case SUBTRACT:
			GL20.glBlendEquationSeparate(GL14.GL_FUNC_REVERSE_SUBTRACT, GL14.GL_FUNC_REVERSE_SUBTRACT);
			GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
			break;
		case ALPHA_BLEND:
			GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
			GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ZERO, GL11.GL_ONE);
			break;
		case MULTIPLY:
			GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
			// The colour becomes src*dst, so a source of 0.5 over a destination of 0.8 gives 0.4.
			GL14.glBlendFuncSeparate(GL11.GL_DST_COLOR, GL11.GL_ZERO, GL11.GL_ZERO, GL11.GL_ONE);
			break;
		case DOUBLE_MULTIPLY:
			GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
			// The colour becomes src + src*dst, so a source of 0.5 over a destination of 0.5 gives
			// 0.75.
			GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_SRC_COLOR, GL11.GL_ZERO, GL11.GL_ONE);
			break;
		case MIN:
			// GL_MIN and GL_MAX ignore the RGB factors, while alpha still adds with ZERO and ONE.
			GL20.glBlendEquationSeparate(GL14.GL_MIN, GL14.GL_FUNC_ADD);
			GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
			break;
		case MAX:
			GL20.glBlendEquationSeparate(GL14.GL_MAX, GL14.GL_FUNC_ADD);
			GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
			break;
		}
	}

	@Override
	public void unuseAndUnapply(ValueExporter valueSource) {
		// Undoes the changes useAndApply made by reading the same flags, so those flags must not
		// change between the two calls; blending is then reset to a plain overwrite whatever mode
		// was used.
		GL20.glUseProgram(0);
		defaultParameters.unapply(this, valueSource);

		if (disableBackfaceCulling)
			GL11.glEnable(GL11.GL_CULL_FACE);
		else if (cullClockwise)
			GL11.glFrontFace(GL11.GL_CCW);

		if (disableDepthTest)
			GL11.glEnable(GL11.GL_DEPTH_TEST);

		GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
		GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE, GL11.GL_ZERO);
	}

	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		// The program depends on both shaders and on everything its default parameters reference.
		super.addRequiredExternalReferencesToList(references);
		defaultParameters.addRequiredExternalReferencesToList(references);
		references.add(fragmentShader);
		references.add(vertexShader);
	}

}
