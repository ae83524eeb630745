/*
 * Draws over a frame's image in the mode set by setDrawingMode and answers the pointer. In MASK
 * mode paintComponent fills each set mask cell as one translucent magenta pixel; in POINT_PAIR
 * mode it joins points two by two with yellow lines; other modes draw nothing. A click is passed
 * to ExperimentMenu only in ZOOM_EFFECT mode, and a tooltip appears only in BLOB_HOVER mode, from
 * the frame's blob measurements.
 */
package net.belrovan.grip;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A transparent pane over the ImPane, in image coordinates, that draws masks and lines and answers
 * the mouse.
 */
public class GlassPane extends JComponent
{
    private final ImFrame imframe;
    /**
     * UNDEFINED until set, so a new pane draws nothing and ignores clicks.
     */
    DrawingMode drawingMode = DrawingMode.UNDEFINED;
    private BlobMask mask;
    PointList points;

public GlassPane (ImFrame _imframe)
{
    imframe = _imframe;
    addMouseListener (new MouseAdapter ()
    {
        @Override
        public void mouseClicked (MouseEvent evt)
        {
            if (DrawingMode.ZOOM_EFFECT == drawingMode)
                ExperimentMenu.zoomEffect (imframe, evt.getPoint ());
        }
    });
}

public void setDrawingMode (DrawingMode mode)
{
    drawingMode = mode;
    // An empty text registers the pane with the tooltip manager.
    setToolTipText (DrawingMode.BLOB_HOVER == mode ? "" : null);
}

public void setMask (BlobMask _mask)
    { mask = _mask; }

public BlobMask getMask ()
    { return mask; }

public void setPoints (PointList _points)
    { points = _points; }

/**
 * In BLOB_HOVER mode, the measurement of the blob under the pointer.
 */
@Override
public String getToolTipText (MouseEvent evt)
{
    BlobMeasList blobMeases = imframe.getBlobMeases ();
    // The first blob whose pixel list holds the pointer's point gives the text; none gives no
    // tooltip.
    if (DrawingMode.BLOB_HOVER == drawingMode && null != blobMeases)
        for (BlobMeas blobMeas : blobMeases)
            if (blobMeas.blob.pixels.contains (evt.getPoint ()))
                return blobMeas.toString ();
    return null;
}

@Override
protected void paintComponent (Graphics g)
{
    if (DrawingMode.MASK == drawingMode && null != mask)
    {
        g.setColor (new Color (255, 0, 255, 96));
        for (int x = 0; x < mask.mask.length; x++)
            for (int y = 0; y < mask.mask [x].length; y++)
                if (0 != mask.mask [x][y])
                    g.fillRect (x, y, 1, 1);
    }
    else if (DrawingMode.POINT_PAIR == drawingMode && null != points)
    {
        g.setColor (Color.YELLOW);
        // With five points, pairs 0-1 and 2-3 are drawn and point 4 is skipped.
        for (int i = 0; i + 1 < points.size (); i += 2)
        {
            Point p0 = points.get (i), p1 = points.get (i + 1);
            g.drawLine (p0.x, p0.y, p1.x, p1.y);
        }
    }
}

}
