/*
 * Produces a repeating named value. apply reads an instance's local time and reduces it to a
 * fraction of the period through MiscUtil.friendlyPeriodicFraction. It then exports a blend
 * between min and max under name into the given exporter.
 */
package com.galtetix.probe.content.world.objects;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.util.MiscUtil;
import com.galtetix.util.IDString;

public class ObjectPeriodicFunctionDefinition extends ContentDefinition {

	// +++++ Static members +++++

	private static final long	serialVersionUID	= 1L;

	// +++++ Properties +++++

	private IDString			name;
	@EditorFieldName("period (seconds)")
	@EditorFieldNumericValue(min = 0.0)
	private float				period;
	@EditorFieldName("min")
	private float				min					= 0f;
	@EditorFieldName("max")
	private float				max					= 1f;

	// +++++ Methods +++++

	@Override
	public IDString getName() {
		return name;
	}

	public void setName(IDString name) {
		this.name = name;
	}

	public float getPeriod() {
		return period;
	}

	public void setPeriod(float period) {
		this.period = period;
	}

	/**
	 * The time source and destination are separate, so one instance's clock can feed another
	 * exporter; with min 2, max 6 and a fraction of 0.25, the exported value is 3.
	 */
	public void apply(ContentInstance timeSource, ValueExporter dest) {
		float time = timeSource.getLocalTime();
		time = MiscUtil.friendlyPeriodicFraction(time, period);
		dest.setExportFloat(name, MiscUtil.lerp(min, max, time));
	}
}
