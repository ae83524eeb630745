package net.belrovan.grip;

import net.belrovan.image.Image;

/**
 * Marks the pixels brighter than their surroundings, such as stars.
 */
public class StarSegmenter
{

private StarSegmenter ()
{
}

/**
 * Sets each pixel whose mean over the bands exceeds by more than difference the mean of the four
 * pixels radius away; pixels nearer an edge than radius stay clear.
 */
public static BlobMask segment (Image image, int difference, int radius)
{
    int width = image.getWidth (), height = image.getHeight ();
    byte[][] mask = new byte [width][height];
    for (int x = radius; x < width - radius; x++)
        for (int y = radius; y < height - radius; y++)
        {
            double around = (mean (image, x - radius, y) + mean (image, x + radius, y)
                           + mean (image, x, y - radius) + mean (image, x, y + radius)) / 4;
            if (mean (image, x, y) - around > difference)
                mask [x][y] = 1;
        }
    return new BlobMask (mask);
}

/**
 * Segments the frame's image and hands the mask to its glass pane.
 *
 * param  show  true to show the mask at once
 */
public static BlobMask segment (ImFrame imframe, int difference, int radius, boolean show)
{
    BlobMask mask = segment (imframe.getImage (), difference, radius);
    GlassPane gp = imframe.getGP ();
    gp.setMask (mask);
    if (show)
    {
        gp.setDrawingMode (DrawingMode.MASK);
        gp.repaint ();
    }
    return mask;
}

private static double mean (Image image, int x, int y)
{
    double sum = 0;
    for (int v : image.getPixel (x, y))
        sum += v;
    return sum / image.getNBands ();
}

}
