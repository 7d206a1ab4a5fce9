package com.galtetix.probe.game.view;

/**
 * Basic enum of Anchor points. Used for drawing viewport-anchored objects.
 */
public enum VIEWPORT_ANCHORS
{
	CENTER("center"), MIN("minimum"), MAX("maximum");

	private final String	text;

	private VIEWPORT_ANCHORS(final String text)
	{
		this.text = text;
	}

	/**
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString()
	{
		// Returns the lowercase label, not the constant name, so valueOf(toString()) does not
		// round-trip.
		return text;
	}

	/**
	 * MIN gives -1, CENTER 0 and MAX 1; the default is reached only by a constant that has no
	 * case.
	 */
	public float getOffset()
	{
		switch (this)
		{
			case CENTER:
				return 0;
			case MIN:
				return -1f;
			case MAX:
				return 1f;
			default:
				return 0;
		}
	}
}
