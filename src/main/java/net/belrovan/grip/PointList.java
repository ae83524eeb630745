package net.belrovan.grip;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Points marked in pairs; each completed pair goes to the measurement handler.
 */
public class PointList extends ArrayList<Point>
{
    private final DefaultMeasurementHandler handler;

public PointList (DefaultMeasurementHandler _handler)
    { handler = _handler; }

@Override
public boolean add (Point point)
{
    super.add (point);
    if (0 == size () % 2)
        handler.measure (get (size () - 2), point);
    return true;
}

}
