package net.belrovan.expt;

import javax.swing.SwingUtilities;

import net.belrovan.grip.ImFrame;
import net.belrovan.image.Image;

/**
 * Symmetry in Chaos: draws the orbit of a symmetric icon map on a frame's image, in its own thread.
 */
public class Iconic implements Runnable
{
    private final ImFrame imframe;
    private volatile boolean paused;
    private volatile boolean ended;

/**
 * param  The frame on whose image the orbit is drawn
 */
public Iconic (ImFrame _imframe)
{
    imframe = _imframe;
}

/**
 * Iterates z -> (lambda + alpha |z|^2 + beta Re(z^6)) z + gamma conj(z)^5 (lambda -2.7, alpha 5,
 * beta 1.5, gamma 1), brightening the pixel where each point falls, until end ().
 */
@Override
public void run ()
{
    Image image = imframe.getImage ();
    int w = image.getWidth ();
    int h = image.getHeight ();
    // The orbit stays within 0.79 of 0, so 0.8 maps to just inside the smaller half side.
    double scale = Math.min (w, h) / 1.6;
    double x = 0.01, y = 0.003;
    for (long i = 1; !ended; i++)
    {
        if (paused)
            synchronized (this)
            {
                while (paused && !ended)
                    try { wait (); } catch (InterruptedException ex) { return; }
            }
        double px = 1, py = 0;
        for (int k = 0; k < 5; k++)
        {
            double t = px * x - py * y;
            py = px * y + py * x;
            px = t;
        }
        // (px, py) is z^5; conj(z)^5 is its conjugate.
        double a = -2.7 + 5 * (x * x + y * y) + 1.5 * (px * x - py * y);
        x = a * x + px;
        y = a * y - py;
        int ix = (int)(w / 2 + x * scale);
        int iy = (int)(h / 2 - y * scale);
        int[] pixel = image.getPixel (ix, iy);
        for (int b = 0; b < pixel.length; b++)
            pixel [b] += 2;
        image.setPixel (ix, iy, pixel);
        if (0 == i % 200000)
            SwingUtilities.invokeLater (imframe::redisplay);
    }
}

/**
 * Holds the loop, or releases it when held.
 */
public synchronized void pauseOrResume ()
{
    paused = !paused;
    notifyAll ();
}

/**
 * Stops the loop, also when held, so that the thread ends.
 */
public synchronized void end ()
{
    ended = true;
    notifyAll ();
}

}
