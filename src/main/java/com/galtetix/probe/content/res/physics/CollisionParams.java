/*
 * Holds the editable parameters of one primitive collision shape: which primitive it is, its local
 * transform, and the size values for that primitive. Only the sizes that match the chosen
 * primitive are meaningful. ObjectPhysicsDefinition fills these objects when it reads shape blocks
 * and reads them back when it builds its compound shape.
 */
package com.galtetix.probe.content.res.physics;

import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.util.ExTransform;

import javax.vecmath.Vector3f;

@EditorTypeName("Collision object parameters")
public class CollisionParams extends ContentDefinition {

	private static final long serialVersionUID = 1L;

	public static enum ShapePrimatives {

		SPHERE, BOX, CYLINDER, CAPSULE

	}
	
	/**
	 * This is the shape's placement relative to the compound body. It is created eagerly, so it is
	 * never null after construction.
	 */
	private ExTransform transform = new ExTransform();

	/**
	 * Stays null until a primitive is set.
	 */
	private ShapePrimatives shapePrimative;
	
	@EditorFieldDescription("Specify for box shape")
	private Vector3f halfExtents = new Vector3f();
	
	@EditorFieldDescription("Specify for sphere, cylinder, and capsule shapes")
	private float radius;
	
	@EditorFieldDescription("Specify for cylinder, and capsule shapes")
	private float height;

	/**
	 * There is no setter, so callers write the returned vector's components directly.
	 */
	public Vector3f getHalfExtents() {
		return halfExtents;
	}
	
	public float getHeight() {
		return height;
	}
	
	public float getRadius() {
		return radius;
	}

	public ShapePrimatives getShapePrimative() {
		return shapePrimative;
	}

	public ExTransform getTransform() {
		return transform;
	}
	
	public void setHeight(float height) {
		this.height = height;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setShapePrimative(ShapePrimatives shapePrimative) {
		this.shapePrimative = shapePrimative;
	}
	
}
