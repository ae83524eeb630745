package net.belrovan.grip;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;

import net.belrovan.Angle;
import net.belrovan.FileIO;
import net.belrovan.Line;
import net.belrovan.PointFloat;
import net.belrovan.Util;
import net.belrovan.astro.SimbadGateway;
import net.belrovan.astro.StarChart;
import net.belrovan.expt.Iconic;
import net.belrovan.image.Image;
import net.belrovan.image.Image16;
import net.belrovan.image.Image32;
import net.belrovan.image.Image64;
import net.belrovan.image.Image8;
import net.belrovan.image.IncompatibleImageException;

/**
 * The Experiment menu, from which various experimental operations can be run.
 */
public class ExperimentMenu extends JMenu implements ActionListener
{
//param  The GRIP internal frame for which this menu is created 
    private final ImFrame imframe;
    /**
     * The Symmetry in Chaos run that Pause and End act on. It is replaced by each Start and set to
     * null by End.
     */
    private Iconic iconic;

//param  The caption saved when the zooming effect is invoked, therefore needing to be reset 
//       when the target point is selected on the image 
    private static String savedCaption;

    
/**
 * Constructor
 * 
 * param  The GRIP internal frame for which this menu is created
 */
public ExperimentMenu (ImFrame _imframe)
{
    super ("Experiment");
    imframe = _imframe;
    initialise ();
}

/**
 * Construction of the actual menu items and the submenu
 */
private void initialise ()
{
    setMnemonic ('X');
    add (Util.menuItem (this, "Green to red", "gr", KeyEvent.VK_G, 0));
    add (Util.menuItem (this, "Blue to red", "br", KeyEvent.VK_B, 0));
    add (Util.menuItem (this, "Draw colour cube sides", "cube", KeyEvent.VK_C, 0));
    add (Util.menuItem (this, "Draw Lyapunov curve", "lyap", KeyEvent.VK_L, 0));
    add (Util.menuItem (this, "Hough line detector", "hough", KeyEvent.VK_H, 0));
    add (Util.menuItem (this, "Correlation", "correl", KeyEvent.VK_X, 0));
    add (Util.menuItem (this, "Zoom effect (mark point)", "zoom", KeyEvent.VK_Z, 0));
    add (Util.menuItem (this, "Swirl effect (about centre)", "swirl", KeyEvent.VK_S, 0));
    add (Util.menuItem (this, "Recolour burnt-out stars", "recolour", KeyEvent.VK_R, 0));
    add (Util.menuItem (this, "Segment non-green", "nongreen", KeyEvent.VK_N, 0));
    add (Util.menuItem (this, "Recolour non-green", "regreen", KeyEvent.VK_E, 0));
    add (Util.menuItem (this, "Uninterpret raw", "unraw", KeyEvent.VK_U, 0));
    add (Util.menuItem (this, "Binary file -> CSV", "bcsv", KeyEvent.VK_V, 0));
    add (Util.menuItem (this, "Test Simbad", "simbad", KeyEvent.VK_T, 0));
    add (Util.menuItem (this, "Test Star chart", "stars", KeyEvent.VK_A, 0));
    // All three submenu items work through the single iconic field.
    JMenu menu = new JMenu ("Symmetry in chaos");
      menu.add (Util.menuItem (this, "Start", "iconS", KeyEvent.VK_I, 0));
      menu.add (Util.menuItem (this, "Pause/resume", "iconP", KeyEvent.VK_P, 0));
      menu.add (Util.menuItem (this, "End", "iconE", KeyEvent.VK_D, 0));
    add (menu);
}

//******************************** Action methods **************************************

/**
 * The central response to menu item selection.
 * 
 * param  The ActionEvent responsible, specifying which menu item was selected
 */
@Override
public void actionPerformed (ActionEvent evt) 
{
    String action = evt.getActionCommand ();
    switch (action)
    {
        case "br"     : blueToRed ();                                               break;
        case "bcsv"   : binaryToCSV ();                                             break;
        case "correl" : correlate ();                                               break;
        case "cube"   : new ImGraphic ().drawColourCubeSides ();                    break;
        case "gr"     : greenToRed ();                                              break;
        case "hough"  : houghLines ();                                              break;
        case "iconS"  : iconicStart ();                                             break;
        case "iconP"  : iconicPause ();                                             break;
        case "iconE"  : iconicEnd ();                                               break;
        case "lyap"   : new ImGraphic ().drawLyapunov ();                           break;
        case "nongreen":  segmentNonGreen ();                                       break;
        case "recolour": recolourStars ();                                          break; 
        case "regreen": recolourNonGreen ();                                        break;
        case "simbad" : SimbadGateway.testSimbad ();                                break;
        case "stars"  : StarChart.testStarChart ();                                 break;
        case "swirl"  : swirlEffect ();                                             break;
        case "unraw"  : unRaw ();                                                 break;
        case "zoom"   : zoomEffect ();                                              break;
    }
}

/**
 * Writes values of a binary file to a text file as ascii integers.
 * The assumption is that the values are one byte each, which are made unsigned.
 * Ten values are written per line of text, each line prefixed by a running
 * number starting at 40000, suitable for import into a spreadsheet.
 */
private void binaryToCSV ()
{
    try 
    {
        String filename = FileIO.selectInputFile ("Open input binary file");
        if (null != filename)
        {
            String filename2 = FileIO.selectOutputFile ("Open output text file");
            if (null != filename2)
            {
                // The whole file is read into memory, one int per byte.
                long length = (new File (filename)).length ();
                int[] data = new int [(int)length];
                FileInputStream fis = new FileInputStream (filename);
                for (int i = 0; i < length; i++)
                    data [i] = Byte.toUnsignedInt ((byte)fis.read ());
                fis.close ();
                PrintWriter pw = new PrintWriter (filename2);
                int idx = 0;
                // The row label is 40000 plus the index of the row's first byte. For example, 25
                // bytes give rows 40000, 40010 and 40020, and the last row holds 5 values.
                for (int i = 40000; i < 40000L + length; i+= 10)
                {
                    String s = i + ",";
                    // idx < length stops a short final row. Every value is followed by a comma, so
                    // each line ends with one.
                    for (int j = 0; j < 10 && idx < length; j++)
                    {
                        s += data [idx] + ",";
                        idx++;
                    }
                    pw.println (s);
                }
                pw.close ();
            }
        }
    }
    catch (FileNotFoundException ex)
        { Logger.getLogger (ExperimentMenu.class.getName ()).log (Level.SEVERE, null, ex); }
    catch (IOException ex) 
        { Logger.getLogger (ExperimentMenu.class.getName ()).log (Level.SEVERE, null, ex); }
}

/**
 * All pixels whose blue value is higher than both their red and green values
 * have their red and blue values interchanged.
 */
private void blueToRed ()
{
    Image image = imframe.getImage ();
    // Bands 0, 1 and 2 are treated as red, green and blue.
    if (3 != image.getNBands ())
    {
        Util.warning (imframe, "Sorry", "Operation is only for RGB images");
        return;
    }
    imframe.setCursor (GRIP.GRIP_WAIT_CURSOR);
    int width = image.getWidth ();
    int height = image.getHeight ();
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
        {
            int[] pixel = image.getPixel (x, y);
            // The comparisons are strict, so a pixel whose blue only ties the highest other band
            // is left unchanged.
            if ((pixel [2] > pixel [0]) && (pixel [2] > pixel [1]))
            {
                int sav = pixel [2];
                pixel [2] = pixel [0];
                pixel [0] = sav;
            }
            image.setPixel (x, y, pixel);
        }
    imframe.redisplay ();
    imframe.setCursor (ImFrame.IMFRAME_DEFAULT_CURSOR);
}

/** 
 * Checks each pixel.  If both its red and green values are higher than its blue
 * value, then its green value is set to the former red value and its red value
 * is set to 25% more than the former green value.
 */
private void greenToRed ()
{
    Image image = imframe.getImage ();
    if (3 != image.getNBands ())
    {
        Util.warning (imframe, "Sorry", "Operation is only for RGB images");
        return;
    }
    imframe.setCursor (GRIP.GRIP_WAIT_CURSOR);
    int width = image.getWidth ();
    int height = image.getHeight ();
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
        {
            int[] pixel = image.getPixel (x, y);
            if ((pixel [1] > pixel [2]) && (pixel [0] > pixel [2]))
            {
                int sav = pixel [1];
                pixel [1] = pixel [0];
                // For example, R=200, G=160, B=50 becomes R=200, G=200, B=50.
                pixel [0] = (int)(sav * 1.25);
            }
            image.setPixel (x, y, pixel);
        }
    imframe.redisplay ();
    imframe.setCursor (ImFrame.IMFRAME_DEFAULT_CURSOR);
}

/**
 * Applies a correlation algorithm to detect spots.
 * The spot form chosen is a circular disk, default radius 10 pixels, but can be varied.
 */
private void correlate ()
{
    Image image = imframe.getImage ();
    int rad = Util.askInteger ("Spot radius?", 10, 2, 100);
    // Integer.MIN_VALUE is askInteger's result when no value is given, and nothing further is
    // done.
    if (Integer.MIN_VALUE == rad) return;
    // The frame's own image is inverted in place for the scores below, and inverted back after them.
    image.invert ();
    imframe.setCursor (GRIP.GRIP_WAIT_CURSOR);
    // The template side is 2*rad+1 so that its centre is at (rad, rad). For example, rad 10 gives
    // a 21x21 disk.
    int wid = 2 * rad + 1;
    int rad2 = rad * rad;
    int nbands = image.getNBands ();
    Image image2 = new Image8 (wid, wid, nbands);
    for (int x = 0; x < wid; x++)
    {
        int xx = rad - x;
        int xx2 = xx * xx;
        for (int y = 0; y < wid; y++)
        {
            int yy = rad - y;
            int val;
            // Strict < leaves the rim out. With rad 10, the point 10 pixels straight out from the
            // centre is 0.
            if (xx2 + yy * yy < rad2) val = 255; else val = 0;
            for (int iband = 0; iband < nbands; iband++)
                image2.setPixel (x, y, iband, val);
        }
    }
    // One band holds the products summed over all bands. A border rad pixels wide is never written
    // by the loop below.
    Image scores = new Image64 (image.getWidth (), image.getHeight (), 1, true);
    // These bounds keep the whole template window inside the image. An image no wider or taller
    // than 2*rad gets no scores.
    for (int x = rad; x < image.getWidth () - rad; x++)
        for (int y = rad; y < image.getHeight () - rad; y++)
        {
            double dsum = 0.0;
            for (int xx = - rad; xx <= rad; xx++)
                for (int yy = - rad; yy <= rad; yy++)
                {
                    int[] pixel1 = image.getPixel (x + xx, y + yy);
                    int[] pixel2 = image2.getPixel (xx + rad, yy + rad);
                    for (int i = 0; i < image.getNBands (); i++)
                        dsum += pixel1 [i] *pixel2 [i];
                }
            scores.setPixelDouble (x, y, 0, dsum);
        }
    image.invert ();
    new ImFrame ("Spot", image2);
    new ImFrame ("Score", scores);
    imframe.setCursor (GRIP.GRIP_DEFAULT_CURSOR);
}

/**
 * Uses the Hough transform to detect lines of high intensity
 */
private void houghLines ()
{
    // A missing or non-numeric config value makes parseInt throw NumberFormatException out of this
    // method.
    BlobMask mask = StarSegmenter.segment (imframe.getImage (), 
                                     Integer.parseInt (Config.getValue ("StarSegmentDifference.value")), 
                                     Integer.parseInt (Config.getValue ("StarSegmentRadius.value")));
    imframe.setCursor (GRIP.GRIP_WAIT_CURSOR);
    List<Line> lines = mask.houghLines ();
    if (lines.isEmpty ())
        Util.message ("Sorry", "No lines were detected");
    else
    {
        Image image = imframe.getImage ();
        int width = image.getWidth ();
        int height = image.getHeight ();
        for (Line line : lines)
        {
            System.out.println ("y = " + line.getGradient () + " . x + " + line.getIntercept ());
            Line lineCut = line.clip (width, height);
            PointFloat[] ends = lineCut.getEnds ();
            // A line is reported and skipped unless clipping gives exactly two ends.
            if ((null == ends) || ends.length != 2)
                Util.warning ("Error", "Could not clip line to image");
            else
            {
                Point endp0 = ends [0].toPoint ();
                Point endp1 = ends [1].toPoint ();
                System.out.println (endp0.toString ());
                System.out.println (endp1.toString ());
                PointList points = new PointList (new DefaultMeasurementHandler ());
                points.add (endp0);
                points.add (endp1);
                GlassPane gp = imframe.getGP ();
                gp.setPoints (points);
                gp.setDrawingMode (DrawingMode.POINT_PAIR);
                gp.repaint ();
            }
        }
    }
    imframe.setCursor (ImFrame.IMFRAME_DEFAULT_CURSOR);
}

/**
 * Shows a mask on the glass pane marking every pixel whose red or blue value
 * is at least as high as its green value.
 */
private void segmentNonGreen ()
{
    Image image = imframe.getImage ();
    if (3 != image.getNBands ())
    {
        Util.warning (imframe, "Sorry", "Operation only available for RGB images");
        return;
    }
    imframe.setCursor (GRIP.GRIP_WAIT_CURSOR);
    int width = image.getWidth ();
    int height = image.getHeight ();
    byte[][] nongreen = new byte [width][height];
    GlassPane gp = imframe.getGP ();
    gp.setDrawingMode (DrawingMode.MASK);
    gp.setMask (new BlobMask (nongreen));
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
        {
            int[] pixel = image.getPixel (x, y);
            // >= means grey pixels, where all bands are equal, also count as non-green.
            if ((pixel [0] >= pixel [1]) || (pixel [2] >= pixel [1]))
                nongreen [x][y] = 1;
        }
    gp.repaint ();
    imframe.redisplay ();
    imframe.setCursor (ImFrame.IMFRAME_DEFAULT_CURSOR);
}

/**
 * Makes the image swirl by accumulating successively rotated copies of it.
 * After each rotation the image is cropped back to its original size.
 */
private void swirlEffect ()
{
    int niter = Util.askInteger (imframe, "Number of iterations? ", 10, 1, 100);
    if (niter == Integer.MIN_VALUE) return;
    double rotdel = Util.askDouble (imframe, "Angle (degrees) per rotation step?", 0.1d, 0.00001d, 5.0d);
    if (Double.isNaN (rotdel)) return;
    Angle da = new Angle (rotdel, Angle.Units.DEGREES);
    imframe.setCursor (GRIP.GRIP_WAIT_CURSOR);
    // True keeps only brighter pixels. False sums every copy into the accumulator.
    boolean addOrReplace = Util.confirm (imframe, "Chooose", "Do you wish only to replace brighter pixels?");
    try 
    {
        Image image = imframe.getImage ();
        int wid = image.getWidth ();
        int hei = image.getHeight ();
        // The accumulator starts with the unrotated image, so it ends up combining niter+1 copies.
        Image32 image2 = new Image32 (wid, hei, image.getNBands (), true);
        image2.add (image);
        for (int iter = 0; iter < niter; iter++)
        {
            // Each step rotates the already rotated and cropped image, so after k steps the total
            // angle is k times da.
            image.rotate (da);
            int wid2 = image.getWidth ();
            int hei2 = image.getHeight ();
            // Rotation enlarges the canvas, and cropping keeps the central part at the original
            // size. For example, 400 wide rotated to 440 gives wid3 = 20 and a crop from 20 to
            // 420.
            int wid3 = (wid2 - wid) / 2;
            int hei3 = (hei2 - hei) / 2;
            image.crop (new Point (wid3, hei3), new Point (wid3 + wid, hei3 + hei));
            if (addOrReplace)
                image2.replaceBrighterPixels (image);
            else
                image2.add (image);
        }
        // The pane now shows the accumulator instead of the rotated working image.
        imframe.getImPane ().setImage (image2);
        imframe.setCursor (ImFrame.IMFRAME_DEFAULT_CURSOR);
        imframe.redisplay ();
    }
    catch (IncompatibleImageException ex)
    {
        Util.logWarning ("Incompatible image exception in swirlEffect ()");
        imframe.setCursor (ImFrame.IMFRAME_DEFAULT_CURSOR);
        Util.warning ("Sorry", "Incompatible image exception in swirlEffect ()");
    }
}

/**
 * Starts the zoom effect by asking the user to mark the point to zoom around.
 */
private void zoomEffect ()
{
    // This only arms the glass pane. The static overload does the work once a point is chosen.
    savedCaption = imframe.getCaption ();
    imframe.setCaption ("Point to zoom around");
    imframe.getGP ().setDrawingMode (DrawingMode.ZOOM_EFFECT);
}

/**
 * The main part of the zoom effect, invoked when the centre point has been
 * selected. Successively scaled copies of the image are accumulated.
 * 
 * param  The ImFrame containing the image
 * param  The point on the image around which the image is to zoom 
 */
public static void zoomEffect (ImFrame imframe, Point zpt)
{
    // The caption is restored before the prompts, so declining them still leaves it restored.
    imframe.setCaption (savedCaption); // Restore the caption to its pre-select state 
    imframe.getGP ().setDrawingMode (DrawingMode.UNDEFINED);
    int niter = Util.askInteger (imframe, "Number of iterations? ", 10, 1, 100);
    if (niter == Integer.MIN_VALUE) return;
    // The factor compounds each step: 1.01 over 10 steps gives about 1.105. Values below 1 shrink
    // the image.
    double factor = Util.askDouble (imframe, "Scale factor per zoom step?", 1.01d, 0.8d, 1.2d);
    if (Double.isNaN (factor)) return;
    imframe.setCursor (GRIP.GRIP_WAIT_CURSOR);
    boolean addOrReplace = Util.confirm (imframe, "Chooose", "Do you wish only to replace brighter pixels?");
    try 
    {
        Image image = imframe.getImage ();
        int width = image.getWidth ();
        int height = image.getHeight ();
        Image32 image2 = new Image32 (width, height, image.getNBands (), true);
        image2.add (image);
        for (int iter = 0; iter < niter; iter++)
        {
            // The working image is scaled again each step, about zpt, which stays fixed.
            image.scale (factor, true, zpt);
            if (addOrReplace)
                image2.replaceBrighterPixels (image);
            else
                image2.add (image);
        }
        imframe.getImPane ().setImage (image2);
        imframe.setCursor (ImFrame.IMFRAME_DEFAULT_CURSOR);
        imframe.redisplay ();
    }
    catch (IncompatibleImageException ex)
    {
        Util.logWarning ("Incompatible image exception in zoomEffect ()");
        imframe.setCursor (ImFrame.IMFRAME_DEFAULT_CURSOR);
        Util.warning ("Sorry", "Incompatible image exception in zoomEffect ()");
    }
}

/**
 * Recolours saturated stars. The image is converted to 32 bits per channel if
 * necessary. If no blobs have been measured yet, stars are segmented and
 * detected first; then every blob is recoloured if it is saturated.
 */
private void recolourStars ()
{
    Image image = imframe.getImage ();
    Image32 image32;
    // A converted image is put on the pane so that the recolouring below changes what is
    // displayed.
    if (image instanceof Image32)
        image32 = (Image32)image;
    else
    {
        image32 = image.convertToImage32 ();
        imframe.getImPane ().setImage (image32);
    }
    if (image32.getNBands () < 2)
    {
        Util.warning ("Sorry", "Recolouring is not possible in monochrome images");
        return;
    }
    BlobMeasList blobMeases = imframe.getBlobMeases ();
    // Segmentation and detection run only when the frame has no blob measurements yet.
    if (null == blobMeases)
    {
        try
        {
            StarSegmenter.segment (imframe,
                                   Integer.parseInt (Config.getValue ("StarSegmentDifference.value")),
                                   Integer.parseInt (Config.getValue ("StarSegmentRadius.value")), 
                                   true);
            imframe.addHistory ("Segment stars automatically");
            boolean allow_saturated_centre = false;
            imframe.setCursor (GRIP.GRIP_WAIT_CURSOR);
            blobMeases = imframe.detectBlobs (allow_saturated_centre);
            if ((null == blobMeases) || (blobMeases.size () <= 0))
                Util.message ("Sorry", "No stars detected.\nParameters may need adjusting.");
            else
            {
                imframe.setBlobMeases (blobMeases);
                imframe.getGP ().setDrawingMode (DrawingMode.BLOB_HOVER);
            }
            imframe.setCursor (GRIP.GRIP_DEFAULT_CURSOR);
        }
        catch (NumberFormatException ex)
        {
            Util.warning (this, "Error", "Config values missing for StarSegmenter parameters.\nTry deleting file grip.properties and re-running GRIP.");
            return; 
        }
        // Only null stops here. An empty list goes on, and nothing is recoloured.
        if (null == blobMeases) return;
    }
    imframe.setCursor (GRIP.GRIP_WAIT_CURSOR);
    for (BlobMeas blobMeas : blobMeases)
        blobMeas.blob.recolourIfSaturated (image32);
    // The pixel range is rescanned because recolouring changes the values that display scaling
    // depends on.
    image32.getRangeByRescanning ();
    imframe.redisplay ();
    imframe.setCursor (GRIP.GRIP_DEFAULT_CURSOR);
}

/**
 * Interchanges the red and blue values of every pixel whose red or blue value
 * is at least as high as its green value.
 */
private void recolourNonGreen ()
{
    Image image = imframe.getImage ();
    if (3 != image.getNBands ())
    {
        Util.warning (imframe, "Sorry", "Operation only available for RGB images");
        return;
    }
    imframe.setCursor (GRIP.GRIP_WAIT_CURSOR);
    int width = image.getWidth ();
    int height = image.getHeight ();
    byte[][] nongreen = new byte [width][height];
    // All pixels are classified first and swapped in a second pass. The test is symmetric in red
    // and blue, so a swapped pixel would still qualify.
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
        {
            int[] pixel = image.getPixel (x, y);
            if ((pixel [0] >= pixel [1]) || (pixel [2] >= pixel [1]))
                nongreen [x][y] = 1;
        }
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
        {
            int[] pixel = image.getPixel (x, y);
            if (nongreen [x][y] != 0)
            {
                int sav = pixel [2];
                pixel [2] = pixel [0];
                pixel [0] = sav;
                // Only changed pixels are written back.
                image.setPixel (x, y, pixel);
            }
        }
    imframe.redisplay ();
    imframe.setCursor (ImFrame.IMFRAME_DEFAULT_CURSOR);
}

/**
 * Undoes the raw interpretation of the current image and marks the
 * 16-bit image as raw.
 */
private void unRaw ()
{
    // Only an Image16 can be marked raw, because the cast below throws ClassCastException for any
    // other image type.
    Raw.uninterpret (imframe.getImage ());
    ((Image16)imframe.getImage ()).setRaw (true);
    imframe.redisplay ();
}

/**
 * Starts a run of Symmetry in Chaos in its own thread.
 */
private void iconicStart ()
{
    // Each Start ends any earlier run, so that Pause and End reach the only one.
    iconicEnd ();
    iconic = new Iconic (imframe);
    (new Thread (iconic)).start ();
}

/**
 * Pause (or resume) the Symmetry in Chaos run.
 * 
 * see  iconicStart()
 */
private void iconicPause ()
{
    if (null != iconic)
        iconic.pauseOrResume ();
}

/**
 * Terminate the Symmetry in Chaos run.
 * 
 * see  iconicStart()
 */
private void iconicEnd ()
{
    if (null != iconic)
        iconic.end ();
    // Cleared so that Pause and End do nothing until the next Start.
    iconic = null;
}

}
