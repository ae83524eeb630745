package net.belrovan.grip;

import net.belrovan.image.Image8;

/**
 * Draws pictures computed from scratch, each in a new frame.
 */
public class ImGraphic
{

/**
 * Draws the six sides of the RGB colour cube: R = 0, G = 0 and B = 0 along the top, the sides at
 * 255 below them, the next two components running along x and y.
 */
public void drawColourCubeSides ()
{
    Image8 image = new Image8 (768, 512, 3);
    int[] pixel = new int [3];
    for (int band = 0; band < 3; band++)
        for (int row = 0; row < 2; row++)
            for (int u = 0; u < 256; u++)
                for (int v = 0; v < 256; v++)
                {
                    pixel [band] = 255 * row;
                    pixel [(band + 1) % 3] = u;
                    pixel [(band + 2) % 3] = v;
                    image.setPixel (256 * band + u, 256 * row + v, pixel);
                }
    new ImFrame ("Colour cube sides", image);
}

/**
 * Plots the Lyapunov exponent of the logistic map x -> r x (1 - x) for r from 2.5 to 4, a column
 * each 0.0025, exponent 1 at the top to -2 at the bottom, with the zero line in grey.
 */
public void drawLyapunov ()
{
    Image8 image = new Image8 (601, 300, 1);
    for (int col = 0; col < 601; col++)
    {
        image.setPixel (col, 100, 0, 128);
        double r = 2.5 + col / 400.0;
        double x = 0.5;
        double sum = 0;
        // The first 500 steps let the orbit settle on its attractor.
        for (int i = 0; i < 1500; i++)
        {
            x = r * x * (1 - x);
            if (i >= 500)
                sum += Math.log (Math.abs (r * (1 - 2 * x)));
        }
        // A superstable r gives -Infinity, which the clamp puts at the bottom.
        double y = (1 - sum / 1000) * 100;
        image.setPixel (col, (int)Math.max (0, Math.min (299, y)), 0, 255);
    }
    new ImFrame ("Lyapunov exponent of r x (1 - x), r 2.5 to 4", image);
}

}
