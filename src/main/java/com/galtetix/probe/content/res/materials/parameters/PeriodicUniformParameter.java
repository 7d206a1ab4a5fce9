/*
 * Drives a float uniform that cycles between min and max over a fixed period. On each upload it
 * reads the drawn object's local time export, converts it to a fraction of the period and maps
 * that fraction onto the range.
 */
package com.galtetix.probe.content.res.materials.parameters;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.util.MiscUtil;

import org.lwjgl.opengl.GL20;

@EditorTypeDescription("Requires drawing an instance that provides the 'local time' export value")
public class PeriodicUniformParameter extends UniformParameter {

	private static final long serialVersionUID = 1L;
	
	@EditorFieldNumericValue(min = 0)
	@EditorFieldName("period (seconds)")
	private float period;
	
	@EditorFieldName("min")
	private float min;
	
	@EditorFieldName("max")
	private float max;
	
	/**
	 * With these defaults the uniform receives the raw period fraction until min and max are
	 * changed.
	 */
	public PeriodicUniformParameter() {
		min = 0.0f;
		max = 1.0f;
	}
	
	public float getPeriod() {
		return period;
	}
	
	public void setPeriod(float value) {
		period = value;
	}

	@Override
	public void uploadUniform(int uniformIndex, ValueExporter valueSource) {
		float time = valueSource.getExportFloat(ObjectDefinition.EXPORT_NAME_TIME);
		// lerp blends min and max by this fraction. For example, with min 2, max 4 and a fraction
		// of 0.25, linear blending gives 2.5.
		time = MiscUtil.friendlyPeriodicFraction(time, period);
		GL20.glUniform1f(uniformIndex, MiscUtil.lerp(min, max, time));
	}

}
