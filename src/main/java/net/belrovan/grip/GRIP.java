package net.belrovan.grip;

import java.awt.Cursor;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;

import net.belrovan.FileIO;
import net.belrovan.Util;
import net.belrovan.image.Image16;
import net.belrovan.image.Image8;

/**
 * The main window of GRIP, whose desktop holds a frame for each image.
 */
public class GRIP
{
    public static final Cursor GRIP_WAIT_CURSOR = Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR);
    public static final Cursor GRIP_DEFAULT_CURSOR = Cursor.getDefaultCursor ();
    static final JDesktopPane DESKTOP = new JDesktopPane ();

/**
 * Opens each image file named, or asks for one when none is.
 */
public static void main (String[] args)
{
    JFrame frame = new JFrame ("GRIP");
    frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
    frame.add (DESKTOP);
    frame.setSize (1024, 768);
    frame.setVisible (true);
    if (0 == args.length)
    {
        String path = FileIO.selectInputFile ("Open image file");
        args = null == path ? args : new String[] {path};
    }
    for (String path : args)
        open (new File (path));
}

/**
 * Reads an image file into a new frame: 16 bits a sample gives an Image16, else an Image8.
 */
static void open (File file)
{
    try
    {
        BufferedImage bi = ImageIO.read (file);
        if (null == bi)
            Util.warning ("Sorry", "Not a readable image:\n{0}", file);
        else if (DataBuffer.TYPE_USHORT == bi.getRaster ().getDataBuffer ().getDataType ())
            new ImFrame (file.getName (), new Image16 (bi));
        else
            new ImFrame (file.getName (), new Image8 (bi));
    }
    catch (IOException ex)
        { Util.warning ("Sorry", "Could not read\n{0}", file); }
}

}
