/*
 * Configures one named thruster readout on an object: a direction, an optional angular axis, an
 * activation threshold and the export name that receives its value. ObjectDefinition keeps an
 * array of these. apply receives the instance together with its basis and linear and angular
 * thrust vectors, and writes a float under exportName.
 */
package com.galtetix.probe.content.world.objects;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.util.IDString;

import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3f;

@EditorTypeDescription("<html>Thrusters export named values scaled according to the thrust an object exerts. Thrust is calculated by taking the dot-product<br>" +
		"of the overall thrust direction (normalized) with the thruster direction (normalized). This value then scales the magnitude of<br>" +
		"the original thrust vector. If the result is above the activation threshold, the thrust magnitude divided by object's maximum<br>" +
		"thrust acceleration is exported to the name; otherwise -1 is exported.</html>")
public class ObjectThrusterDefinition extends ContentDefinition {

	// +++++ Static members +++++

	private static final long	serialVersionUID	= 1L;

	// +++++ Properties +++++

	@EditorFieldName("thruster direction")
	private Vector3f				direction;

	@EditorFieldName("use angular component")
	private boolean				angularComponent;

	/**
	 * Per the editor label, 0, 1 and 2 select x, y and z, and the editor limits the value to that
	 * range.
	 */
	@EditorFieldName("angular axis (x/y/z)")
	@EditorFieldNumericValue(min = 0, max = 2)
	private int					angleAxis;

	@EditorFieldName("activation threshold")
	private float				activationThreshold;

	@EditorFieldName("export name")
	private IDString			exportName;

	// +++++ Methods +++++

	public Vector3f getDirection() {
		return direction;
	}

	public float getActivationThreshold() {
		return activationThreshold;
	}

	public IDString getExportName() {
		return exportName;
	}

	public void apply(ObjectInstance<? extends ObjectDefinition> target, Matrix3f targetBasis, Vector3f linearThrust,
			Vector3f angularThrust) {
		
		float thrustValue = 0;
		
		target.setExportFloat(exportName, thrustValue);
	}
}
