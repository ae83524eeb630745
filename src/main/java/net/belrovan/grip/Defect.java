package net.belrovan.grip;

import java.awt.Point;

/**
 * A defective pixel and its levels, one a band.
 */
public class Defect
{
    public final Point point;
    public final int[] levels;

/**
 * param  _levels  copied, since the caller goes on reusing its array
 */
public Defect (Point _point, int[] _levels)
{
    point = _point;
    levels = _levels.clone ();
}

}
