package net.belrovan.grip;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import net.belrovan.Util;

/**
 * Settings read from grip.properties in the working folder, over the defaults.
 */
public class Config
{
//param  The defective pixels found in a dark frame, null until detected
    static List<Defect> defects;

    private static final File FILE = new File ("grip.properties");
    private static final Properties DEFAULTS = new Properties ();
    static
    {
        DEFAULTS.setProperty ("StarSegmentDifference.value", "20");
        DEFAULTS.setProperty ("StarSegmentRadius.value", "5");
        DEFAULTS.setProperty ("RawBits.value", "12");
        DEFAULTS.setProperty ("RawDefectLevel.value", "0.5");
        DEFAULTS.setProperty ("RawMarginLeft.value", "0");
        DEFAULTS.setProperty ("RawMarginTop.value", "0");
        DEFAULTS.setProperty ("RawMarginRight.value", "0");
        DEFAULTS.setProperty ("RawMarginBottom.value", "0");
        DEFAULTS.setProperty ("SimbadURL.value", "https://simbad.cds.unistra.fr/simbad/sim-script");
    }

private Config ()
{
}

/**
 * Reads the file each time, so that a change to it takes effect at once; writes the defaults
 * there when it is missing.
 *
 * return  the setting, or null
 */
public static String getValue (String key)
{
    Properties props = new Properties (DEFAULTS);
    try
    {
        if (FILE.exists ())
            try (FileReader reader = new FileReader (FILE))
                { props.load (reader); }
        else
            try (FileWriter writer = new FileWriter (FILE))
                { DEFAULTS.store (writer, "GRIP settings"); }
    }
    catch (IOException ex)
        { Util.logWarning ("Cannot use " + FILE.getAbsolutePath () + ": " + ex); }
    return props.getProperty (key);
}

}
