package net.belrovan.astro;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

import net.belrovan.Util;
import net.belrovan.astro.SimbadGateway.Star;
import net.belrovan.grip.ImFrame;
import net.belrovan.image.Image8;

/**
 * A chart of the SIMBAD objects around a centre object.
 */
public class StarChart
{
//param  The chart's side, and the field's radius on it, in pixels
    private static final int SIZE = 600;
    private static final int FIELD = 280;

/**
 * Asks for a centre object and a field radius and opens a chart of the field, north up, east left.
 */
public static void testStarChart ()
{
    String id = JOptionPane.showInputDialog ("Centre identifier?");
    if (null == id || id.isBlank ())
        return;
    double radius = Util.askDouble (null, "Field radius (degrees)?", 1, 0.001, 30);
    if (Double.isNaN (radius))
        return;
    try
    {
        Star centre = SimbadGateway.find (id);
        if (null == centre)
        {
            Util.message ("Star chart", id + " not found");
            return;
        }
        List<Star> stars = SimbadGateway.field (centre.ra, centre.dec, radius);
        Image8 image = new Image8 (SIZE, SIZE, 3);
        Graphics2D g = image.getBufferedImage ().createGraphics ();
        g.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        double scale = FIELD / Math.tan (Math.toRadians (radius));
        double ra0 = Math.toRadians (centre.ra);
        double dec0 = Math.toRadians (centre.dec);
        for (Star star : stars)
        {
            double ra = Math.toRadians (star.ra) - ra0;
            double dec = Math.toRadians (star.dec);
            double cos = Math.sin (dec0) * Math.sin (dec) + Math.cos (dec0) * Math.cos (dec) * Math.cos (ra);
            // Standard coordinates: xi grows to the east, so it is drawn leftwards.
            double x = SIZE / 2 - scale * Math.cos (dec) * Math.sin (ra) / cos;
            double y = SIZE / 2 - scale * (Math.cos (dec0) * Math.sin (dec)
                                           - Math.sin (dec0) * Math.cos (dec) * Math.cos (ra)) / cos;
            // A magnitude brighter is 1.5 pixels more radius; no V (NaN) gives the smallest disc.
            double r = star.v < 6 ? 1.5 * (6 - star.v) : 1.5;
            g.setColor (Color.WHITE);
            g.fill (new Ellipse2D.Double (x - r, y - r, 2 * r, 2 * r));
            g.setColor (Color.YELLOW);
            g.drawString (star.id, (float)(x + r + 3), (float)(y + 4));
        }
        g.dispose ();
        new ImFrame (centre.id + ", " + radius + "° (" + stars.size () + " objects)", image);
    }
    catch (IOException ex)
        { Util.warning ("Star chart", "No answer from SIMBAD\n{0}", ex); }
}

}
