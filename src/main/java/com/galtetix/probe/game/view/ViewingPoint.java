/*
 * Holds a view as a from point, a to point and a unit up vector, plus a cached unit direction from
 * `from` toward `to`. Every setter that changes from or to rebuilds that direction, so
 * `getViewAtNormalized` always matches the latest points. Getters copy into a vector the caller
 * supplies, so callers never hold the internal fields.
 */
package com.galtetix.probe.game.view;

import javax.vecmath.Vector3f;

public class ViewingPoint
{
	public static final float	DEFAULT_VIEW_FROM_X				= 0.0f;
	public static final float	DEFAULT_VIEW_FROM_Y				= 0.0f;
	public static final float	DEFAULT_VIEW_FROM_Z				= 0.0f;

	public static final float	DEFAULT_VIEW_TO_X				= 0.0f;
	public static final float	DEFAULT_VIEW_TO_Y				= 1.0f;
	public static final float	DEFAULT_VIEW_TO_Z				= 0.0f;

	public static final float	DEFAULT_VIEW_UP_X				= 0.0f;
	public static final float	DEFAULT_VIEW_UP_Y				= 0.0f;
	public static final float	DEFAULT_VIEW_UP_Z				= 1.0f;

	protected final Vector3f	viewFrom						= new Vector3f();
	protected final Vector3f	viewTo							= new Vector3f();
	/**
	 * Always normalize(viewTo - viewFrom).
	 */
	protected final Vector3f	viewAtNormalized				= new Vector3f();
	protected final Vector3f	viewUp							= new Vector3f();

	public ViewingPoint()
	{
		viewFrom.set(DEFAULT_VIEW_FROM_X, DEFAULT_VIEW_FROM_Y, DEFAULT_VIEW_FROM_Z);
		viewTo.set(DEFAULT_VIEW_TO_X, DEFAULT_VIEW_TO_Y, DEFAULT_VIEW_TO_Z);
		viewUp.set(DEFAULT_VIEW_UP_X, DEFAULT_VIEW_UP_Y, DEFAULT_VIEW_UP_Z);
		// With the defaults, to - from = (0,1,0), already unit length.
		viewAtNormalized.sub(viewTo, viewFrom);
		viewAtNormalized.normalize();
	}
	
	/**
	 * Copies the viewAtNormalized into dest.
	 */
	public void getViewAtNormalized(Vector3f dest)
	{
		dest.set(viewAtNormalized);
	}

	/**
	 * Copies the viewFrom into dest.
	 */
	public void getViewFrom(Vector3f dest)
	{
		dest.set(viewFrom);
	}

	/**
	 * Copies the viewTo into dest.
	 */
	public void getViewTo(Vector3f dest)
	{
		dest.set(viewTo);
	}

	/**
	 * Copies the viewUp into dest.
	 */
	public void getViewUp(Vector3f dest)
	{
		dest.set(viewUp);
	}

	public void setView(final Vector3f viewFrom, final Vector3f viewTo, final Vector3f viewUp)
	{
		this.viewFrom.set(viewFrom);
		this.viewTo.set(viewTo);
		this.viewUp.set(viewUp);

		// Only up is normalized; from and to are stored as given.
		this.viewUp.normalize();
		viewAtNormalized.sub(this.viewTo, this.viewFrom);
		viewAtNormalized.normalize();
	}

	public void setViewAtNormalized(final Vector3f viewAtNormalized)
	{
		// The argument is an offset, so its length sets how far `to` lies from `from`. For
		// example, from (1,0,0) and argument (0,2,0) give to (1,2,0) and direction (0,1,0).
		this.viewTo.add(viewFrom, viewAtNormalized);
		
		this.viewAtNormalized.sub(viewTo, viewFrom);
		this.viewAtNormalized.normalize();
	}

	public void setViewFrom(final Vector3f viewFrom)
	{
		this.viewFrom.set(viewFrom);

		// If from equals to, the difference is zero and normalizing it yields NaN components.
		this.viewAtNormalized.sub(this.viewTo, this.viewFrom);
		this.viewAtNormalized.normalize();
	}

	public void setViewTo(final Vector3f viewTo)
	{
		this.viewTo.set(viewTo);
		
		this.viewAtNormalized.sub(this.viewTo, this.viewFrom);
		this.viewAtNormalized.normalize();
	}

	/**
	 * The direction depends only on from and to, so it is not recomputed here.
	 */
	public void setViewUp(final Vector3f viewUp)
	{
		this.viewUp.set(viewUp);

		// Ensure the view up is normalized.
		this.viewUp.normalize();
	}

}
