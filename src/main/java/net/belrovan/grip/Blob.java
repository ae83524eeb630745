package net.belrovan.grip;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import net.belrovan.image.Image32;

/**
 * A connected group of pixels, such as a star.
 */
public class Blob
{
    final List<Point> pixels = new ArrayList<> ();

/**
 * return  true when a band is at the maximum
 */
static boolean isSaturated (int[] pixel, double max)
{
    for (int v : pixel)
        if (v >= max)
            return true;
    return false;
}

/**
 * Where the blob has both saturated and unsaturated pixels, gives each saturated one the mean
 * colour of the others, scaled so that its largest band is at the image's maximum.
 */
public void recolourIfSaturated (Image32 image)
{
    double max = image.getMax ();
    int nBands = image.getNBands ();
    double[] mean = new double [nBands];
    List<Point> saturated = new ArrayList<> ();
    int nUnsaturated = 0;
    for (Point p : pixels)
    {
        int[] pixel = image.getPixel (p.x, p.y);
        if (isSaturated (pixel, max))
            saturated.add (p);
        else
        {
            nUnsaturated++;
            for (int i = 0; i < nBands; i++)
                mean [i] += pixel [i];
        }
    }
    double largest = 0;
    for (int i = 0; i < nBands; i++)
        largest = Math.max (largest, mean [i]);
    if (saturated.isEmpty () || 0 == nUnsaturated || 0 == largest)
        return;
    for (Point p : saturated)
        for (int i = 0; i < nBands; i++)
            image.setPixel (p.x, p.y, i, (int)Math.round (mean [i] * max / largest));
}

}
