/*
 * Drives the Raw menu of a GRIP frame through User, which clicks menu items and answers the
 * dialogues that follow. Settings reach the menu through a grip.properties file written in the
 * working directory before the item is chosen. Config.defects is static state that defect
 * detection fills and that Interpret then reads, so the file and the list are cleared after each
 * test to keep tests independent.
 */
package net.belrovan.grip;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import net.belrovan.image.Image16;

/**
 * The Raw menu: Interpret, Detect defective pixels and Remove margin.
 */
public class RawTest
{

static void settings (String text) throws Exception
{
    try (FileWriter writer = new FileWriter ("grip.properties"))
        { writer.write (text); }
}

@After
public void defaults ()
{
    new File ("grip.properties").delete ();
    // Without this reset, a defect list left by one test would make a later Interpret patch pixels
    // that the later test does not expect.
    Config.defects = null;
}

/**
 * return  a frame of a 16-bit image whose samples are 1000 + 10 x
 */
private static ImFrame gradient (int nBands)
{
    Image16 image = new Image16 (8, 8, nBands, false);
    for (int y = 0; y < 8; y++)
        for (int x = 0; x < 8; x++)
            for (int i = 0; i < nBands; i++)
                image.setPixel (x, y, i, 1000 + 10 * x);
    return new ImFrame ("raw", image);
}

@Test
public void interpretMonochromeRaw ()
{
    ImFrame imframe = gradient (1);
    User.choose (imframe, "Interpret");
    assertEquals (3, imframe.getImage ().getNBands ());
    // One band becomes three equal bands; the sample at x = 3 is 1000 + 10 * 3 = 1030.
    assertArrayEquals (new int[] {1030, 1030, 1030}, imframe.getImage ().getPixel (3, 3));
}

@Test
public void detectDefectsThenInterpretPatchesThem () throws Exception
{
    Image16 dark = new Image16 (8, 8, 1, false);
    // Only the 3000 sample ends up in the CSV, so detection leaves out the 2000 one.
    dark.setPixel (4, 4, 0, 3000);
    dark.setPixel (5, 4, 0, 2000);
    ImFrame darkFrame = new ImFrame ("dark", dark);
    // Declining to save leaves Config.defects null; the second run answers Yes and then passes the
    // path to the file chooser.
    User.answer ("No");
    User.choose (darkFrame, "Detect defective pixels");
    assertNull (Config.defects);
    File csv = File.createTempFile ("defects", ".csv");
    User.answer ("Yes", csv.getPath ());
    User.choose (darkFrame, "Detect defective pixels");
    assertEquals ("[4,4,3000]", Files.readAllLines (csv.toPath ()).toString ());
    assertEquals (1, Config.defects.size ());

    ImFrame imframe = gradient (3);
    User.choose (imframe, "Uninterpret raw");
    // This value lies on the defect found at (4, 4) in the dark frame, so Interpret should replace
    // it.
    imframe.getImage ().setPixel (4, 4, 0, 60000);
    User.choose (imframe, "Interpret");
    // Samples are stretched from the lowest level found: (v - 1010) * 16.
    assertArrayEquals (new int[] {320, 320, 320}, imframe.getImage ().getPixel (3, 3));
    // 480 = (1040 - 1010) * 16, where 1040 is the gradient's own value at x = 4, so the 60000
    // sample did not survive.
    assertArrayEquals (new int[] {480, 480, 480}, imframe.getImage ().getPixel (4, 4));
}

@Test
public void interpretWarnsOn8BitImages ()
{
    User.answer ("OK");
    User.choose (ExperimentMenuTest.frame (1, 1, new int[] {0}), "Interpret");
    assertTrue (User.messages.get (0).startsWith ("Only 16-bit images"));
}

@Test
public void removeMargin () throws Exception
{
    ImFrame imframe = gradient (1);
    settings ("RawMarginLeft.value=1\nRawMarginTop.value=2\nRawMarginRight.value=3\nRawMarginBottom.value=0\n");
    User.choose (imframe, "Remove margin");
    assertEquals (4, imframe.getImage ().getWidth ());
    assertEquals (6, imframe.getImage ().getHeight ());
    // Margins 1 + 3 and 2 + 0 leave 8 - 4 = 4 by 8 - 2 = 6; the new origin was x = 1 and holds
    // 1010.
    assertEquals (1010, imframe.getImage ().getPixel (0, 0) [0]);

    // A value that is not a number brings a warning and leaves the 4-pixel width from the first
    // removal.
    settings ("RawMarginLeft.value=one\n");
    User.answer ("OK");
    User.choose (imframe, "Remove margin");
    assertTrue (User.messages.get (0).startsWith ("RAW margin not set"));
    assertEquals (4, imframe.getImage ().getWidth ());
}

}
