package net.belrovan;

import java.awt.Point;

/**
 * A point of float coordinates.
 */
public class PointFloat
{
    public final float x, y;

public PointFloat (float _x, float _y)
{
    x = _x;
    y = _y;
}

/** return  the nearest whole point */
public Point toPoint ()
    { return new Point (Math.round (x), Math.round (y)); }

}
