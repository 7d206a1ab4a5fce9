/*
 * The program operations that parameters and renderers rely on: uniform lookup, blend mode, and
 * the pair of calls that bracket drawing.
 */
package com.galtetix.probe.content.res.materials;

import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.util.IDString;

public interface ShaderProgramDescriptor {

	public int getUniformIndex(IDString name);

	public ShaderProgramDefinition.BLEND_MODES getBlendMode();

	public void useAndApply(ValueExporter valueSource);

	public void unuseAndUnapply(ValueExporter valueSource);
}
