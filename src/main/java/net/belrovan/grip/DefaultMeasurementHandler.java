package net.belrovan.grip;

import java.awt.Point;

import net.belrovan.Util;

/**
 * Logs the length of each pair of points marked.
 */
public class DefaultMeasurementHandler
{

public void measure (Point p0, Point p1)
    { Util.logInfo ("Length from ({0}, {1}) to ({2}, {3}): {4} pixels", p0.x, p0.y, p1.x, p1.y, p0.distance (p1)); }

}
