/*
 * Averages a blob's pixel coordinates into a centroid once, at construction, and reports it with
 * the pixel count.
 */
package net.belrovan.grip;

import java.awt.Point;

/**
 * The centroid and pixel count of a blob.
 */
public class BlobMeas
{
    public final Blob blob;
    private double xCentre, yCentre;

public BlobMeas (Blob _blob)
{
    blob = _blob;
    for (Point p : blob.pixels)
    {
        xCentre += p.x;
        yCentre += p.y;
    }
    // Example: pixels (1, 2) and (3, 4) give centroid (2.0, 3.0).
    xCentre /= blob.pixels.size ();
    yCentre /= blob.pixels.size ();
}

@Override
public String toString ()
    { return String.format ("Centroid (%.1f, %.1f), %d pixels", xCentre, yCentre, blob.pixels.size ()); }

}
