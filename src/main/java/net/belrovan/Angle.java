/*
 * Keeps an angle as given, with its unit; getRadians converts degrees on request and returns
 * radians unchanged.
 */
package net.belrovan;

/**
 * An angle in degrees or radians.
 */
public class Angle
{
    public enum Units { DEGREES, RADIANS };

    private final double value;
    private final Units units;

public Angle (double _value, Units _units)
{
    value = _value;
    units = _units;
}

public double getRadians ()
    { return Units.DEGREES == units ? Math.toRadians (value) : value; }

}
