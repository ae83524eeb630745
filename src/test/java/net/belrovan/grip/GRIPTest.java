/*
 * Writes three PNGs to a temporary folder, an ARGB colour image, an 8-bit grey one and a 16-bit
 * RGB one built from Image16, passes their paths to GRIP.main, and finds each frame by its file
 * name. It checks the image class picked for each, the band count and the samples read back, and
 * that the last frame is showing.
 */
package net.belrovan.grip;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import net.belrovan.image.Image16;
import net.belrovan.image.Image8;

/**
 * The start: each image named opens in its own frame.
 */
public class GRIPTest
{

@Test
public void opensEachImageNamed () throws Exception
{
    File folder = java.nio.file.Files.createTempDirectory ("grip").toFile ();
    BufferedImage colour = new BufferedImage (3, 2, BufferedImage.TYPE_INT_ARGB);
    // The alpha byte 0x80 must be dropped on loading, leaving red, green and blue 0x10, 0x20 and
    // 0x30 at (1, 0).
    colour.setRGB (1, 0, 0x80102030);
    BufferedImage grey = new BufferedImage (3, 2, BufferedImage.TYPE_BYTE_GRAY);
    grey.getRaster ().setSample (2, 1, 0, 77);
    BufferedImage deep = new Image16 (3, 2, 3, false).getBufferedImage ();
    // Samples above 255, up to 65535, show the 16-bit path keeps full values.
    deep.getRaster ().setPixel (0, 1, new int[] {40000, 300, 65535});
    String[] names = {"colour.png", "grey.png", "deep.png"};
    BufferedImage[] images = {colour, grey, deep};
    for (int i = 0; i < 3; i++)
        ImageIO.write (images [i], "png", new File (folder, names [i]));
    GRIP.main (new String[] {folder + "/colour.png", folder + "/grey.png", folder + "/deep.png"});
    ImFrame[] frames = new ImFrame [3];
    for (int i = 0; i < 3; i++)
        frames [i] = User.titled (names [i]);
    assertTrue (frames [0].getImage () instanceof Image8);
    assertArrayEquals (new int[] {0x10, 0x20, 0x30}, frames [0].getImage ().getPixel (1, 0));
    assertEquals (1, frames [1].getImage ().getNBands ());
    assertEquals (77, frames [1].getImage ().getPixel (2, 1) [0]);
    assertTrue (frames [2].getImage () instanceof Image16);
    assertArrayEquals (new int[] {40000, 300, 65535}, frames [2].getImage ().getPixel (0, 1));
    assertTrue (frames [2].isShowing ());
}

}
