// A stand-in for the SIMBAD server, for tests and tries: `java stubs/SimbadStub.java PORT` answers
// http://localhost:PORT/simbad/sim-script?script=... from catalogue.csv beside it, knowing only the
// lines that SimbadGateway sends: output, format (always ID|RA DEC|V), query id, query coo.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimbadStub
{
//param  Rows of main identifier, common name, RA, Dec (degrees), V or empty
    private static final List<String[]> CATALOGUE = new ArrayList<> ();
    private static final Pattern ID = Pattern.compile ("\\s*query\\s+id\\s+(.*\\S)\\s*");
    /**
     * Only decimal coordinates match; SIMBAD's query coo also accepts sexagesimal positions, which
     * this stub reports as unknown commands.
     */
    private static final Pattern COO = Pattern.compile (
        "\\s*query\\s+coo\\s+([-+]?[0-9.]+)\\s+([-+]?[0-9.]+)\\s+radius=([0-9.]+)([dms])\\s*");

public static void main (String[] args) throws Exception
{
    Path file = Path.of (SimbadStub.class.getProtectionDomain ().getCodeSource ().getLocation ().toURI ())
                    .resolveSibling ("catalogue.csv");
    for (String line : Files.readAllLines (Files.exists (file) ? file : Path.of ("stubs", "catalogue.csv")))
        if (!line.startsWith ("#"))
            CATALOGUE.add (line.split (",", -1));
    int port = Integer.parseInt (args [0]);
    HttpServer server = HttpServer.create (new InetSocketAddress (InetAddress.getLoopbackAddress (), port), 0);
    server.createContext ("/simbad/sim-script", SimbadStub::answer);
    server.start ();
}

/**
 * Runs the parameter script and answers with its error and data sections.
 */
private static void answer (HttpExchange exchange) throws IOException
{
    String script = "";
    String query = exchange.getRequestURI ().getRawQuery ();
    for (String param : null == query ? new String[0] : query.split ("&"))
        if (param.startsWith ("script="))
            script = URLDecoder.decode (param.substring (7), StandardCharsets.UTF_8);
    String data = "";
    String errors = "";
    for (String line : script.split ("\\R"))
    {
        Matcher id = ID.matcher (line);
        Matcher coo = COO.matcher (line);
        if (id.matches ())
        {
            String found = null;
            // Names are compared with the catalogue's main identifier and common name only, after
            // whitespace is removed and case is folded; SIMBAD also resolves an identifier through
            // its other aliases.
            String name = key (id.group (1));
            for (String[] row : CATALOGUE)
                if (name.equals (key (row [0])) || name.equals (key (row [1])))
                    found = format (row);
            if (null == found)
                errors += "Identifier not found in the database : " + id.group (1) + "\n";
            else
                data += found;
        }
        else if (coo.matches ())
        {
            double radius = Double.parseDouble (coo.group (3)) / Math.pow (60, "dms".indexOf (coo.group (4)));
            for (String[] row : CATALOGUE)
                if (distance (row, coo) <= radius)
                    data += format (row);
        }
        else if (!line.trim ().matches ("((output|format)\\s.*)?"))
            errors += "Unknown command : " + line.trim () + "\n";
    }
    String colons = ":".repeat (70) + "\n\n";
    String text = (errors.isEmpty () ? "" : "::error::" + colons + errors + "\n")
                + (errors.isEmpty () || !data.isEmpty () ? "::data::" + colons + data : "");
    byte[] bytes = text.getBytes (StandardCharsets.UTF_8);
    exchange.sendResponseHeaders (200, bytes.length);
    exchange.getResponseBody ().write (bytes);
    exchange.close ();
}

private static String key (String name)
    { return name.replaceAll ("\\s", "").toLowerCase (); }

private static String format (String[] row)
    { return row [0] + "|" + row [2] + " " + row [3] + "|" + row [4] + "\n"; }

/**
 * return  the angle in degrees between the row's position and the query's centre
 */
private static double distance (String[] row, Matcher coo)
{
    double d1 = Math.toRadians (Double.parseDouble (row [3]));
    double d2 = Math.toRadians (Double.parseDouble (coo.group (2)));
    double ra = Math.toRadians (Double.parseDouble (row [2]) - Double.parseDouble (coo.group (1)));
    double cos = Math.sin (d1) * Math.sin (d2) + Math.cos (d1) * Math.cos (d2) * Math.cos (ra);
    return Math.toDegrees (Math.acos (Math.min (1, cos)));
}

}
