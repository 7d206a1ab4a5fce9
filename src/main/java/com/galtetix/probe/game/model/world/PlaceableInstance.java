/*
 * Gives a placeable game object a transform tree rooted at rootNode, a place in a level, and child
 * placeables whose root nodes hang inside this object's tree. placeSelfInLevel and
 * removeSelfFromLevel act recursively on the children. Adding to the level's world set is deferred
 * to the first update after placement. cachePositionalInformation, once per frame, snapshots the
 * world pose and derives velocities from the previous snapshot. Direction getters come in three
 * forms: live (the node tree), cached, and last frame. Basis column 0 is right, column 1 forwards
 * and column 2 up. Debug checks fire only when both a static flag and JVM assertions for this
 * class are on.
 */
package com.galtetix.probe.game.model.world;

import com.bulletphysics.linearmath.Transform;
import com.bulletphysics.linearmath.TransformUtil;
import com.bulletphysics.util.ObjectPool;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.GeomUtil;
import com.galtetix.util.IDString;
import com.galtetix.util.ModifiableWorkingSet;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

public abstract class PlaceableInstance<Def extends PlaceableDefinition> extends WorldInstance<Def> {

	/**
	 * Marked as root so location searches from a parent placeable's nodes do not run into this
	 * object's locations.
	 */
	protected final Node rootNode = new Node( this, GeomUtil.getNewIdentityTransform(), true);

	private LevelInstance<? extends LevelDefinition> level;

	private PlaceableInstance<? extends PlaceableDefinition> parent;

	private final ModifiableWorkingSet<PlaceableInstance<? extends PlaceableDefinition>> children =
			new ModifiableWorkingSet<PlaceableInstance<? extends PlaceableDefinition>>();

	/**
	 * Pose from the previous cachePositionalInformation call, or the pose set by a teleporting
	 * setWorldTransform; velocities are measured from it.
	 */
	protected final ExTransform lastFrameWorldTransform = GeomUtil.getNewIdentityTransform();

	protected final ExTransform cachedWorldTransform = GeomUtil.getNewIdentityTransform();

	protected final Vector3f cachedLinearVelocity = new Vector3f();

	protected final Vector3f cachedAngularVelocity = new Vector3f();

	/**
	 * True between placeSelfInLevel and the next updateInternal, which then adds this object to
	 * the level's world set.
	 */
	private boolean placedNotUpdated;

	/**
	 * Level checks are off and parent checks on by default; both also need JVM assertions enabled
	 * for this class (assertionsOff).
	 */
	public static boolean ASSERTIONS_ENABLED_LEVEL = false;
	public static boolean ASSERTIONS_ENABLED_PARENT = true;

	private static final String ERROR_NONMATCHING_LEVEL = "%s and %s have non-matching levels: %s vs. %s";
	private static final String ERROR_HAS_LEVEL = "Placeable %s has a level but shouldn't";
	private static final String ERROR_HAS_NO_LEVEL = "Placeable %s has no level but should";
	private static final String ERROR_HAS_NO_PARENT = "%s has no parent but should";
	private static final String ERROR_HAS_PARENT = "%s has parent %s but should have none";
	private static final String ERROR_WRONG_PARENT = "%s has parent %s but should have %s";
	private static final boolean assertionsOff = !PlaceableInstance.class.desiredAssertionStatus();

	@Override
	protected void initializeForNewDefinition()
	{
		assertHasNoLevel( this );
		super.initializeForNewDefinition();
	}

	/**
	 * Positions are reset and every child's definition is set to null through what clear returns,
	 * then the node tree is emptied. The root node itself is kept for reuse.
	 */
	@Override
	protected void disposeForOldDefinition()
	{
		assertHasNoLevel( this );
		super.disposeForOldDefinition();
		disposePositionalInformationCache();
		children.refreshWorkingSet();
		for( final PlaceableInstance i : children.clear() )
		{
			i.setDefinition( null );
		}
		children.refreshWorkingSet();
		parent = null;
		rootNode.clearChildren();
		rootNode.clearLocations();
	}

	/**
	 * A pending self-dispose removes this object from the level before the rest of the update
	 * runs.
	 */
	@Override
	public void update( final float delta )
	{
		if( isDisposeSelfOnNextUpdate() )
		{
			removeSelfFromLevel();
		}
		super.update( delta );
	}

	@Override
	protected void updateInternal( final float delta )
	{
		if( placedNotUpdated )
		{
			placedNotUpdated = false;
			level.getWorldSet().add( this );
		}
		// Children that ended up in a different level (or in none) are dropped from the child set;
		// their root nodes are not detached here.
		children.refreshWorkingSet();
		for( final PlaceableInstance i : children )
		{
			if( i.getLevel() != getLevel() )
			{
				children.remove( i );
			}
		}
	}

	/**
	 * Searches this object's own node tree first. If nothing matches, it falls back up the chain
	 * of parent placeables. A parent's result is used only if it is a real match; otherwise the
	 * local empty handle is returned, which resolves to this object's root pose.
	 */
	@Override
	public Node.LocationHandle getMatchingLocations( final IDString locationName )
	{
		final Node.LocationHandle h = rootNode.getMatchingLocations( locationName, true );
		if( h.isEmptyMatch() && parent != null )
		{
			final Node.LocationHandle h2 = parent.getMatchingLocations( locationName );
			if( !h2.isEmptyMatch() )
			{
				return h2;
			}
		}
		return h;
	}

	@Override
	public LevelInstance<? extends LevelDefinition> getLevel()
	{
		return level;
	}

	public Node getRootNode()
	{
		return rootNode;
	}

	/**
	 * Order matters: velocity is computed against the old lastFrame before it is overwritten. E.g.
	 * moving 2 units along X with delta 0.5 gives linear velocity (4,0,0).
	 */
	public void cachePositionalInformation( final float delta )
	{
		rootNode.getWorldTransform( cachedWorldTransform );
		TransformUtil.calculateVelocity( lastFrameWorldTransform,
				cachedWorldTransform, delta, cachedLinearVelocity, cachedAngularVelocity );
		lastFrameWorldTransform.set( cachedWorldTransform );
	}

	protected void disposePositionalInformationCache()
	{
		// Resets the pose to identity with no teleport distinction, and clears both velocities.
		rootNode.setWorldTransform( GeomUtil.getNewIdentityTransform() );
		cachedWorldTransform.setIdentity();
		lastFrameWorldTransform.setIdentity();
		cachedLinearVelocity.set( 0, 0, 0 );
		cachedAngularVelocity.set( 0, 0, 0 );
	}

	/**
	 * The level must be non-null and this object unplaced; when level checks are enabled,
	 * assertHasNoLevel throws AssertionError before the IllegalStateException check is reached.
	 * Children are placed into the same level recursively.
	 */
	public void placeSelfInLevel( final LevelInstance<? extends LevelDefinition> level )
	{
		ContentInstance.assertHasDefinition( this );
		assertHasNoLevel( this );

		if( level == null )
		{
			throw new NullPointerException();
		}
		if( this.level != null )
		{
			throw new IllegalStateException();
		}
		this.level = level;
		level.recordPlaceable( this );
		children.refreshWorkingSet();
		for( final PlaceableInstance i : children )
		{
			i.placeSelfInLevel( level );
		}
		placedNotUpdated = true;
	}

	/**
	 * Does nothing when the object is not placed, so it is safe to call repeatedly.
	 */
	public final void removeSelfFromLevel()
	{
		if( level == null )
		{
			return;
		}
		removeSelfFromLevelInternal();
	}

	protected void removeSelfFromLevelInternal()
	{
		level.unrecordPlaceable( this );

		// Only children still in a level are removed, which avoids recursing into ones already
		// taken out.
		children.refreshWorkingSet();
		for( final PlaceableInstance i : children )
		{
			if( i.getLevel() != null )
			{
				i.removeSelfFromLevel();
			}
		}

		placedNotUpdated = false;
		level.getWorldSet().remove( this );
		level = null;
	}

	public boolean isPlacedNotUpdated()
	{
		return placedNotUpdated;
	}

	/**
	 * Updates the node tree and the cached pose at once. With teleportation, lastFrame is set too,
	 * so the next cachePositionalInformation sees no movement instead of a velocity spike.
	 */
	public void setWorldTransform( final Transform t, final boolean teleportation )
	{
		rootNode.setWorldTransform( t );
		cachedWorldTransform.set( t );
		if( teleportation )
		{
			lastFrameWorldTransform.set( t );
		}
	}

	public void getWorldTransform( final Transform transform )
	{
		rootNode.getWorldTransform( transform );
	}

	public void getCachedWorldTransform( final Transform transform )
	{
		transform.set( cachedWorldTransform );
	}

	public void getLastFrameWorldTransform( final Transform transform )
	{
		transform.set( lastFrameWorldTransform );
	}

	public void getCachedLinearVelocity( final Vector3f velocity )
	{
		velocity.set( cachedLinearVelocity );
	}

	public void getCachedAngularVelocity( final Vector3f velocity )
	{
		velocity.set( cachedAngularVelocity );
	}

	/**
	 * Keeps the current up (column 2) and rotates so forwards matches the given vector.
	 */
	public void setForwards( final Vector3f forwards, final boolean teleportation )
	{
		final ExTransform t = ObjectPool.get( ExTransform.class ).get();
		final Vector3f currentUp = ObjectPool.get( Vector3f.class ).get();
		getWorldTransform( t );
		t.basis.getColumn( 2, currentUp );
		GeomUtil.getRotationToForwardsUp( forwards, currentUp, t.basis );
		setWorldTransform( t, teleportation );
		ObjectPool.get( Vector3f.class ).release( currentUp );
		ObjectPool.get( ExTransform.class ).release( t );
	}

	/**
	 * Keeps the current forwards (column 1) and asks GeomUtil for a basis with the new up.
	 */
	public void setUp( final Vector3f up, final boolean teleportation )
	{
		final ExTransform t = ObjectPool.get( ExTransform.class ).get();
		final Vector3f currentForwards = ObjectPool.get( Vector3f.class ).get();
		getWorldTransform( t );
		t.basis.getColumn( 1, currentForwards );
		GeomUtil.getRotationToForwardsUp( currentForwards, up, t.basis );
		setWorldTransform( t, teleportation );
		ObjectPool.get( Vector3f.class ).release( currentForwards );
		ObjectPool.get( ExTransform.class ).release( t );
	}

	/**
	 * Both variants rebuild only the basis; the origin is unchanged. They differ only in which
	 * GeomUtil builder is called.
	 */
	public void setForwardsUp( final Vector3f forwards, final Vector3f up, final boolean teleportation )
	{
		final ExTransform t = ObjectPool.get( ExTransform.class ).get();
		getWorldTransform( t );
		GeomUtil.getRotationToForwardsUp( forwards, up, t.basis );
		setWorldTransform( t, teleportation );
		ObjectPool.get( ExTransform.class ).release( t );
	}

	public void setUpForwards( final Vector3f forwards, final Vector3f up, final boolean teleportation )
	{
		final ExTransform t = ObjectPool.get( ExTransform.class ).get();
		getWorldTransform( t );
		GeomUtil.getRotationToUpForwards( forwards, up, t.basis );
		setWorldTransform( t, teleportation );
		ObjectPool.get( ExTransform.class ).release( t );
	}

	/**
	 * Reads the live pose from the node tree, unlike the Cached and LastFrame variants below.
	 */
	public void getForwards( final Vector3f dest )
	{
		final ExTransform t = ObjectPool.get( ExTransform.class ).get();
		getWorldTransform( t );
		t.basis.getColumn( 1, dest );
		ObjectPool.get( ExTransform.class ).release( t );
	}

	public void getRight( final Vector3f dest )
	{
		final ExTransform t = ObjectPool.get( ExTransform.class ).get();
		getWorldTransform( t );
		t.basis.getColumn( 0, dest );
		ObjectPool.get( ExTransform.class ).release( t );
	}

	public void getUp( final Vector3f dest )
	{
		final ExTransform t = ObjectPool.get( ExTransform.class ).get();
		getWorldTransform( t );
		t.basis.getColumn( 2, dest );
		ObjectPool.get( ExTransform.class ).release( t );
	}

	public void getCachedForwards( final Vector3f dest )
	{
		cachedWorldTransform.basis.getColumn( 1, dest );
	}

	public void getCachedRight( final Vector3f dest )
	{
		cachedWorldTransform.basis.getColumn( 0, dest );
	}

	public void getCachedUp( final Vector3f dest )
	{
		cachedWorldTransform.basis.getColumn( 2, dest );
	}

	public void getLastFrameForwards( final Vector3f dest )
	{
		lastFrameWorldTransform.basis.getColumn( 1, dest );
	}

	public void getLastFrameRight( final Vector3f dest )
	{
		lastFrameWorldTransform.basis.getColumn( 0, dest );
	}

	public void getLastFrameUp( final Vector3f dest )
	{
		lastFrameWorldTransform.basis.getColumn( 2, dest );
	}

	public void getFacingTowards( final Vector3f pos, final Vector3f dest )
	{
		final ExTransform t = ObjectPool.get( ExTransform.class ).get();
		getWorldTransform( t );
		GeomUtil.getFacingTowards( t, pos, dest );
		ObjectPool.get( ExTransform.class ).release( t );
	}

	public void getCachedFacingTowards( final Vector3f pos, final Vector3f dest )
	{
		GeomUtil.getFacingTowards( cachedWorldTransform, pos, dest );
	}

	public void getLastFrameFacingTowards( final Vector3f pos, final Vector3f dest )
	{
		GeomUtil.getFacingTowards( lastFrameWorldTransform, pos, dest );
	}

	public void getFacingTowards( final PlaceableInstance other, final Vector3f dest )
	{
		final ExTransform t = ObjectPool.get( ExTransform.class ).get();
		other.getWorldTransform( t );
		getFacingTowards( t.origin, dest );
		ObjectPool.get( ExTransform.class ).release( t );
	}

	public void getCachedFacingTowards( final PlaceableInstance other, final Vector3f dest )
	{
		getCachedFacingTowards( other.cachedWorldTransform.origin, dest );
	}

	public void getLastFrameFacingTowards( final PlaceableInstance other, final Vector3f dest )
	{
		getLastFrameFacingTowards( other.lastFrameWorldTransform.origin, dest );
	}

	/**
	 * The heading is measured about Z with forwards = (-sin h, cos h, 0); e.g. 0 faces +Y and pi/2
	 * faces -X. When preserveUp is true the UpForwards builder is used, otherwise ForwardsUp; both
	 * are given the current up.
	 */
	public void setHeading( final float heading, final boolean preserveUp, final boolean teleport )
	{
		final Vector3f desiredForwards = ObjectPool.get( Vector3f.class ).get();
		final Vector3f currentUp = ObjectPool.get( Vector3f.class ).get();
		final ExTransform t = ObjectPool.get( ExTransform.class ).get();

		getWorldTransform( t );
		final float x = -(float)Math.sin( heading );
		final float y = (float)Math.cos( heading );
		desiredForwards.set( x, y, 0 );
		t.basis.getColumn( 2, currentUp );
		if( preserveUp )
		{
			GeomUtil.getRotationToUpForwards( desiredForwards, currentUp, t.basis );
		}
		else
		{
			GeomUtil.getRotationToForwardsUp( desiredForwards, currentUp, t.basis );
		}
		setWorldTransform( t, teleport );

		ObjectPool.get( Vector3f.class ).release( desiredForwards );
		ObjectPool.get( Vector3f.class ).release( currentUp );
		ObjectPool.get( ExTransform.class ).release( t );
	}

	public float getHeading()
	{
		final ExTransform t = ObjectPool.get( ExTransform.class ).get();
		getWorldTransform( t );
		final float theta = GeomUtil.forwardsToHeading( t.basis );
		ObjectPool.get( ExTransform.class ).release( t );
		return theta;
	}

	public float getCachedHeading()
	{
		return GeomUtil.forwardsToHeading( cachedWorldTransform.basis );
	}

	public float getLastFrameHeading()
	{
		return GeomUtil.forwardsToHeading( lastFrameWorldTransform.basis );
	}

	public float getCachedHeadingTowards( final PlaceableInstance destination )
	{
		return getCachedHeadingTowards( destination.cachedWorldTransform.origin );
	}

	/**
	 * Z is dropped; only the horizontal direction counts.
	 */
	public float getCachedHeadingTowards( final Vector3f destination )
	{
		final Vector2f v = ObjectPool.get( Vector2f.class ).get();
		v.x = destination.x;
		v.y = destination.y;
		final float theta = getCachedHeadingTowards( v );
		ObjectPool.get( Vector2f.class ).release( v );
		return theta;
	}

	/**
	 * Takes the direction from the cached origin to the destination in XY; e.g. from (1,1) to
	 * (1,3) the difference is (0,2).
	 */
	public float getCachedHeadingTowards( final Vector2f destination )
	{
		final Vector2f v = ObjectPool.get( Vector2f.class ).get();
		v.set( destination );
		v.x -= cachedWorldTransform.origin.x;
		v.y -= cachedWorldTransform.origin.y;
		final float theta = GeomUtil.forwardsToHeading( v );
		ObjectPool.get( Vector2f.class ).release( v );
		return theta;
	}

	public abstract void applyMassScaledTorque( final Vector3f torque );

	public abstract void applyMassScaledCentralLinearImpulse( final Vector3f impulse );

	public abstract void applyMassScaledLinearImpulseRelativeOrigin( final Vector3f impulse,
	                                                                 final Vector3f relativeOrigin );

	/**
	 * Turns a world-space point into an offset from the cached origin for the relative-origin
	 * variant.
	 */
	public void applyMassScaledLinearImpulseAbsoluteOrigin( final Vector3f impulse, final Vector3f origin )
	{
		final Vector3f utilVector = ObjectPool.get( Vector3f.class ).get();
		utilVector.sub( origin, cachedWorldTransform.origin );
		applyMassScaledLinearImpulseRelativeOrigin( impulse, utilVector );
		ObjectPool.get( Vector3f.class ).release( utilVector );
	}

	/**
	 * Compares last-frame origins, while the Vector3f overload uses the cached origin.
	 */
	public float getEuclideanDistanceSquared( final PlaceableInstance<? extends PlaceableDefinition> other )
	{
		return GeomUtil.euclideanDistanceSquared( lastFrameWorldTransform.origin,
				other.lastFrameWorldTransform.origin );
	}

	public float getEuclideanDistanceSquared( final Vector3f other )
	{
		return GeomUtil.euclideanDistanceSquared( cachedWorldTransform.origin, other );
	}

	public PlaceableInstance<? extends PlaceableDefinition> getParent()
	{
		return parent;
	}

	public void setParent( final PlaceableInstance<? extends PlaceableDefinition> parent )
	{
		this.parent = parent;
	}

	/**
	 * node may be any node in this object's tree. It is attached with transformAlreadyRelative
	 * false, so the child keeps its world pose.
	 */
	public void addChild( final PlaceableInstance<? extends PlaceableDefinition> instance, final Node node )
	{
		ContentInstance.assertHasDefinition( this );
		assertSameLevel( this, instance );
		assertHasNoParent( instance );

		children.add( instance );
		node.addChild( instance.getRootNode(), false );
		instance.setParent( this );
	}

	public void removeChild( final PlaceableInstance<? extends PlaceableDefinition> instance )
	{
		ContentInstance.assertHasDefinition( this );

		children.remove( instance );
		// Detaches from whichever node the child's root hangs under; Node.removeChild keeps the
		// world pose.
		instance.getRootNode().getParent().removeChild( instance.getRootNode() );
		instance.setParent( null );
	}

	/**
	 * Each check throws AssertionError only when its static flag is on and JVM assertions are
	 * enabled for this class; otherwise it does nothing.
	 */
	public static void assertHasParent( final PlaceableInstance i )
	{
		if( ASSERTIONS_ENABLED_PARENT && !assertionsOff && i.parent == null )
		{
			throw new AssertionError( String.format( ERROR_HAS_NO_PARENT, i ) );
		}
	}

	public static void assertHasNoParent( final PlaceableInstance i )
	{
		if( ASSERTIONS_ENABLED_PARENT && !assertionsOff && i.parent != null )
		{
			throw new AssertionError( String.format( ERROR_HAS_PARENT, i, i.parent ) );
		}
	}

	public static void assertIsParent( final PlaceableInstance parent, final PlaceableInstance child )
	{
		if( ASSERTIONS_ENABLED_PARENT && !assertionsOff && child.parent != parent )
		{
			throw new AssertionError( String.format( ERROR_WRONG_PARENT, child, child.parent, parent ) );
		}
	}

	public static void assertHasLevel( final PlaceableInstance i )
	{
		if( ASSERTIONS_ENABLED_LEVEL && !assertionsOff && i.level == null )
		{
			throw new AssertionError( String.format( ERROR_HAS_NO_LEVEL, i ) );
		}
	}

	public static void assertHasNoLevel( final PlaceableInstance i )
	{
		if( ASSERTIONS_ENABLED_LEVEL && !assertionsOff && i.level != null )
		{
			throw new AssertionError( String.format( ERROR_HAS_LEVEL, i ) );
		}
	}

	public static void assertSameLevel( final PlaceableInstance i, final PlaceableInstance j )
	{
		if( ASSERTIONS_ENABLED_LEVEL && !assertionsOff && i.level != j.level )
		{
			throw new AssertionError( String.format( ERROR_NONMATCHING_LEVEL, i, j, i.level, j.level ) );
		}
	}
}
