/*
 * Keeps a tree of coordinate frames in which each node stores only its pose relative to its
 * parent, and world poses are rebuilt on demand by composing those poses from the top of the tree
 * down. Children form a singly linked list through firstChild and nextSibling, and addChild puts
 * new children at the front. Each node can also hold named locations stored in its own frame.
 * getMatchingLocations collects them into a chain of LocationHandle objects, whose world
 * transforms are resolved lazily through the owning node. Attaching and detaching a child keeps
 * its world pose by recomputing its relative pose.
 */
package com.galtetix.probe.game.model.world;

import com.bulletphysics.linearmath.Transform;
import com.bulletphysics.util.ObjectPool;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.GeomUtil;
import com.galtetix.util.IDString;
import com.galtetix.util.IDStringMap;

import java.util.LinkedList;
import java.util.List;

public class Node {

	/**
	 * When true, a recursive location search from the parent does not descend into this node;
	 * PlaceableInstance builds its root node with true, so searches stop at attached placeables.
	 */
	private final boolean root;

	private final PlaceableInstance<? extends PlaceableDefinition> ownerObject;

	/**
	 * Pose relative to the parent, or the world pose when there is no parent; no world transform
	 * is cached.
	 */
	private final ExTransform parentRelativeTransform;

	private Node parent = null;

	private Node firstChild = null;

	private Node nextSibling = null;

	/**
	 * Locations are kept in this node's frame, so they follow the node when it moves; one name can
	 * hold several entries.
	 */
	private final IDStringMap<List<ExTransform>> locations;

	public Node( final PlaceableInstance<? extends PlaceableDefinition> ownerObject, final Transform tr, final boolean root )
	{
		this.root = root;
		this.ownerObject = ownerObject;
		parentRelativeTransform = new ExTransform( tr );
		locations = new IDStringMap<List<ExTransform>>();
	}

	public Node( final Transform tr, final boolean root )
	{
		this( null, tr, root );
	}

	public Node( final boolean root )
	{
		this( GeomUtil.getNewIdentityTransform(), root );
	}

	public boolean isRoot()
	{
		return root;
	}

	public void clearChildren()
	{
		firstChild = null;
	}

	public void clearLocations()
	{
		locations.clear();
	}

	/**
	 * A null name or transform is ignored without error; a repeated name appends another entry
	 * rather than replacing the old one.
	 */
	public void addLocation( final IDString name, final Transform t, final boolean transformAlreadyRelative )
	{
		if( t == null || name == null )
		{
			return;
		}
		final ExTransform location = new ExTransform( t );
		if( !transformAlreadyRelative )
		{
			// Converts a world-space input into this node's frame: location = inverse(world) * t.
			final ExTransform worldTransform = ObjectPool.get( ExTransform.class ).get();
			getWorldTransform( worldTransform );
			worldTransform.inverse();
			location.mul( worldTransform, location );
			ObjectPool.get( ExTransform.class ).release( worldTransform );
		}
		if( locations.get( name ) == null )
		{
			locations.put( name, new LinkedList<ExTransform>() );
		}
		locations.get( name ).add( location );
	}

	/**
	 * The child's world pose is read under its old parent before relinking; with
	 * transformAlreadyRelative false it is written back so the child stays put in world space,
	 * otherwise its stored relative pose is kept and it moves with this node.
	 */
	public void addChild( final Node node, final boolean transformAlreadyRelative )
	{
		final ExTransform worldTransform = ObjectPool.get( ExTransform.class ).get();
		node.getWorldTransform( worldTransform );
		node.parent = this;
		node.nextSibling = firstChild;
		firstChild = node;
		if( !transformAlreadyRelative )
		{
			node.setWorldTransform( worldTransform );
		}
		ObjectPool.get( ExTransform.class ).release( worldTransform );
	}

	public void removeChild( final Node node )
	{
		if( node.parent != this )
		{
			throw new IllegalArgumentException( "Removing a node from a node other than its parent" );
		}
		// Captured before parent is cleared; once parentless, the stored relative pose is the
		// world pose, so writing it back keeps the node in place.
		final ExTransform worldTransform = ObjectPool.get( ExTransform.class ).get();
		node.getWorldTransform( worldTransform );
		node.parent = null;
		node.setWorldTransform( worldTransform );
		ObjectPool.get( ExTransform.class ).release( worldTransform );


		if( node == firstChild )
		{
			firstChild = firstChild.nextSibling;
		}
		else
		{
			// Walks the sibling list keeping the predecessor so the node can be unlinked; if it is
			// not found, the list is left unchanged.
			Node prev = null, c = firstChild;
			while( c != null )
			{
				prev = c;
				c = c.nextSibling;
				if( c == node )
				{
					prev.nextSibling = c.nextSibling;
					break;
				}
			}
		}
	}

	public Node getParent()
	{
		return parent;
	}

	public Node getFirstChild()
	{
		return firstChild;
	}

	public Node getNextSibling()
	{
		return nextSibling;
	}

	public void getWorldTransform( final Transform t )
	{
		t.setIdentity();
		convertToWorld( t );
	}

	/**
	 * Recurses to the top first, so t becomes t * rootPose * ... * parentPose * ownPose; e.g.
	 * parent translated (1,0,0) and child at (0,2,0), both without rotation, give (1,2,0).
	 */
	public void convertToWorld( final Transform t )
	{
		if( parent != null )
		{
			parent.convertToWorld( t );
		}
		t.mul( parentRelativeTransform );
	}

	public PlaceableInstance<? extends PlaceableDefinition> getOwnerObject()
	{
		return ownerObject;
	}

	/**
	 * Pre-multiplies, local = t * local, so t acts in the parent's frame on top of the current
	 * pose.
	 */
	public void applyTransformation( final Transform t )
	{
		parentRelativeTransform.mul( t, parentRelativeTransform );
	}

	public void getParentRelativeTransform( final Transform t )
	{
		t.set( parentRelativeTransform );
	}

	public void setParentRelativeTransform( final Transform t )
	{
		parentRelativeTransform.set( t );
	}

	public void setWorldTransform( final Transform t )
	{
		if( parent == null )
		{
			parentRelativeTransform.set( t );
		}
		else
		{
			// local = inverse(parentWorld) * t, then the basis is normalized so repeated
			// conversions do not build up scale or skew.
			final ExTransform localTransform = ObjectPool.get( ExTransform.class ).get();
			parent.getWorldTransform( localTransform );
			localTransform.inverse();
			localTransform.mul( t );
			localTransform.basis.normalize();
			parentRelativeTransform.set( localTransform );
			ObjectPool.get( ExTransform.class ).release( localTransform );
		}
	}

	/**
	 * Returns the first real match if any exists; otherwise returns the empty head, whose world
	 * transform is this node's own world pose.
	 */
	public LocationHandle getMatchingLocations( final IDString locationName, final boolean recursive )
	{
		LocationHandle head = new LocationHandle( this );
		addMatchingLocations( locationName, head, recursive );
		if( head.isEmptyMatch() && head.nextMatch != null )
		{
			head = head.nextMatch;
		}
		return head;
	}

	/**
	 * Each match is inserted directly after head, so matches come out in reverse of the order they
	 * were found.
	 */
	public void addMatchingLocations( final IDString locationName, final LocationHandle head, final boolean recursive )
	{
		final List<ExTransform> locs = locations.get( locationName );
		if( locs != null )
		{
			for( final ExTransform loc : locs )
			{
				final LocationHandle previous = head.nextMatch;
				head.nextMatch = new LocationHandle( this, loc );
				head.nextMatch.nextMatch = previous;
			}
		}

		if( recursive )
		{
			Node child = firstChild;
			while( child != null )
			{
				if( !child.isRoot() )
				{
					child.addMatchingLocations( locationName, head, true );
				}
				child = child.nextSibling;
			}
		}
	}

	/**
	 * One link in a chain of search results: a node plus an optional location transform relative
	 * to that node.
	 */
	public static class LocationHandle {

		private final Node node;

		private final ExTransform transform;

		private LocationHandle nextMatch;

		public LocationHandle()
		{
			this( null );
		}

		public LocationHandle( final Node node )
		{
			this( node, null );
		}

		public LocationHandle( final Node node, final ExTransform transform )
		{
			this.node = node;
			this.transform = transform;
		}

		public Node getNode()
		{
			return node;
		}

		/**
		 * With a location this gives nodeWorld * location; without one, the node's world pose; a
		 * null node counts as identity.
		 */
		public void getWorldTransform( final Transform t )
		{
			if( transform != null )
			{
				if( node != null )
				{
					node.getWorldTransform( t );
				}
				else
				{
					t.setIdentity();
				}
				t.mul( transform );
			}
			else
			{
				if( node != null )
				{
					getNode().getWorldTransform( t );
				}
				else
				{
					t.setIdentity();
				}
			}
		}

		public LocationHandle getNextMatch()
		{
			return nextMatch;
		}

		/**
		 * A handle without a location transform is the search head or a fallback, not an actual
		 * found location.
		 */
		public boolean isEmptyMatch()
		{
			if( transform == null )
			{
				return true;
			}
			return false;
		}
	}
}
