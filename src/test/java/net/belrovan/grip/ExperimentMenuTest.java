/*
 * Drives the Experiment menu's pixel jobs as a user would: a small 8-bit frame is built from
 * listed pixels, dialogue replies are queued with User.answer, an item is chosen with User.choose,
 * and the frame's image, mask or caption, or new frames found by title, are checked. Pixels are
 * read through at, which asks the frame for its current image, so a job that replaces the image is
 * still seen.
 */
package net.belrovan.grip;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import net.belrovan.image.Image;
import net.belrovan.image.Image16;
import net.belrovan.image.Image32;
import net.belrovan.image.Image8;

/**
 * The pixel jobs of the Experiment menu, chosen as a user does.
 */
public class ExperimentMenuTest
{

/**
 * return  a frame of an 8-bit image whose pixels are given in rows, from (0, 0)
 */
static ImFrame frame (int width, int nBands, int[]... pixels)
{
    // Pixel i lands at (i % width, i / width), so 6 pixels at width 2 fill 3 rows; the count is
    // taken to be a multiple of width.
    Image8 image = new Image8 (width, pixels.length / width, nBands);
    for (int i = 0; i < pixels.length; i++)
        image.setPixel (i % width, i / width, pixels [i]);
    return new ImFrame ("test", image);
}

private static int[] at (ImFrame imframe, int x, int y)
    { return imframe.getImage ().getPixel (x, y); }

@Test
public void greenToRedAndBlueToRed ()
{
    // The assertions expect green raised to red only in pixel 0, where green 160 is below red 200,
    // and pixel 1, whose green 20 is above red 10, left alone.
    ImFrame imframe = frame (2, 3, new int[] {200, 160, 50}, new int[] {10, 20, 30});
    User.choose (imframe, "Green to red");
    assertArrayEquals (new int[] {200, 200, 50}, at (imframe, 0, 0));
    assertArrayEquals (new int[] {10, 20, 30}, at (imframe, 1, 0));
    // Red and blue are expected to swap in pixel 1, where blue 30 exceeds red 10, while pixel 0,
    // with blue 50 below red 200, keeps its values.
    User.choose (imframe, "Blue to red");
    assertArrayEquals (new int[] {30, 20, 10}, at (imframe, 1, 0));
    assertArrayEquals (new int[] {200, 200, 50}, at (imframe, 0, 0));
}

@Test
public void segmentAndRecolourNonGreen ()
{
    // One row of three pixels, green-heavy, red-heavy and grey; the expected mask marks the last
    // two, and recolouring swaps red and blue only in masked pixel 1 while pixel 0 stays.
    ImFrame imframe = frame (3, 3, new int[] {10, 90, 20}, new int[] {90, 10, 20}, new int[] {20, 20, 20});
    User.choose (imframe, "Segment non-green");
    assertEquals (DrawingMode.MASK, imframe.getGP ().drawingMode);
    byte[][] mask = imframe.getGP ().getMask ().mask;
    assertArrayEquals (new byte[] {0, 1, 1}, new byte[] {mask [0][0], mask [1][0], mask [2][0]});
    User.choose (imframe, "Recolour non-green");
    assertArrayEquals (new int[] {10, 90, 20}, at (imframe, 0, 0));
    assertArrayEquals (new int[] {20, 10, 90}, at (imframe, 1, 0));
}

@Test
public void rgbOnlyJobsWarnOnGreyImages ()
{
    // On a one-band image every RGB job must show a message starting with Operation, dismissed by
    // the queued OK, and change neither the pixel nor the mask.
    ImFrame imframe = frame (1, 1, new int[] {50});
    for (String item : new String[] {"Green to red", "Blue to red", "Segment non-green", "Recolour non-green"})
    {
        User.answer ("OK");
        User.choose (imframe, item);
        assertTrue (User.messages.get (0).startsWith ("Operation"));
    }
    assertArrayEquals (new int[] {50}, at (imframe, 0, 0));
    assertNull (imframe.getGP ().getMask ());
}

@Test
public void correlation ()
{
    // An 8 by 8 grey image, dark everywhere except pixel (0, 0) at 100.
    int[][] pixels = new int [64][1];
    pixels [0] = new int[] {100};
    ImFrame imframe = frame (8, 1, pixels);
    // A null reply cancels the dialogue, so no Spot frame appears and the image is unchanged.
    User.answer ((String)null);
    User.choose (imframe, "Correlation");
    assertNull (User.titled ("Spot"));
    assertEquals (100, at (imframe, 0, 0) [0]);
    // With the reply 2 a Score and a Spot frame appear; Spot is expected 5 wide, bright at its
    // centre (2, 2) and dark at its corner.
    User.answer ("2");
    User.choose (imframe, "Correlation");
    assertNotNull (User.titled ("Score"));
    // The frame's own image is left as it was.
    assertEquals (100, at (imframe, 0, 0) [0]);
    assertEquals (0, at (imframe, 1, 0) [0]);
    ImFrame spot = User.titled ("Spot");
    assertEquals (5, spot.getImage ().getWidth ());
    assertEquals (255, at (spot, 2, 2) [0]);
    assertEquals (0, at (spot, 0, 0) [0]);
}

@Test
public void swirlEffect ()
{
    // Every pixel shares one int[] {10}, which is enough because frame only reads it.
    int[][] pixels = new int [21 * 21][];
    Arrays.fill (pixels, new int[] {10});
    ImFrame imframe = frame (21, 1, pixels);
    // The result is expected as an Image32 of the same 21 by 21 size, with the centre at 30, three
    // times the input 10, and the corner (0, 0) lower.
    User.answer ("2", "5", "No");
    User.choose (imframe, "Swirl effect (about centre)");
    Image image = imframe.getImage ();
    assertTrue (image instanceof Image32);
    assertEquals (21, image.getWidth ());
    assertEquals (21, image.getHeight ());
    assertEquals (30, image.getPixel (10, 10) [0]);
    assertTrue (image.getPixel (0, 0) [0] < 30);
}

@Test
public void zoomEffect ()
{
    // Grey 10 everywhere with a 7 by 7 square at 100 covering 7 to 13 on both axes.
    int[][] pixels = new int [25 * 25][];
    Arrays.fill (pixels, new int[] {10});
    for (int i = 7; i <= 13; i++)
        for (int j = 7; j <= 13; j++)
            pixels [j * 25 + i] = new int[] {100};
    ImFrame imframe = frame (25, 1, pixels);
    // Choosing the item only asks for a point: the caption changes and the job waits for a click.
    User.choose (imframe, "Zoom effect (mark point)");
    assertEquals ("Point to zoom around", imframe.getCaption ());
    User.answer ("2", "1.2", "Yes");
    GlassPane gp = imframe.getGP ();
    // A click at (10, 10) on the glass pane, after the replies 2, 1.2 and Yes are queued, runs the
    // zoom and restores the caption.
    gp.dispatchEvent (new MouseEvent (gp, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false));
    assertEquals ("test", imframe.getCaption ());
    Image image = imframe.getImage ();
    assertEquals (25, image.getWidth ());
    // The bright square grows about the marked point, by one pixel a step.
    assertEquals (100, image.getPixel (15, 10) [0]);
    // Bright at x = 15 but not 16 puts the right edge two pixels past 13; bright at (10, 5) puts
    // the top at least two rows above 7.
    assertEquals (10, image.getPixel (16, 10) [0]);
    assertEquals (100, image.getPixel (10, 5) [0]);
}

@Test
public void uninterpretRaw ()
{
    // Every pixel holds {1000, 2000, 3000}; each is expected to keep one band by its place in the
    // 2 by 2 cell: red at (0, 0), green at (1, 0) and (0, 1), blue at (1, 1).
    Image16 image = new Image16 (2, 2, 3, false);
    for (int i = 0; i < 4; i++)
        image.setPixel (i % 2, i / 2, new int[] {1000, 2000, 3000});
    ImFrame imframe = new ImFrame ("raw", image);
    User.choose (imframe, "Uninterpret raw");
    assertArrayEquals (new int[] {1000, 0, 0}, at (imframe, 0, 0));
    assertArrayEquals (new int[] {0, 2000, 0}, at (imframe, 1, 0));
    assertArrayEquals (new int[] {0, 2000, 0}, at (imframe, 0, 1));
    assertArrayEquals (new int[] {0, 0, 3000}, at (imframe, 1, 1));
}

@Test
public void binaryFileToCSV () throws Exception
{
    // Bytes (i + 240) cast to byte run 240 to 255 then wrap to 0 to 8; the CSV is expected to show
    // them unsigned, ten a line, each line led by 40000 plus the offset of its first byte, so 25
    // bytes give 3 lines, the last holding 4 to 8.
    File in = File.createTempFile ("grip", ".bin"), out = File.createTempFile ("grip", ".csv");
    byte[] data = new byte [25];
    for (int i = 0; i < data.length; i++)
        data [i] = (byte)(i + 240);
    Files.write (in.toPath (), data);
    // The two queued replies supply the input and output file paths.
    User.answer (in.getPath (), out.getPath ());
    User.choose (frame (1, 1, new int[] {0}), "Binary file -> CSV");
    List<String> lines = Files.readAllLines (out.toPath ());
    assertEquals (3, lines.size ());
    assertEquals ("40000,240,241,242,243,244,245,246,247,248,249,", lines.get (0));
    assertEquals ("40020,4,5,6,7,8,", lines.get (2));
}

}
