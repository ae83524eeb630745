package net.belrovan.grip;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

import net.belrovan.Util;
import net.belrovan.image.Image;

/**
 * An internal frame of GRIP's desktop showing one image, with the menus that work on it.
 */
public class ImFrame extends JInternalFrame implements ActionListener
{
    static final Cursor IMFRAME_DEFAULT_CURSOR = Cursor.getPredefinedCursor (Cursor.CROSSHAIR_CURSOR);

    private final ImPane imPane = new ImPane ();
    private final GlassPane gp = new GlassPane (this);
    private BlobMeasList blobMeases;

/**
 * Shows the image 1:1 in a new frame on GRIP's desktop.
 */
public ImFrame (String caption, Image image)
{
    super (caption, true, true, true, true);
    imPane.setLayout (new BorderLayout ());
    imPane.add (gp);
    imPane.setImage (image);
    add (new JScrollPane (imPane));
    JMenuBar menuBar = new JMenuBar ();
    menuBar.add (new ExperimentMenu (this));
    JMenu raw = new JMenu ("Raw");
    raw.setMnemonic ('R');
    raw.add (Util.menuItem (this, "Interpret", "interpret", KeyEvent.VK_I, 0));
    raw.add (Util.menuItem (this, "Detect defective pixels", "defects", KeyEvent.VK_D, 0));
    raw.add (Util.menuItem (this, "Remove margin", "margin", KeyEvent.VK_M, 0));
    menuBar.add (raw);
    setJMenuBar (menuBar);
    setCursor (IMFRAME_DEFAULT_CURSOR);
    pack ();
    // Each frame is offset from the last, so that none hides another.
    int n = GRIP.DESKTOP.getAllFrames ().length % 10;
    setLocation (30 * n, 30 * n);
    GRIP.DESKTOP.add (this);
    setVisible (true);
}

/**
 * The response to the Raw menu.
 */
@Override
public void actionPerformed (ActionEvent evt)
{
    switch (evt.getActionCommand ())
    {
        case "interpret" : Raw.interpret (this);                              break;
        case "defects"   : Config.defects = Raw.detectDefectivePixels (this); break;
        case "margin"    : Raw.removeMargin (this);                           break;
    }
}

public Image getImage ()
    { return imPane.getImage (); }

public ImPane getImPane ()
    { return imPane; }

public GlassPane getGP ()
    { return gp; }

/**
 * Rebuilds the shown picture from the image and repaints.
 */
public void redisplay ()
    { imPane.setImage (imPane.getImage ()); }

public String getCaption ()
    { return getTitle (); }

public void setCaption (String caption)
    { setTitle (caption); }

/** Logs a step done on this frame's image. */
public void addHistory (String step)
    { Util.logInfo ("{0}: {1}", getCaption (), step); }

public BlobMeasList getBlobMeases ()
    { return blobMeases; }

public void setBlobMeases (BlobMeasList _blobMeases)
    { blobMeases = _blobMeases; }

/**
 * Measures each blob of the glass pane's mask.
 *
 * param   allowSaturated  false to leave out blobs whose every pixel is saturated
 * return  the measurements, or null where there is no mask
 */
public BlobMeasList detectBlobs (boolean allowSaturated)
{
    BlobMask mask = gp.getMask ();
    if (null == mask)
        return null;
    Image image = getImage ();
    double max = image.getRangeByRescanning () [1];
    BlobMeasList list = new BlobMeasList ();
    for (Blob blob : mask.getBlobs ())
    {
        boolean allSaturated = true;
        for (java.awt.Point p : blob.pixels)
            allSaturated &= Blob.isSaturated (image.getPixel (p.x, p.y), max);
        if (allowSaturated || !allSaturated)
            list.add (new BlobMeas (blob));
    }
    return list;
}

}
