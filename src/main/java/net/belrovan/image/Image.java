package net.belrovan.image;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import net.belrovan.Angle;

/**
 * An image of one or more bands, whose operations are written once here on the sample access of
 * its subclasses.
 */
public abstract class Image
{
    protected int width, height, nBands;
//param  True if the displayed picture is stretched between min and max
    protected final boolean stretch;
    protected double min, max;

protected Image (int _width, int _height, int _nBands, boolean _stretch)
{
    width = _width;
    height = _height;
    nBands = _nBands;
    stretch = _stretch;
}

/** return  one sample as a double */
protected abstract double getSample (int x, int y, int band);

/** Sets one sample, converted to the subclass's type. */
protected abstract void setSample (int x, int y, int band, double value);

/** return  a blank image of the same type and number of bands */
protected abstract Image blank (int w, int h);

/** Takes over the size and pixels of an image of the same type. */
protected abstract void takeOver (Image other);

/** return  the full scale of the type, used for display when not stretched */
protected double getFullScale ()
    { return 255; }

public int getWidth ()
    { return width; }

public int getHeight ()
    { return height; }

public int getNBands ()
    { return nBands; }

/** return  the maximum kept by the last rescan */
public double getMax ()
    { return max; }

/**
 * return  the pixel at (x, y), an int a band
 */
public int[] getPixel (int x, int y)
{
    int[] pixel = new int [nBands];
    for (int i = 0; i < nBands; i++)
        pixel [i] = (int)Math.round (getSample (x, y, i));
    return pixel;
}

public void setPixel (int x, int y, int[] pixel)
{
    for (int i = 0; i < nBands; i++)
        setSample (x, y, i, pixel [i]);
}

public void setPixel (int x, int y, int band, int value)
    { setSample (x, y, band, value); }

public void setPixelDouble (int x, int y, int band, double value)
    { setSample (x, y, band, value); }

/**
 * Scans all samples, keeping their min and max.
 *
 * return  min and max
 */
public double[] getRangeByRescanning ()
{
    min = Double.MAX_VALUE;
    max = -Double.MAX_VALUE;
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
            for (int i = 0; i < nBands; i++)
            {
                double v = getSample (x, y, i);
                min = Math.min (min, v);
                max = Math.max (max, v);
            }
    return new double[] {min, max};
}

/**
 * Maps each sample v to min + max - v over the image's range.
 */
public void invert ()
{
    getRangeByRescanning ();
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
            for (int i = 0; i < nBands; i++)
                setSample (x, y, i, min + max - getSample (x, y, i));
}

/**
 * Replaces the pixels by those of a blank image of size w by h, each taken from the point
 * (x - dx) / f + cx, (y - dy) / f + cy of this one after a rotation by the angle (nearest pixel,
 * 0 outside).
 */
private void resample (int w, int h, double dx, double dy, double f, double angle, double cx,
                       double cy)
{
    Image result = blank (w, h);
    double cos = Math.cos (angle), sin = Math.sin (angle);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
        {
            double u = (x - dx) / f, v = (y - dy) / f;
            int xs = (int)Math.round (cx + u * cos + v * sin);
            int ys = (int)Math.round (cy - u * sin + v * cos);
            if (xs >= 0 && ys >= 0 && xs < width && ys < height)
                for (int i = 0; i < nBands; i++)
                    result.setSample (x, y, i, getSample (xs, ys, i));
        }
    takeOver (result);
}

/**
 * Rotates the image about its centre, enlarging the canvas by the same whole number of pixels on
 * each side so that every corner stays.
 */
public void rotate (Angle angle)
{
    double a = angle.getRadians (), cos = Math.abs (Math.cos (a)), sin = Math.abs (Math.sin (a));
    int padX = (int)Math.ceil ((width * cos + height * sin - width) / 2);
    int padY = (int)Math.ceil ((width * sin + height * cos - height) / 2);
    double cx = (width - 1) / 2.0, cy = (height - 1) / 2.0;
    resample (width + 2 * padX, height + 2 * padY, cx + padX, cy + padY, 1, a, cx, cy);
}

/**
 * Keeps from.x <= x < to.x and from.y <= y < to.y.
 */
public void crop (Point from, Point to)
    { resample (to.x - from.x, to.y - from.y, -from.x, -from.y, 1, 0, 0, 0); }

/**
 * Scales the image about the centre point, which stays where it is.
 *
 * param  keepSize  false to scale the canvas too
 */
public void scale (double factor, boolean keepSize, Point centre)
{
    double f = keepSize ? 1 : factor;
    resample ((int)Math.round (width * f), (int)Math.round (height * f),
              centre.x * f, centre.y * f, factor, 0, centre.x, centre.y);
}

/**
 * return  an Image32 of the same samples
 */
public Image32 convertToImage32 ()
{
    Image32 result = new Image32 (width, height, nBands, true);
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
            for (int i = 0; i < nBands; i++)
                result.setSample (x, y, i, getSample (x, y, i));
    return result;
}

/**
 * return  the picture to show: 8-bit grey or RGB, stretched between min and max or at full scale
 */
public BufferedImage getDisplayImage ()
{
    double lo = 0, hi = getFullScale ();
    if (stretch)
    {
        getRangeByRescanning ();
        lo = min;
        hi = max > min ? max : min + 1;
    }
    BufferedImage bi = new BufferedImage (width, height, 
                       1 == nBands ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
    WritableRaster wr = bi.getRaster ();
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
            for (int i = 0; i < Math.min (nBands, 3); i++)
                wr.setSample (x, y, i, 
                    Math.max (0, Math.min (255, (int)Math.round ((getSample (x, y, i) - lo) * 255 / (hi - lo)))));
    return bi;
}

}
