/*
 * Runs the Simbad lookup and the star chart through the menu against a local server process on a
 * free port. The process starts once for the class and is polled until it accepts a connection.
 * Each test then writes grip.properties with the server URL, queues its dialogue replies and
 * chooses a menu item on one shared frame, checking the messages shown or the chart drawn.
 * Afterwards the process is destroyed and the properties file removed.
 */
package net.belrovan.astro;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.belrovan.grip.ImFrame;
import net.belrovan.grip.User;
import net.belrovan.image.Image8;

/**
 * Test Simbad and Test Star chart against the SIMBAD stand-in in stubs/.
 */
public class SimbadTest
{
    private static Process stub;
    private static int port;
    private static final ImFrame FRAME = new ImFrame ("t", new Image8 (8, 8, 3));

@BeforeClass
public static void startStub () throws Exception
{
    port = freePort ();
    stub = new ProcessBuilder (System.getProperty ("java.home") + "/bin/java", "stubs/SimbadStub.java", "" + port)
           .directory (new File ("..")).inheritIO ().start ();
    // Polls every 100 ms and fails after 300 tries, about 30 s, or as soon as the process has
    // exited; the first connection that opens ends the wait.
    for (int i = 0; ; i++)
        try (Socket socket = new Socket ("localhost", port))
            { break; }
        catch (Exception ex)
            { assertTrue (i < 300 && stub.isAlive ()); Thread.sleep (100); }
}

@AfterClass
public static void stopStub () throws Exception
{
    stub.destroy ();
    Files.deleteIfExists (Path.of ("grip.properties"));
}

/**
 * Binding port 0 lets the system pick a port free at that moment; the socket closes on return, so
 * noServer relies on nothing listening there.
 */
private static int freePort () throws Exception
{
    try (ServerSocket socket = new ServerSocket (0))
        { return socket.getLocalPort (); }
}

/**
 * return  the messages of the dialogues after choosing the item, stub at port p
 */
private static String run (int p, String item, String... replies) throws Exception
{
    // Rewritten before each choice, so a test can point at a port other than the class's own.
    Files.writeString (Path.of ("grip.properties"), "SimbadURL.value=http://localhost:" + p + "/simbad/sim-script\n");
    User.answer (replies);
    User.choose (FRAME, item);
    return String.join ("\n", User.messages);
}

@Test (timeout = 30000)
public void simbad () throws Exception
{
    String text = run (port, "Test Simbad", "sirius", "OK");
    assertTrue (text, text.contains ("* alf CMa\nRA 6h 45m 08.92s\nDec -16° 42' 58.0") && text.contains ("V -1.46"));
}

@Test (timeout = 30000)
public void starChart () throws Exception
{
    run (port, "Test Star chart", "Pleiades", "1");
    ImFrame chart = User.titled ("M 45, 1.0° (8 objects)");
    assertTrue ("no chart", null != chart);
    // The centre is inside M 45's white disc.
    int[] centre = chart.getImage ().getPixel (300, 300);
    assertTrue (centre [0] == 255 && centre [2] == 255);
}

@Test (timeout = 30000)
public void notFound () throws Exception
{
    assertTrue (run (port, "Test Simbad", "xyzzy", "OK").contains ("xyzzy not found"));
}

@Test (timeout = 30000)
public void noServer () throws Exception
{
    assertTrue (run (freePort (), "Test Star chart", "Sirius", "2", "OK").contains ("No answer"));
}

}
