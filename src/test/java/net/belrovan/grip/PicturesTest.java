/*
 * Opens each picture through the Experiment menu from a throwaway frame and inspects the new
 * frame, found by its title. The colour cube is checked at corner pixels; the Lyapunov curve by
 * its row in the column of a given r; Symmetry in Chaos by the sum of band 0 over the 600 by 600
 * frame, and by whether any thread's stack contains Iconic.run.
 */
package net.belrovan.grip;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import net.belrovan.image.Image;
import net.belrovan.image.Image8;

/**
 * Tests the colour cube, the Lyapunov curve and Symmetry in Chaos through the Experiment menu.
 */
public class PicturesTest
{

private static Image choose (String item, String title)
{
    User.choose (new ImFrame ("t", new Image8 (20, 20, 3)), item);
    return User.titled (title).getImage ();
}

@Test
public void cubeSides ()
{
    Image image = choose ("Draw colour cube sides", "Colour cube sides");
    assertArrayEquals (new int[] {0, 0, 0}, image.getPixel (0, 0));
    // (255, 0) is face 0 with u = 255, giving R 0, G 255, B 0; (0, 511) is row 1 with v = 255,
    // giving R 255, G 0, B 255.
    assertArrayEquals (new int[] {0, 255, 0}, image.getPixel (255, 0));
    assertArrayEquals (new int[] {255, 0, 255}, image.getPixel (0, 511));
    assertArrayEquals (new int[] {255, 255, 255}, image.getPixel (767, 511));
}

/** return  the row of the curve in the column of r */
private static int curveRow (Image image, double r)
{
    // Inverts col = (r - 2.5) * 400, so r = 3.2 gives column 280; -1 means no pixel at 255 in that
    // column.
    int col = (int)Math.round ((r - 2.5) * 400);
    for (int y = 0; y < image.getHeight (); y++)
        if (255 == image.getPixel (col, y) [0])
            return y;
    return -1;
}

@Test
public void lyapunov ()
{
    Image image = choose ("Draw Lyapunov curve", "Lyapunov exponent of r x (1 - x), r 2.5 to 4");
    assertEquals (128, image.getPixel (0, 100) [0]);
    // The curve's row is (1 - exponent) * 100, so a row past 100 means a negative exponent at r =
    // 3.2 and one above 100 a positive exponent at r = 3.9.
    assertTrue (curveRow (image, 3.2) > 100);
    assertTrue (curveRow (image, 3.9) < 100);
}

private static long sum (ImFrame frame)
{
    long sum = 0;
    for (int x = 0; x < 600; x++)
        for (int y = 0; y < 600; y++)
            sum += frame.getImage ().getPixel (x, y) [0];
    return sum;
}

private static boolean running ()
{
    return Thread.getAllStackTraces ().values ().stream ()
                 .anyMatch (s -> Arrays.toString (s).contains ("Iconic.run"));
}

@Test
public void symmetryInChaos () throws InterruptedException
{
    ImFrame frame = new ImFrame ("t", new Image8 (600, 600, 3));
    // Before any Start these do nothing.
    User.choose (frame, "Pause/resume");
    User.choose (frame, "End");
    User.choose (frame, "Start");
    Thread.sleep (300);
    User.choose (frame, "Pause/resume");
    Thread.sleep (100);
    // The sum is taken after pausing and again 200 ms later; equal sums show drawing stopped, and
    // a larger one after resuming shows it went on.
    long paused = sum (frame);
    assertTrue (paused > 0);
    Thread.sleep (200);
    assertEquals (paused, sum (frame));
    User.choose (frame, "Pause/resume");
    Thread.sleep (200);
    assertTrue (sum (frame) > paused);
    assertTrue (running ());
    User.choose (frame, "Pause/resume");
    User.choose (frame, "End");
    Thread.sleep (100);
    assertFalse (running ());
}

}
