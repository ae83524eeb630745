package net.belrovan;

import java.awt.image.BufferedImage;

/**
 * Times an operation on an image and logs how long it took.
 */
public class Timer
{
    private final String name;
    private final BufferedImage image;
    private final long start = System.nanoTime ();

public Timer (String _name, BufferedImage _image)
{
    name = _name;
    image = _image;
}

/** Logs the time taken and the image size. */
public void stop ()
{
    Util.logInfo ("{0}: {1} ms for {2} x {3} pixels", name, (System.nanoTime () - start) / 1000000,
                  image.getWidth (), image.getHeight ());
}

}
