/*
 * Checks the Image8 and Image32 rules that other jobs rely on: rotation grows the canvas, crop
 * excludes its far corner, samples clamp, invert works on the image's own range, and sums
 * accumulate without clamping. Each test builds a tiny image and asserts exact sample values.
 */
package net.belrovan.image;

import static org.junit.Assert.*;

import java.awt.Point;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import net.belrovan.Angle;

/**
 * The image rules that the swirl, zoom, correlation and star jobs rest on.
 */
public class ImageTest
{

@Test
public void rotateKeepsEveryCornerAndCropIsExclusive ()
{
    Image8 image = new Image8 (5, 5, 1);
    image.setPixel (0, 0, 0, 1);
    image.setPixel (4, 0, 0, 2);
    image.setPixel (0, 4, 0, 3);
    image.setPixel (4, 4, 0, 4);
    image.setPixel (2, 2, 0, 9);
    image.rotate (new Angle (45, Angle.Units.DEGREES));
    assertEquals (9, image.getWidth ());
    assertEquals (9, image.getHeight ());
    // Rotating the 5 by 5 image by 45 degrees gives 9 by 9, with the centre moving from (2, 2) to
    // (4, 4).
    assertEquals (9, image.getPixel (4, 4) [0]);
    Set<Integer> values = new HashSet<> ();
    for (int y = 0; y < 9; y++)
        for (int x = 0; x < 9; x++)
            values.add (image.getPixel (x, y) [0]);
    assertTrue (values.containsAll (Set.of (1, 2, 3, 4)));
    // A width of 5 from 2 to 7 shows that the second point is excluded.
    image.crop (new Point (2, 2), new Point (7, 7));
    assertEquals (5, image.getWidth ());
    assertEquals (9, image.getPixel (2, 2) [0]);
}

@Test
public void samplesClampInvertAndAccumulate () throws Exception
{
    Image8 image = new Image8 (2, 1, 1);
    image.setPixel (0, 0, 0, 300);
    image.setPixel (1, 0, 0, -5);
    // 300 clamps to 255 in an 8-bit image.
    assertArrayEquals (new int[] {255}, image.getPixel (0, 0));
    image.setPixel (1, 0, 0, 55);
    image.invert ();
    // The samples 255 and 55 swap, which is what min + max - v gives; 255 - v would give 0 and
    // 200.
    assertArrayEquals (new int[] {55}, image.getPixel (0, 0));
    assertArrayEquals (new int[] {255}, image.getPixel (1, 0));
    Image32 sum = new Image32 (2, 1, 1, true);
    sum.add (image);
    sum.add (image);
    // An Image32 holds 255 + 255 = 510 without clamping.
    assertArrayEquals (new int[] {510}, sum.getPixel (1, 0));
    sum.replaceBrighterPixels (image);
    // 510 is brighter than 255, so it stays.
    assertArrayEquals (new int[] {510}, sum.getPixel (1, 0));
    try
    {
        // Adding a three-band image to a one-band sum must throw.
        sum.add (new Image8 (2, 1, 3));
        fail ();
    }
    catch (IncompatibleImageException ex)
    {
    }
}

}
