/*
 * Places a child Node under a parent Node after moving it by a transform whose origin is
 * (10,10,10). It then applies a transform with origin x = 1 to the parent and then the child ten
 * times, and prints the child's world transform after each step so it can be checked by eye.
 */
package com.galtetix.probe.test.geom;

import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.GeomUtil;

/**
 * Test for the heavily used/tested node class
 *
 */
public class NodeTest
{
	public static strictfp void main(String[] args)
	{
		Node n = new Node(null, GeomUtil.getNewIdentityTransform(), true);
		Node n2 = new Node(null, GeomUtil.getNewIdentityTransform(), false);
		ExTransform n2_origin = new ExTransform();
		n2_origin.setIdentity();
		n2_origin.origin.x = 10.0f;
		n2_origin.origin.y = 10.0f;
		n2_origin.origin.z = 10.0f;
		n2.applyTransformation(n2_origin);
		n.addChild(n2, false);
		ExTransform transformation = new ExTransform();
		transformation.setIdentity();
		transformation.origin.x = 1.0f;
		n.getWorldTransform(n2_origin);
		n2_origin.setIdentity();
		// On each pass, every node's world transform is read into n2_origin and written back
		// before the next node is moved.
		for(int x = 0; x < 10; x++)
		{
			n.applyTransformation(transformation);
			n.getWorldTransform(n2_origin);
			n.setWorldTransform(n2_origin);
			n2.applyTransformation(transformation);
			n2.getWorldTransform(n2_origin);
			System.out.println(n2_origin);
			n2.setWorldTransform(n2_origin);
		}
	}
}
