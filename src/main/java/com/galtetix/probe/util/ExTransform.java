/*
 * JBullet Transform extended with a readable toString, a clone that goes through the copy
 * constructor, and Java serialization of its basis matrix and origin vector. The basis and origin
 * are written after the default fields and read back in that same order.
 */
package com.galtetix.probe.util;

import com.bulletphysics.linearmath.Transform;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.vecmath.Matrix3f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class ExTransform extends Transform implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;
	
	public ExTransform()
	{
		super();
	}
	
	public ExTransform(Matrix3f basis)
	{
		super(basis);
	}
	
	public ExTransform(Matrix4f matrix)
	{
		super(matrix);
	}
	
	public ExTransform(Transform tr)
	{
		super(tr);
	}
	
	/**
	 * Builds from a position and a quaternion; setRotation fills the basis from rot.
	 */
	public ExTransform(Vector3f origin, Quat4f rot) 
	{
		this.origin.set(origin);
		setRotation(rot);
	}

	@Override
	public String toString()
	{
        String result;
        result = basis.toString();
        result += "[";
        result += origin.toString();
        result += "]";
        return result;
    }
	
	/**
	 * Copies the read values into the existing basis and origin objects. The reads must stay in
	 * the order writeObject writes them.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException 
	{
	     s.defaultReadObject();
	     basis.set((Matrix3f)s.readObject());
	     origin.set((Vector3f)s.readObject());
    }

	private void writeObject(ObjectOutputStream s) throws IOException
	{
		s.defaultWriteObject();
		s.writeObject(basis);
		s.writeObject(origin);
	}
	
	/**
	 * Uses the copy constructor instead of Object.clone.
	 */
	@Override
	public ExTransform clone() 
	{
		return new ExTransform(this);
	}
}
