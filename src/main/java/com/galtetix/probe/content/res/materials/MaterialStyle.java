/*
 * Pairs a shader program with a set of parameters for the render modes it lists. The program comes
 * from its own shaderProgram reference or, when that yields null, from its base style, which
 * resolves the same way, so a chain of base styles ends at the first one that has a program.
 * useAndApply puts that program in use and then applies the parameters to it; unuseAndUnapply
 * releases the program and then unapplies the parameters.
 */
package com.galtetix.probe.content.res.materials;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.util.IDString;

import java.util.List;

@EditorTypeName("Material Style")
@EditorTopLevelType
@EditorTypeDescription("<html><p>A style consists of a program and a set of default parameters. Each style can declare any number of render-modes<br>"
		+ "for which it is allowed to be used in-game; material definitions pick styles based on these.<br></p>"
		+ "<h4>the following draw mode indices are reserved:</h4><l><li>-1: depth-only draw (i.e. for shadow mapping)</li>"
		+ "<li>0: default</li></l><br><p>The first style in a material containing the currently-active render mode will be chosen in that case.<br></p></html>")
public class MaterialStyle extends ContentDefinition implements ShaderProgramDescriptor{

	private static final long serialVersionUID = 1;

	@EditorFieldName("use in render mode (overrides base style)")
	private int[] acceptableDefaults;

	@EditorFieldName("parameters")
	private ShaderProgramParameters parameters;

	@EditorFieldName("shader program (ignored for below)")
	@EditorExternalReferenceType(ShaderProgramDefinition.class)
	private ExternalReference<ShaderProgramDefinition> shaderProgram;
	
	@EditorFieldName("base style (optional)")
	@EditorExternalReferenceType(MaterialStyle.class)
	private ExternalReference<MaterialStyle> baseStyle;
	
	public int[] getAcceptableDefaults() {
		return acceptableDefaults;
	}

	/**
	 * Matches when any entry equals the mode or is 0: {2, 5} accepts 5 but not 3, {0} accepts
	 * every mode, and an empty array accepts none.
	 */
	public boolean isAcceptableDefaultFor(int value){
		for (int accept : acceptableDefaults) {
			if(accept == value || accept == 0)
				return true;
		}
		return false;
	}
	
	@Override
	public void useAndApply(ValueExporter valueSource) {
		// Parameters are applied after the program is put in use, through the same resolved
		// descriptor.
		ShaderProgramDescriptor prog = getProgramDescriptor();
		prog.useAndApply(valueSource);
		parameters.apply(prog, valueSource);
	}

	@Override
	public void unuseAndUnapply(ValueExporter valueSource) {
		ShaderProgramDescriptor prog = getProgramDescriptor();
		prog.unuseAndUnapply(valueSource);
		parameters.unapply(prog, valueSource);
	}

	@Override
	public ShaderProgramDefinition.BLEND_MODES getBlendMode() {
		// Blend mode and uniform lookups are both passed on to the resolved program or base style.
		return getProgramDescriptor().getBlendMode();
	}

	public int getSortBias(){
		return parameters.getSortBias();
	}
	@Override
	public int getUniformIndex(IDString name) {
		return getProgramDescriptor().getUniformIndex(name);
	}

	public ShaderProgramParameters getParameters() {
		return parameters;
	}

	public void setParameters(ShaderProgramParameters parameters) {
		this.parameters = parameters;
	}

	protected ShaderProgramDescriptor getProgramDescriptor(){
		// Prefers the direct program reference and falls back to the base style when it yields
		// null; both reference objects must be set, since both are dereferenced.
		return shaderProgram.getReference()!=null?shaderProgram.getReference():baseStyle.getReference();
	}
	
	public ExternalReference<ShaderProgramDefinition> getShaderProgram(){
		return shaderProgram;
	}

	public void setShaderProgram(ExternalReference<ShaderProgramDefinition> shaderProgram) {
		this.shaderProgram = shaderProgram;
	}

	public ExternalReference<MaterialStyle> getBaseStyle() {
		return baseStyle;
	}

	public void setBaseStyle(ExternalReference<MaterialStyle> baseStyle) {
		this.baseStyle = baseStyle;
	}

	public void setAcceptableDefaults(int[] acceptableDefaults) {
		this.acceptableDefaults = acceptableDefaults;
	}

	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references){
		super.addRequiredExternalReferencesToList(references);
		parameters.addRequiredExternalReferencesToList(references);
		// Both references are listed, although only one of them supplies the program at a time.
		references.add(shaderProgram);
		references.add(baseStyle);
	}

}
