/*
 * RGBA colour stored in the x, y, z and w fields of a vecmath Vector4f, with conversions to and
 * from AWT colours, HSV and float buffers. Interpolation runs either straight on the RGB
 * components or through HSV. In the HSV path both colours go through rgbToHSV into per-thread
 * scratch vectors, are blended into this object, and are converted back in place by hsvToRgb.
 * Alpha is carried in w on every path.
 */
package com.galtetix.probe.util;

import java.awt.Color;
import java.nio.FloatBuffer;

import javax.vecmath.Tuple3f;
import javax.vecmath.Vector4f;

public class ExColor4f extends Vector4f
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to opaque black.
	 */
	public ExColor4f()
	{
		this(0, 0, 0, 1);
	}
	
	public ExColor4f(float r, float g, float b, float a)
	{
		super(r, g, b, a);
	}
	
	public ExColor4f(float r, float g, float b)
	{
		this(r, g, b, 1);
	}
	
	public ExColor4f(ExColor4f c)
	{
		super(c);
	}
	
	public ExColor4f(Tuple3f t)
	{
		this(t.x, t.y, t.z, 1);
	}

	/**
	 * Blends from this colour towards c2, passing this as c1; c1 is read fully before this is
	 * overwritten.
	 */
	public void interpolate(ExColor4f c2, float u, boolean hsv, boolean longPathHue)
	{
		interpolate(this, c2, u, hsv, longPathHue);
	}

	/**
	 * Scratch HSV vectors, one per thread and created on first use, so an HSV blend allocates
	 * nothing and threads never share them.
	 */
	private static final ThreadLocal<ExColor4f> _util_interpolate1 = new ThreadLocal<ExColor4f>();
	private static final ThreadLocal<ExColor4f> _util_interpolate2 = new ThreadLocal<ExColor4f>();
	
	/**
	 * The result goes into this, with u = 0 giving c1 and u = 1 giving c2. Either input may be
	 * this object.
	 */
	public void interpolate(ExColor4f c1, ExColor4f c2, float u, boolean hsv, boolean longPathHue)
	{
		if (hsv)
		{
            ExColor4f h1 = _util_interpolate1.get();
            if (h1 == null)
            {
            	h1 = new ExColor4f();
            	_util_interpolate1.set(h1); 
            }
            
            ExColor4f h2 = _util_interpolate2.get();
            if (h2 == null)
            {
            	h2 = new ExColor4f();
            	_util_interpolate2.set(h2);
            }
			
			rgbToHSV(c1, h1);
			rgbToHSV(c2, h2);
			
			// When the two hues are more than 180 degrees apart, the smaller is moved up a turn so
			// the blend takes the short way. For 350 and 10, h2 becomes 370 and u = 0.5 gives 360,
			// which hsvToRgb wraps to 0.
			if (h2.x - h1.x > 180.0f)
			{
				h1.x += 360.0f;
			}
			else
			{
				if ((h1.x - h2.x) > 180.0f)
				{
					h2.x += 360.0f;
				}
			}
			
			if (longPathHue)
			{
				// Moving the larger hue down a full turn forces the long way round. For example,
				// 10 and 50 become 10 and -310; at u = 0.5 this gives -150, which is brought back
				// to 210 below.
				if (h1.x > h2.x)
				{
					h1.x -= 360.0f;
				}
				else
				{
					h2.x -= 360.0f;
				}
				
				interpolate(h1, h2, u);
				
				// A long-path blend can leave the hue outside 0 to 360, so it is wrapped back by
				// one turn.
				if (x < 0)
				{
					x += 360;
				}
				else if (x > 360)
				{
					x -= 360;
				}
				
			}
			else
			{
				interpolate(h1, h2, u);
			}
			
			// Converts the blended HSV held in this back to RGB in place; hsvToRgb keeps outRgb.w,
			// so the interpolated alpha survives.
			hsvToRgb(this, this);
		}
		else 
		{
			interpolate(c1, c2, u);
		}		
	}

	/**
	 * Maps AWT's 0-255 channels, alpha included, to 0-1 floats.
	 */
	public void setAwtColor(Color c)
	{
		x = c.getRed() / 255.0f;
		y = c.getGreen() / 255.0f;
		z = c.getBlue() / 255.0f;
		w = c.getAlpha() / 255.0f;
	}

	public Color getAwtColor()
	{
		float r, g, b, a;
		// Clamped to 0-1 because the float Color constructor rejects components outside that
		// range.
		r = Math.max(0.0f, Math.min(1.0f, x));
		g = Math.max(0.0f, Math.min(1.0f, y));
		b = Math.max(0.0f, Math.min(1.0f, z));
		a = Math.max(0.0f, Math.min(1.0f, w));
		
		Color c = new Color(r, g, b, a);		
		return c;
	}
	
	/**
	 * Hue comes from which channel is largest and the gap between the other two. For (1, 0.5, 0),
	 * delta is 1, s is 1 and h is 0.5 * 60 = 30 degrees. Alpha is copied into outHsv.w.
	 */
	public static void rgbToHSV(ExColor4f inRgb, Vector4f outHsv)
	{
		float h, s, v; // h:0-360.0, s:0.0-1.0, v:0.0-1.0

        float r = inRgb.x;
        float g = inRgb.y;
        float b = inRgb.z;
        
        float min = Math.min(r, Math.min(g, b));
        float max = Math.max(r, Math.max(g, b));
        
        v = max;               // v
        float delta = max - min;
        if( max != 0 && delta != 0 ) {
        	s = delta / max;       // s
            if( r == max ) {
                    // between yellow & magenta
            	h = ( g - b ) / delta;
            } else if( g == max ) {
                    // between cyan & yellow
            	h = 2 + ( b - r ) / delta;
            } else {
                    // between magenta & cyan
            	h = 4 + ( r - g ) / delta;
            }
        		// degrees
            h *= 60;
            // Red-dominant colours with blue above green give a negative hue; (1, 0, 0.5) gives
            // -30, stored as 330.
            if( h < 0 ) {
            	h += 360.0f;
            }
        } else {
                // s = 0, h is undefined
        	s = 0.0f;
        	// Black and greys have no defined hue, so -1 is stored; saturation 0 makes hsvToRgb ignore it.
        	h = -1.f;
        }

        outHsv.set(h, s, v, inRgb.w);
	}
	
	/**
	 * Splits the hue into six 60-degree sectors and mixes v, p, q and t. For h = 30, s = 1, v = 1,
	 * sector 0 with f = 0.5 gives (1, 0.5, 0). Only RGB is written, and outRgb.w is kept.
	 */
	public static void hsvToRgb(Vector4f inHsv, ExColor4f outRgb)
	{
		float r, g, b; // r,g,b vals are from 0 to 1

        float h = inHsv.x;
        float s = inHsv.y;
        float v = inHsv.z;
        
        // Brings any hue, including long-path values and the -1 stored for greys, into 0 to 360
        // before a sector is picked.
        h %= 360.0f;
        if (h < 0.0f)
        {
            h += 360.0f;
        }

        if( s == 0 ) {
                // achromatic (grey)
        	r = g = b = v;
        	outRgb.set(r, g, b, outRgb.w);
            return;
        }

        h /= 60;                        // sector 0 to 5
        int i = (int)Math.floor( h );
        float f = h - i;                // fractional part of h
        float p = v * ( 1 - s );
        float q = v * ( 1 - s * f );
        float t = v * ( 1 - s * ( 1 - f ) );
        
        switch( i ) {
                case 0:
                	r = v;
                	g = t;
                	b = p;
                	break;
                case 1:
                	r = q;
                	g = v;
                	b = p;
                	break;
                case 2:
                	r = p;
                	g = v;
                	b = t;
                	break;
                case 3:
                	r = p;
                	g = q;
                	b = v;
                	break;
                case 4:
                	r = t;
                	g = p;
                	b = v;
                	break;
                default:                // case 5:
                	r = v;
                	g = p;
                	b = q;
                	break;
        }

        outRgb.set(r, g, b, outRgb.w);		
	}
	
	public FloatBuffer toFloatBuffer()
	{
		// Absolute puts leave the buffer position at 0, so it can be read without a flip.
		FloatBuffer b = FloatBuffer.allocate(4);
		get(b);
		return b;
	}
	
	/**
	 * Writes at absolute indices 0 to 3 and leaves the position unchanged; b needs room for four
	 * floats.
	 */
	public void get(FloatBuffer b)
	{
		b.put(0, x);
		b.put(1, y);
		b.put(2, z);
		b.put(3, w);
	}
}
