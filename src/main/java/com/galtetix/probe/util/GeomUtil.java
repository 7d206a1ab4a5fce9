/*
 * Static helpers for vecmath geometry: squared distance, quaternion to Euler angles, and
 * OpenGL-style projection and look-at matrices written into a caller's Matrix4f. Further helpers
 * cover column-major buffer export, orthonormal bases built from a forwards and an up direction,
 * angle clamping, arc interpolation and 2D headings. The basis builders and heading helpers treat
 * the Y axis as forwards and Z as up. Temporaries come from JBullet's per-class ObjectPool, so
 * every result goes into an output object the caller supplies.
 */
package com.galtetix.probe.util;

import com.bulletphysics.linearmath.QuaternionUtil;
import com.bulletphysics.util.ObjectPool;

import java.nio.FloatBuffer;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix3f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

public class GeomUtil
{
	private GeomUtil()
	{
	}
	
	public static final Vector3f Z_VECTOR = new Vector3f( 0, 0, 1 );
	public static final Vector3f Y_VECTOR = new Vector3f( 0, 1, 0 );
	public static final Vector3f X_VECTOR = new Vector3f( 1, 0, 0 );
	
	public static final Quat4f IDENTITY_QUAT = new Quat4f(0,0,0,1);

    /**
     * Skips the square root, so compare the result against a squared threshold; (0,0,0) to (1,2,2)
     * gives 9.
     */
    public static float euclideanDistanceSquared( Vector3f v1, Vector3f v2 )
	{
		float x = ( v1.x - v2.x );
		float y = ( v1.y - v2.y );
		float z = ( v1.z - v2.z );
		return x*x+y*y+z*z;
	}
	
	/**
	 * Quaternion-to-Euler formula with gimbal-lock cases where test nears ±0.5, all results in
	 * radians. The angle from atan2 against 1 - 2y² - 2z² goes to euler.x, the asin angle to
	 * euler.z, and the remaining atan2 angle to euler.y.
	 */
	public static void quaternionToEuler(Quat4f quat, Vector3f euler)
	{
		float test = quat.x*quat.y + quat.z*quat.w;
		float z, y, x;
		// Near the poles the general formula loses precision, so the asin angle is pinned to ±π/2
		// and the rest of the rotation is put into a single angle.
		if (test > 0.499)
		{
			// singularity, north pole
			z = (float) (2 * Math.atan2(quat.x, quat.w));
			y = (float) (Math.PI/2);
			x = 0;
		}
		else if (test < -0.499)
		{
			// singularity, south pole
			z = (float) (-2 * Math.atan2(quat.x, quat.w));
			y = (float) (-Math.PI/2);
			x = 0;
		}
		else
		{
			float sqx = quat.x*quat.x;
			float sqy = quat.y*quat.y;
			float sqz = quat.z*quat.z;
			z = (float) Math.atan2(2*quat.y*quat.w - 2*quat.x*quat.z , 1 - 2*sqy - 2*sqz);
			y = (float) Math.asin(2*test);
			x = (float) Math.atan2(2*quat.x*quat.w - 2*quat.y*quat.z , 1 - 2*sqx - 2*sqz);
		}
			
		euler.z = y;
		euler.x = z;
		euler.y = x;
	}
	
	/**
	 * One instance is shared by every caller of getStaticIdentityTransform, and changing it
	 * changes it for all of them. Use getNewIdentityTransform for a transform that will be
	 * modified.
	 */
	private static final ExTransform staticIdentityTransform = getNewIdentityTransform();
	
	public static ExTransform getStaticIdentityTransform()
	{
		return staticIdentityTransform;
	}
	
	public static ExTransform getNewIdentityTransform()
	{
		ExTransform t = new ExTransform();
		t.setIdentity();
		return t;
	}

	/**
	 * Half the vertical field of view in radians is fovy * π / 360. For 90 degrees, aspect 2 and
	 * znear 1, ymax is 1 and xmax is 2, giving a symmetric frustum.
	 */
	public static void glhPerspective(Matrix4f dest, float fovyInDegrees, float aspectRatio, float znear, float zfar)
	{
		float ymax = (float) (znear * Math.tan(fovyInDegrees * Math.PI / 360.0d));
		float xmax = ymax * aspectRatio;
		glhFrustum(dest, -xmax, xmax, -ymax, ymax, znear, zfar);
	}

	/**
	 * Fills dest column by column with the OpenGL frustum matrix. left must differ from right,
	 * bottom from top, and znear from zfar, or a term divides by zero.
	 */
	public static void glhFrustum(Matrix4f dest, float left, float right, float bottom, float top, float znear, float zfar)
	{
		float temp, temp2, temp3, temp4;
		temp = 2.0f * znear;
		temp2 = right - left;
		temp3 = top - bottom;
		temp4 = zfar - znear;
		
		dest.setColumn(0, temp / temp2, 0f, 0f, 0f);
		dest.setColumn(1, 0f, temp / temp3, 0f, 0f);
		// The -1 in row 3 makes clip w equal to minus the eye-space z, which produces the
		// perspective divide.
		dest.setColumn(2, (right + left) / temp2, (top + bottom) / temp3, (-zfar - znear) / temp4, -1f);
		dest.setColumn(3, 0f, 0f, (-temp * zfar) / temp4, 0f);
	}
	
	/**
	 * Scales each axis range to -1..1 and moves its centre to 0 through column 3, with z flipped
	 * as in OpenGL.
	 */
	public static void glhOrtho(Matrix4f dest, float left, float right, float bottom, float top, float nearval, float farval)
	{
		dest.setColumn(0, 2f / (right - left), 0f, 0f, 0f);
		dest.setColumn(1, 0f, 2f / (top - bottom), 0f, 0f);
		dest.setColumn(2, 0f, 0f, -2f / (farval - nearval), 0f);
		dest.setColumn(3, -(right + left) / (right - left), -(top + bottom) / (top - bottom), -(farval + nearval) / (farval - nearval), 1f);
	}

	/**
	 * Builds a view matrix like gluLookAt: its rows are side, up and -forward, and the translation
	 * is minus each axis dotted with eye. eye must differ from center and up must not be parallel
	 * to the view direction, or normalizing yields NaN.
	 */
	public static void glhLookAt(Matrix4f dest, final Vector3f eye, final Vector3f center, final Vector3f up)
	{
		Vector3f forward = ObjectPool.get( Vector3f.class ).get();
		Vector3f side = ObjectPool.get( Vector3f.class ).get();
		Vector3f upl = ObjectPool.get( Vector3f.class ).get();

		forward.sub(center, eye);
		forward.normalize();
		
		upl.normalize(up);
				
		side.cross(forward, upl);
		side.normalize();
		
		// Recomputes up from side and forward so the three axes are orthonormal even when the
		// given up was not perpendicular.
		upl.cross(side, forward);
		
		dest.setColumn(0, side.x,  upl.x, -forward.x, 0);
		dest.setColumn(1, side.y,  upl.y, -forward.y, 0);
		dest.setColumn(2, side.z,  upl.z, -forward.z, 0);
		dest.setColumn(3, -(side.dot(eye)), -(upl.dot(eye)), forward.dot(eye), 1);
		
		ObjectPool.get( Vector3f.class ).release( forward );
		ObjectPool.get( Vector3f.class ).release( side );
		ObjectPool.get( Vector3f.class ).release( upl );
	}
	
	/**
	 * Writes in column-major order, the layout OpenGL expects. dest needs 16 floats and is left at
	 * position 0 for reading.
	 */
	public static void matrix4fToFloatBuffer(Matrix4f src, FloatBuffer dest)
	{
		dest.rewind();
		dest.put(0, src.m00);
		dest.put(1, src.m10);
		dest.put(2, src.m20);
		dest.put(3, src.m30);
		dest.put(4, src.m01);
		dest.put(5, src.m11);
		dest.put(6, src.m21);
		dest.put(7, src.m31);
		dest.put(8, src.m02);
		dest.put(9, src.m12);
		dest.put(10, src.m22);
		dest.put(11, src.m32);
		dest.put(12, src.m03);
		dest.put(13, src.m13);
		dest.put(14, src.m23);
		dest.put(15, src.m33);
		dest.rewind();
	}
	
	/**
	 * Same column-major layout for a 3x3 matrix; dest needs 9 floats.
	 */
	public static void matrix3fToFloatBuffer(Matrix3f src, FloatBuffer dest)
	{
		dest.rewind();
		dest.put(0, src.m00);
		dest.put(1, src.m10);
		dest.put(2, src.m20);
		dest.put(3, src.m01);
		dest.put(4, src.m11);
		dest.put(5, src.m21);
		dest.put(6, src.m02);
		dest.put(7, src.m12);
		dest.put(8, src.m22);
		dest.rewind();
	}
	
	public static Matrix4f newIdentityMatrix4f()
	{
		Matrix4f m = new Matrix4f();
		m.setIdentity();
		return m;
	}	
	
	/**
	 * Copies the upper-left 3x3 block, the rotation and scale part of a 4x4 transform.
	 */
	public static void subMatrix(Matrix4f src, Matrix3f dest)
	{
		dest.m00 = src.m00;
		dest.m10 = src.m10;
		dest.m20 = src.m20;
		
		dest.m01 = src.m01;
		dest.m11 = src.m11;
		dest.m21 = src.m21;		
		
		dest.m02 = src.m02;
		dest.m12 = src.m12;
		dest.m22 = src.m22;	
	}
	
	/**
	 * Keeps forwards exactly as the Y axis and bends up to be perpendicular, giving a right-handed
	 * orthonormal X, Y, Z. A zero-length forwards falls back to +Y, and a zero-length up to +Z.
	 */
	public static void getRotationToForwardsUp(Vector3f desiredForwards, Vector3f desiredUp, Vector3f outputX, Vector3f outputY, Vector3f outputZ)
	{
		if (desiredForwards.lengthSquared() == 0)
		{
			outputY.set(0, 1, 0);
		}
		else
		{
			outputY.set(desiredForwards);
			outputY.normalize();
		}
		
		if (desiredUp.lengthSquared() == 0)
		{
			outputZ.set(0, 0, 1);
		}
		else
		{
			outputZ.set(desiredUp);
			outputZ.normalize();
		}
		
		outputX.cross(outputY, outputZ);
		// A zero cross product means forwards and up are parallel, so +X and then +Y are tried as
		// up. For forwards (0,0,1), +X gives X = (0,1,0) and Z = (1,0,0).
		if (outputX.lengthSquared() == 0)
		{
			outputZ.set(1, 0, 0);
			outputX.cross(outputY, outputZ);
			if (outputX.lengthSquared() == 0)
			{
				outputZ.set(0, 1, 0);
				outputX.cross(outputY, outputZ);
			}
		}
				
		outputX.normalize();
		// Rebuilds Z from X and Y so it is exactly perpendicular to forwards.
		outputZ.cross(outputX, outputY);
	}
	
	/**
	 * Mirrors getRotationToForwardsUp but keeps up exactly as Z and adjusts forwards instead. When
	 * the two are parallel it tries +Y and then +X as forwards, and Y is rebuilt as Z cross X.
	 */
	public static void getRotationToUpForwards(Vector3f desiredForwards, Vector3f desiredUp, Vector3f outputX, Vector3f outputY, Vector3f outputZ)
	{
		if (desiredUp.lengthSquared() == 0)
		{
			outputZ.set(0, 0, 1);
		}
		else
		{
			outputZ.set(desiredUp);
			outputZ.normalize();
		}
		
		if (desiredForwards.lengthSquared() == 0)
		{
			outputY.set(0, 1, 0);
		}
		else
		{
			outputY.set(desiredForwards);
			outputY.normalize();
		}
		
		outputX.cross(outputY, outputZ);
		if (outputX.lengthSquared() == 0)
		{
			outputY.set(0, 1, 0);
			outputX.cross(outputY, outputZ);
			if (outputX.lengthSquared() == 0)
			{
				outputY.set(1, 0, 0);
				outputX.cross(outputY, outputZ);
			}
		}
				
		outputX.normalize();
		outputY.cross(outputZ, outputX);
	}	

	/**
	 * Uses +Z as the up hint, so the roll about forwards is whatever that hint produces.
	 */
	public static void getArbitraryRotationToForwards(Vector3f desiredForwards, Vector3f outputX, Vector3f outputY, Vector3f outputZ)
	{
		getRotationToForwardsUp(desiredForwards, Z_VECTOR, outputX, outputY, outputZ);
	}
	
	/**
	 * Writes the X, Y and Z axes into columns 0, 1 and 2 of dest.
	 */
	public static void getRotationToUpForwards(Vector3f desiredForwards, Vector3f desiredUp, Matrix3f dest)
	{
		Vector3f v1, v2, v3;
		
		v1 = ObjectPool.get( Vector3f.class ).get();
		v2 = ObjectPool.get( Vector3f.class ).get();
		v3 = ObjectPool.get( Vector3f.class ).get();
		
		getRotationToUpForwards(desiredForwards, desiredUp,
								v1, v2, v3);
		
		dest.setColumn(0, v1);
		dest.setColumn(1, v2);
		dest.setColumn(2, v3);
		
		ObjectPool.get( Vector3f.class ).release( v1 );
		ObjectPool.get( Vector3f.class ).release( v2 );
		ObjectPool.get( Vector3f.class ).release( v3 );
	}
	
	public static void getRotationToForwardsUp(Vector3f desiredForwards, Vector3f desiredUp, Matrix3f dest)
	{
		Vector3f v1, v2, v3;
		
		v1 = ObjectPool.get( Vector3f.class ).get();
		v2 = ObjectPool.get( Vector3f.class ).get();
		v3 = ObjectPool.get( Vector3f.class ).get();
		
		getRotationToForwardsUp(desiredForwards, desiredUp,
							v1, v2, v3);
		
		dest.setColumn(0, v1);
		dest.setColumn(1, v2);
		dest.setColumn(2, v3);
		
		ObjectPool.get( Vector3f.class ).release( v1 );
		ObjectPool.get( Vector3f.class ).release( v2 );
		ObjectPool.get( Vector3f.class ).release( v3 );
	}

	public static void getArbitraryRotationToForwards(Vector3f desiredForwards, Matrix3f dest)
	{
		Vector3f v1, v2, v3;
		
		v1 = ObjectPool.get( Vector3f.class ).get();
		v2 = ObjectPool.get( Vector3f.class ).get();
		v3 = ObjectPool.get( Vector3f.class ).get();
		
		getArbitraryRotationToForwards(desiredForwards,
							v1, v2, v3);
		
		dest.setColumn(0, v1);
		dest.setColumn(1, v2);
		dest.setColumn(2, v3);
		
		ObjectPool.get( Vector3f.class ).release( v1 );
		ObjectPool.get( Vector3f.class ).release( v2 );
		ObjectPool.get( Vector3f.class ).release( v3 );
	}
	
	/**
	 * Limits q's rotation to ±angle radians about its own axis. AxisAngle4f angles above π are
	 * first wrapped to negative so the limit works in both directions; 300 degrees becomes -60,
	 * and a 45-degree limit turns it into -45.
	 */
	public static void clampQuatAngle(float angle, Quat4f q)
	{
		AxisAngle4f a;
		
		a = ObjectPool.get(AxisAngle4f.class).get();
		a.set(q);
		if (a.angle > Math.PI)
		{
			a.angle -= (float) (2 * Math.PI);
		}
		if (a.angle  > angle)
		{
			a.angle = angle;
		}
		else if (a.angle  < -angle)
		{
			a.angle = -angle;
		}
		q.set(a);
		
		ObjectPool.get(AxisAngle4f.class).release( a );
	}
	
	/**
	 * Rotates from towards to by the fraction amt of the shortest arc between them. amt 0 gives
	 * from, and amt 1 gives to's direction at from's length.
	 */
	public static void interpolateCircular(Vector3f from, Vector3f to, Vector3f dest, float amt)
	{
		Quat4f rot = ObjectPool.get( Quat4f.class ).get();
		QuaternionUtil.shortestArcQuat( from, to, rot );
		// Slerps from the identity to the full arc rotation, which scales the turn angle by amt.
		rot.interpolate( IDENTITY_QUAT, rot, amt );
		QuaternionUtil.quatRotate(rot, from, dest);	
		ObjectPool.get( Quat4f.class ).release( rot );
	}
	
	/**
	 * Heading in radians, 0 along +Y and rising counter-clockwise, so (-1, 0) gives π/2 and (1, 0)
	 * gives -π/2.
	 */
	public static float normalized2dForwardsToHeading( Vector3f v )
	{
		return (float) Math.atan2( -v.x, v.y );
	}
	
	/**
	 * Projects forwards onto the XY plane first; straight up or down has no heading and returns 0.
	 */
	public static float forwardsToHeading(Vector3f forwards)
	{
		Vector3f v = ObjectPool.get( Vector3f.class ).get();
		v.set( forwards );
		v.z = 0;
		
		if ( v.lengthSquared() == 0 )
		{
			return 0;
		}
		
		v.normalize();
		
		float theta = normalized2dForwardsToHeading( v );
		
		ObjectPool.get( Vector3f.class ).release( v );
		return theta;		
	}
	
	/**
	 * Uses basis column 1, the forwards axis, flattened onto the XY plane. A zero projection
	 * returns 0.
	 */
	public static float forwardsToHeading(Matrix3f basis)
	{
		Vector3f v = ObjectPool.get( Vector3f.class ).get();
		
		basis.getColumn(1, v);
		v.z = 0;
		
		if ( v.lengthSquared() == 0 )
		{
			return 0;
		}
		
		v.normalize();
		
		float theta = normalized2dForwardsToHeading( v );
		
		ObjectPool.get( Vector3f.class ).release( v );
		return theta;		
	}
	
	/**
	 * Same heading convention for a 2D vector; a zero vector returns 0.
	 */
	public static float forwardsToHeading( Vector2f forwards )
	{
		Vector2f v = ObjectPool.get( Vector2f.class ).get();
		v.set( forwards );
	
		if ( v.lengthSquared() == 0 )
		{
			return 0;
		}
		
		v.normalize();
		
		float theta = (float) Math.atan2( -v.x, v.y );
		
		ObjectPool.get( Vector2f.class ).release( v );
		
		return theta;
	}

	/**
	 * Gives the unit direction from the transform's origin to the point to.
	 */
	public static void getFacingTowards(ExTransform from, Vector3f to, Vector3f dest)
	{
		dest.set(to);
		dest.sub(from.origin);
		
		// same position: fall back to the transform's forwards column
		if (dest.lengthSquared() == 0)
		{
			from.basis.getColumn(1, dest);
		}
		else
		{
			dest.normalize();
		}
	}
	
	/**
	 * Same, but coincident points fall back to +Y.
	 */
	public static void getFacingTowards(Vector3f from, Vector3f to, Vector3f dest)
	{
		dest.set(to);
		dest.sub(from);
		
		if (dest.lengthSquared() == 0)
		{
			dest.set(0, 1, 0);
		}
		else
		{
			dest.normalize();
		}
	}	
}
