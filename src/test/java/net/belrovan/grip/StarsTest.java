/*
 * Runs the Hough line detector, Line clipping and the recolouring of burnt-out stars on small
 * synthetic frames built with ExperimentMenuTest.frame. Each menu item is chosen through User, and
 * results are read back from the frame's glass pane, blob list and image. The second case in a
 * test expects a warning dialogue, so User.answer is called before that item is chosen.
 */
package net.belrovan.grip;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.Test;

import net.belrovan.Line;

/**
 * The Hough line detector and the recolouring of burnt-out stars.
 */
public class StarsTest
{

@Test
public void houghLineDetector ()
{
    int[][] pixels = new int [60 * 40][];
    // Every entry starts as the same array object, which is harmless here because entries are
    // replaced and never changed in place.
    Arrays.fill (pixels, new int[] {0});
    // y = x / 2 + 5
    for (int x = 0; x < 60; x++)
        pixels [(x / 2 + 5) * 60 + x] = new int[] {255};
    ImFrame imframe = ExperimentMenuTest.frame (60, 1, pixels);
    User.choose (imframe, "Hough line detector");
    GlassPane gp = imframe.getGP ();
    assertEquals (DrawingMode.POINT_PAIR, gp.drawingMode);
    assertEquals (2, gp.points.size ());
    assertEquals (0, gp.points.get (0).x);
    // A delta of 1 lets the fitted end points lie up to a pixel off the drawn rows.
    assertEquals (5, gp.points.get (0).y, 1);
    assertEquals (59, gp.points.get (1).x);
    // At x = 59 the drawn row is 59 / 2 + 5 = 34.
    assertEquals (34, gp.points.get (1).y, 1);

    Arrays.fill (pixels, new int[] {0});
    User.answer ("OK");
    User.choose (ExperimentMenuTest.frame (60, 1, pixels), "Hough line detector");
    assertEquals ("No lines were detected", User.messages.get (0));
}

@Test
public void lineClipping ()
{
    // Through a corner, which is an end once.
    assertEquals (2, new Line (1, 0).clip (10, 10).getEnds ().length);
    // A line that misses the 10 by 10 area gives null ends, not an empty array.
    assertNull (new Line (0, 20).clip (10, 10).getEnds ());
}

@Test
public void recolourBurntOutStars ()
{
    int[][] pixels = new int [40 * 30][];
    Arrays.fill (pixels, new int[] {0, 0, 0});
    for (int dx = -2; dx <= 2; dx++)
        for (int dy = -2; dy <= 2; dy++)
        {
            boolean core = Math.abs (dx) <= 1 && Math.abs (dy) <= 1;
            // The first star has a saturated 3 by 3 core inside a 5 by 5 halo of one colour.
            pixels [(10 + dy) * 40 + 10 + dx] = core ? new int[] {255, 255, 255} : new int[] {200, 100, 50};
            // A star saturated throughout is left out.
            pixels [(15 + dy) * 40 + 30 + dx] = new int[] {255, 255, 255};
        }
    ImFrame imframe = ExperimentMenuTest.frame (40, 3, pixels);
    User.choose (imframe, "Recolour burnt-out stars");
    assertEquals (1, imframe.getBlobMeases ().size ());
    // The core takes the halo colour scaled so that its brightest band is 255: 200, 100 and 50
    // times 255 / 200 give 255, 127.5 rounded to 128, and 63.75 rounded to 64.
    assertArrayEquals (new int[] {255, 128, 64}, imframe.getImage ().getPixel (10, 10));
    // Halo pixels such as (8, 8) keep their colour.
    assertArrayEquals (new int[] {200, 100, 50}, imframe.getImage ().getPixel (8, 8));
    GlassPane gp = imframe.getGP ();
    String tip = gp.getToolTipText (new MouseEvent (gp, MouseEvent.MOUSE_MOVED, 0, 0, 10, 11, 0, false));
    // The tooltip at (10, 11) falls on the measured star, whose 5 by 5 area gives 25 pixels and a
    // centroid at its centre.
    assertEquals ("Centroid (10.0, 10.0), 25 pixels", tip);

    User.answer ("OK");
    User.choose (ExperimentMenuTest.frame (1, 1, new int[] {9}), "Recolour burnt-out stars");
    assertEquals ("Recolouring is not possible in monochrome images", User.messages.get (0));
}

}
