package com.galtetix.probe.content.res.models.data;

import java.io.Serializable;
import java.nio.IntBuffer;

/**
 * A type for storing three vertex indices, representing a triangle
 */
public class ModelTriangle implements Serializable, Cloneable, Comparable<ModelTriangle> {

	private static final long serialVersionUID = 2L;

	/** Index of vertex one. */
	private int index1;

	/** Index of vertex two. */
	private int index2;

	/** Index of vertex three. */
	private int index3;

	public ModelTriangle() {}

	public ModelTriangle(int i, int j, int k) {
		// Only this constructor rejects negative indices; the no-arg constructor gives 0, 0, 0 and
		// the setters accept any value.
		if (i < 0 || j < 0 || k < 0)
			throw new IllegalArgumentException();

		index1 = i;
		index2 = j;
		index3 = k;
	}

	/** Gets the value of the index1 property. */
	public int getIndex1() {
		return this.index1;
	}

	/** Sets the value of the index1 property. */
	public void setIndex1(int tri1) {
		this.index1 = tri1;
	}

	/** Gets the value of the index2 property. */
	public int getIndex2() {
		return this.index2;
	}

	/** Sets the value of the index2 property. */
	public void setIndex2(int tri2) {
		this.index2 = tri2;
	}

	/** Gets the value of the index3 property. */
	public int getIndex3() {
		return this.index3;
	}

	/** Sets the value of the index3 property. */
	public void setIndex3(int tri3) {
		this.index3 = tri3;
	}

	/**
	 * Writes three ints at the buffer's position and advances it by 3.
	 */
	public void addElements(IntBuffer out) {
		out.put(index1);
		out.put(index2);
		out.put(index3);
	}

	public ModelTriangle clone() {
		return new ModelTriangle(index1, index2, index3);
	}

	public boolean equals(Object obj) {
		if (obj != null && obj instanceof ModelTriangle) {
			ModelTriangle m = (ModelTriangle) obj;

			if (m.index1 == this.index1 && m.index2 == this.index2 && m.index3 == this.index3)
				return true;

			return false;
		}

		return false;
	}

	/**
	 * Equal triangles give equal products, which keeps this consistent with equals.
	 */
	public int hashCode() {
		// primes beyond primes
		return (this.index1 * 17) * (this.index2 * 31) * (this.index3 * 107);
	}

	/**
	 * Orders by index1, then index2, then index3, and returns 0 exactly when equals is true.
	 */
	public int compareTo(ModelTriangle other) {
		if (this.index1 > other.index1) return 1;
		if (this.index1 < other.index1) return -1;
		if (this.index2 > other.index2) return 1;
		if (this.index2 < other.index2) return -1;
		if (this.index3 > other.index3) return 1;
		if (this.index3 < other.index3) return -1;
		return 0;
	}

}
