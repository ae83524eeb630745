package net.belrovan.astro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

import net.belrovan.Util;
import net.belrovan.grip.Config;

/**
 * Looks objects up in SIMBAD, at the setting SimbadURL.value, through its sim-script interface.
 */
public class SimbadGateway
{
/**
 * An object found: main identifier, RA and Dec in degrees, V magnitude (NaN where none).
 */
public static class Star
{
    public final String id;
    public final double ra, dec, v;

private Star (String row)
{
    String[] fields = row.split ("\\|", -1);
    String[] coo = fields [1].trim ().split ("\\s+");
    id = fields [0].trim ();
    ra = Double.parseDouble (coo [0]);
    dec = Double.parseDouble (coo [1]);
    v = fields [2].isBlank () ? Double.NaN : Double.parseDouble (fields [2].trim ());
}
}

/**
 * return  the object of this identifier, or null when SIMBAD does not know it
 */
public static Star find (String id) throws IOException
{
    List<Star> stars = query ("query id " + id);
    return stars.isEmpty () ? null : stars.get (0);
}

/**
 * return  the objects within radius degrees of (ra, dec), in degrees
 */
public static List<Star> field (double ra, double dec, double radius) throws IOException
{
    return query (String.format (Locale.ROOT, "query coo %.6f %+.6f radius=%.6fd", ra, dec, radius));
}

/**
 * Sends the script with this query and reads the rows of the answer's data section.
 */
private static List<Star> query (String query) throws IOException
{
    String script = "output console=off script=off\n"
                  + "format object \"%IDLIST(1)|%COO(d;A D)|%FLUXLIST(V;F)\"\n" + query;
    URLConnection connection = URI.create (Config.getValue ("SimbadURL.value") + "?script="
                                           + URLEncoder.encode (script, StandardCharsets.UTF_8)).toURL ().openConnection ();
    connection.setConnectTimeout (10000);
    connection.setReadTimeout (30000);
    List<Star> stars = new ArrayList<> ();
    try (BufferedReader reader = new BufferedReader (new InputStreamReader (connection.getInputStream (),
                                                                            StandardCharsets.UTF_8)))
    {
        String section = "";
        for (String line = reader.readLine (); null != line; line = reader.readLine ())
            if (line.startsWith ("::"))
                section = line.replaceAll ("^:+|:+$", "");
            else if (!line.isBlank () && "data".equals (section))
                stars.add (new Star (line));
            else if (!line.isBlank ())
                Util.logWarning ("SIMBAD " + section + ": " + line);
    }
    return stars;
}

/**
 * Asks for an identifier and shows what SIMBAD has on it.
 */
public static void testSimbad ()
{
    String id = JOptionPane.showInputDialog ("SIMBAD identifier?");
    if (null == id || id.isBlank ())
        return;
    try
    {
        Star star = find (id);
        if (null == star)
            Util.message ("Simbad", id + " not found");
        else
            Util.message ("Simbad", star.id + "\nRA " + sexagesimal (star.ra / 15, "h", "m", "s")
                          + "\nDec " + sexagesimal (star.dec, "°", "'", "\"")
                          + "\nV " + (Double.isNaN (star.v) ? "unknown" : star.v));
    }
    catch (IOException ex)
        { Util.warning ("Simbad", "No answer from {0}\n{1}", Config.getValue ("SimbadURL.value"), ex); }
}

/**
 * return  the value in whole units, sixtieths and 3600ths, e.g. -16° 42' 58.02"
 */
private static String sexagesimal (double value, String... u)
{
    long hundredths = Math.round (Math.abs (value) * 360000);
    return String.format (Locale.ROOT, "%s%d%s %02d%s %05.2f%s", value < 0 ? "-" : "", hundredths / 360000, u [0],
                          hundredths / 6000 % 60, u [1], hundredths % 6000 / 100.0, u [2]);
}

}
