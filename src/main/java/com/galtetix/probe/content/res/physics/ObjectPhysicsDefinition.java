/*
 * Describes a physics body made of primitive collision shapes, along with mass, friction,
 * restitution and damping. It builds a Bullet rigid body from that description.
 * importRawFromFolder parses one .oppa text file. Top-level lines in that file set the body
 * transform, and shape blocks are read by readShape into CollisionParams. createRigidBody iterates
 * primativeShapes, so an import must populate them first. It places each primitive in a compound
 * shape and then applies the material settings to a GameObjectRigidBody.
 */
package com.galtetix.probe.content.res.physics;

import com.bulletphysics.collision.dispatch.CollisionFlags;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.BoxShape;
import com.bulletphysics.collision.shapes.CapsuleShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.CylinderShape;
import com.bulletphysics.collision.shapes.SphereShape;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.InstantiableDefinition;
import com.galtetix.probe.content.RawImportable;
import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.game.model.world.physics.GameObjectRigidBody;
import com.galtetix.probe.util.ExTransform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.vecmath.Matrix3f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

import org.apache.commons.io.FilenameUtils;

@EditorTypeName("Physics")
@EditorTopLevelType
public class ObjectPhysicsDefinition extends InstantiableDefinition implements RawImportable {

	private static final long serialVersionUID = 1L;

	//////////////////////////////////////////////////
	// start general object properties
	
	@EditorFieldDescription("Transform of compound shape (affects all primative shapes in this definition)")
	private ExTransform transform;
	/**
	 * mass feeds both the inertia calculation and the body constructor in createRigidBody.
	 */
	private float mass, friction, restitution, linearDamping, angularDamping;
	@EditorFieldDescription("If this should bounce off objects, or pass right through them")
	private boolean responsiveOnContact = true;
	
	//////////////////////////////////////////////////
	// start primative shapes

	private CollisionParams[] primativeShapes;

	//////////////////////////////////////////////////
	// Y axis up to Z axis up rotation (used for cylinder and capsule shapes)
	
	public static final Matrix3f Y_TO_Z_UP = new Matrix3f();
	static {
		// A quarter turn about X maps the Y axis onto Z: (0,1,0) becomes (0,0,1). Applied after a
		// shape's own basis, it makes Bullet's Y-aligned cylinders and capsules run along the
		// shape's Z axis.
		Y_TO_Z_UP.rotX((float) (Math.PI * 0.5));
	}

	//////////////////////////////////////////////////
	// start public methods
	
	public ObjectPhysicsDefinition() {
		super();
		transform = new ExTransform();
	}
	
	public float getFriction() {
		return friction;
	}
	
	public float getMass() {
		return mass;
	}

	public boolean isResponsiveOnContact() {
		return responsiveOnContact;
	}
	
	public float getLinearDamping() {
		return linearDamping;
	}
	
	public float getAngularDamping() {
		return angularDamping;
	}

	public void setResponsiveOnContact(boolean responsiveOnContact) {
		this.responsiveOnContact = responsiveOnContact;
	}

	public CollisionParams[] getPrimativeShapes() {
		return primativeShapes;
	}

	public float getRestitution() {
		return restitution;
	}
	
	public ExTransform getTransform() {
		return transform;
	}

	//////////////////////////////////////////////////
	// start RawImportable methods
	
	@Override
	public boolean importRawFromFolder(File directory) throws IOException {
		// Only the first matching file is imported. The order of listFiles is not specified, so
		// when several .oppa files exist, the one chosen is not defined.
		File[] files = getOppaFiles(directory);
		if(files.length < 1){
			throw new IOException("No object physics parameter atlas (oppa) files found in directory");
		}
		importOppa(files[0]);
		return true;
	}

	protected File[] getOppaFiles(File directory){
		return directory.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				// The extension match is case-sensitive, so a file named "a.OPPA" is not accepted.
				if(pathname.isFile() && FilenameUtils.getExtension(pathname.getName()).equals("oppa")){
					return true;
				}
				return false;
			}
		});
	}
	
	private void importOppa(File file) throws IOException {
		BufferedReader input = new BufferedReader(new FileReader(file));

		ArrayList<CollisionParams> shapeParams = new ArrayList<>();

		String line = null;
		String[] parts = null;
		try {
		while ((line = input.readLine()) != null) {
			// Tokens are split on single spaces: "origin 1 2 3" gives [origin, 1, 2, 3]. A doubled
			// space yields an empty token, which makes parseFloat throw.
			parts = line.split(" ");
			if (parts[0].equalsIgnoreCase("quat")) {
				Quat4f q = new Quat4f();
				q.x = Float.parseFloat(parts[1]);
				q.y = Float.parseFloat(parts[2]);
				q.z = Float.parseFloat(parts[3]);
				q.w = Float.parseFloat(parts[4]);
				// Later quat or origin lines overwrite earlier ones. The transform is edited in
				// place, so a failed import can leave it partly changed.
				transform.setRotation(q);
			} else if (parts[0].equalsIgnoreCase("origin")) {
				transform.origin.x = Float.parseFloat(parts[1]);
				transform.origin.y = Float.parseFloat(parts[2]);
				transform.origin.z = Float.parseFloat(parts[3]);
			} else if (parts[0].equalsIgnoreCase("shape") && parts[1].equalsIgnoreCase("begin")) {
				// readShape consumes every line through the matching "shape end", so this loop
				// resumes after the block.
				shapeParams.add(readShape(file.getName(), input, parts[2]));
			} else {
				// Any other line aborts the import, including a blank one, since its first token
				// is empty.
				throw new IOException("File: " + file.getName() + " has invalid line: \"" + line
						+ "\" ouside shape definition");
			}
		}
		} finally {
			// The reader is closed whether parsing finishes or throws.
			input.close();
		}

		// Shapes are assigned only after the whole file parses, so a failed import leaves the
		// previous shapes unchanged.
		primativeShapes = shapeParams.toArray(new CollisionParams[shapeParams.size()]);
	}

	private CollisionParams readShape(String filename, BufferedReader input, String shape) 
			throws NumberFormatException, IOException {
		String line = null;
		String[] parts = null;

		CollisionParams params = new CollisionParams();

		// Shape names are matched case-insensitively. An unknown name fails before any block lines
		// are read.
		if (shape.equalsIgnoreCase("sphere")) {
			params.setShapePrimative(CollisionParams.ShapePrimatives.SPHERE);
		} else if (shape.equalsIgnoreCase("box")) {
			params.setShapePrimative(CollisionParams.ShapePrimatives.BOX);
		} else if (shape.equalsIgnoreCase("cylinder")) {
			params.setShapePrimative(CollisionParams.ShapePrimatives.CYLINDER);
		} else if (shape.equalsIgnoreCase("capsule")) {
			params.setShapePrimative(CollisionParams.ShapePrimatives.CAPSULE);
		} else {
			throw new IOException("File: " + filename + " Invalid shape provided: " + shape);
		}

		// Tags inside a block may appear in any order, and a repeated tag overwrites the earlier
		// value.
		while ((line = input.readLine()) != null) {
			parts = line.split(" ");
			if (parts[0].equalsIgnoreCase("quat")) {
				Quat4f q = new Quat4f();
				q.x = Float.parseFloat(parts[1]);
				q.y = Float.parseFloat(parts[2]);
				q.z = Float.parseFloat(parts[3]);
				q.w = Float.parseFloat(parts[4]);
				params.getTransform().setRotation(q);
			} else if (parts[0].equalsIgnoreCase("origin")) {
				params.getTransform().origin.x = Float.parseFloat(parts[1]);
				params.getTransform().origin.y = Float.parseFloat(parts[2]);
				params.getTransform().origin.z = Float.parseFloat(parts[3]);
			} else if (parts[0].equalsIgnoreCase("radius")) {
				params.setRadius(Float.parseFloat(parts[1]));
			} else if (parts[0].equalsIgnoreCase("height")) {
				params.setHeight(Float.parseFloat(parts[1]));
			} else if (parts[0].equalsIgnoreCase("half-extents")) {
				params.getHalfExtents().x = Float.parseFloat(parts[1]);
				params.getHalfExtents().y = Float.parseFloat(parts[2]);
				params.getHalfExtents().z = Float.parseFloat(parts[3]);
			} else if (parts[0].equalsIgnoreCase("shape") && parts[1].equalsIgnoreCase("begin")) {
				// Another begin before an end is rejected, so blocks cannot nest.
				throw new IOException("File: " + filename + " has unclosed shape definition");
			} else if (parts[0].equalsIgnoreCase("shape") && parts[1].equalsIgnoreCase("end")) {
				return params;
			} else {
				throw new IOException("File: " + filename + " Tag: " + parts[0] + " is not valid for a shape definition");
			}
		}
		// Reaching end of file without a "shape end" is treated as an unclosed block.
		throw new IOException("File: " + filename + " has unclosed shape definition");
	}
	
	public GameObjectRigidBody createRigidBody(){
		CompoundShape shape = new CompoundShape();

		// Pooled temporaries are reused for every shape and released after the loop.
		ExTransform currentShapeTransform = ObjectPool.get(ExTransform.class).get();
		Vector3f offset = ObjectPool.get(Vector3f.class).get();
		for (CollisionParams cp : getPrimativeShapes()) {
			currentShapeTransform.set(cp.getTransform());

			// Each primitive is shifted along its own Z axis so that it sits on its origin instead
			// of being centred on it. A sphere keeps a zero offset and stays centred.
			offset.set(0, 0, 0);

			switch (cp.getShapePrimative()) {
			case SPHERE:
				SphereShape sphere = new SphereShape(cp.getRadius());
				currentShapeTransform.basis.transform(offset);
				currentShapeTransform.origin.add(offset);
				shape.addChildShape(currentShapeTransform, sphere);
				break;
			case BOX:
				BoxShape box = new BoxShape(cp.getHalfExtents());
				// Example: with half-extents z = 0.5 and an identity transform, the box centre
				// moves to (0, 0, 0.5).
				offset.z = cp.getHalfExtents().z;
				currentShapeTransform.basis.transform(offset);
				currentShapeTransform.origin.add(offset);
				shape.addChildShape(currentShapeTransform, box);
				break;
			case CYLINDER:
				// Bullet cylinders take half extents along Y. With radius 1 and height 4 this
				// gives (1, 2, 1), and the offset is z = 2.
				CylinderShape cyl = new CylinderShape(new Vector3f(cp.getRadius(), 0.5f * cp.getHeight(), cp.getRadius()));
				offset.z = cp.getHeight() / 2;
				currentShapeTransform.basis.transform(offset);
				currentShapeTransform.origin.add(offset);
				// The offset is applied with the unrotated basis, so it follows the shape's own Z.
				// The basis is rotated afterwards, so the cylinder's Y axis lies along that Z.
				currentShapeTransform.basis.mul(Y_TO_Z_UP);
				shape.addChildShape(currentShapeTransform, cyl);
				break;
			case CAPSULE:
				// Bullet expects only the straight section, so both caps are subtracted: a height
				// of 3 with radius 0.5 gives 2.
				CapsuleShape cap = new CapsuleShape(cp.getRadius(), cp.getHeight() - 2.0f * cp.getRadius());
				offset.z = cp.getHeight() / 2;
				currentShapeTransform.basis.transform(offset);
				currentShapeTransform.origin.add(offset);
				currentShapeTransform.basis.mul(Y_TO_Z_UP);
				shape.addChildShape(currentShapeTransform, cap);
				break;
			}
		}
		ObjectPool.get(ExTransform.class).release(currentShapeTransform);
		ObjectPool.get(Vector3f.class).release(offset);
	
		Vector3f localInertia = new Vector3f(0, 0, 0);
		// Inertia is computed from the finished compound shape and the definition's mass.
		shape.calculateLocalInertia(getMass(), localInertia);

		DefaultMotionState motionState = new DefaultMotionState(getTransform());

		GameObjectRigidBody body = new GameObjectRigidBody(getMass(), motionState, shape, localInertia);
		body.setDamping(getLinearDamping(), getAngularDamping());
		body.setRestitution(getRestitution());
		body.setFriction(getFriction());
		// Deactivation is disabled, so the body is never put to sleep.
		body.setActivationState(CollisionObject.DISABLE_DEACTIVATION);
		
		// Custom material callbacks are always enabled. A body that is not responsive also gets
		// NO_CONTACT_RESPONSE, so its contacts are detected but produce no bounce.
		if(isResponsiveOnContact()){
			body.setCollisionFlags(CollisionFlags.CUSTOM_MATERIAL_CALLBACK);
		} else{
			body.setCollisionFlags(CollisionFlags.NO_CONTACT_RESPONSE
					| CollisionFlags.CUSTOM_MATERIAL_CALLBACK);
		}

		return body;
	}

	@Override
	public Class<? extends ContentInstance<? extends InstantiableDefinition>> getInstanceClass() {
		return null;
	}
	
}
