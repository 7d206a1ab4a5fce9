/*
 * Registers Point3f with no registration object, then its superclass Tuple3f with one, and checks
 * that the registry returns that same object for both types, so the subclass resolves through its
 * superclass.
 */
package com.galtetix.editor.registry;

import static org.junit.Assert.assertSame;

import com.galtetix.probe.editor.registry.vecmath.Tuple3fRegistration;

import javax.vecmath.Point3f;
import javax.vecmath.Tuple3f;

import org.junit.Test;

/** A superclass registered after its subclass keeps its own registration. */
public class TypeRegistryTest {

	@Test
	public void superclassRegisteredAfterSubclassKeepsItsFactory() {
		TypeRegistry registry = new TypeRegistry();
		registry.registerType(Point3f.class);
		Tuple3fRegistration tuples = new Tuple3fRegistration();
		registry.registerType(Tuple3f.class, tuples);
		assertSame(tuples, registry.getRegistrationForType(Tuple3f.class));
		assertSame(tuples, registry.getRegistrationForType(Point3f.class));
	}
}
