package net.belrovan.image;

/**
 * An image of int samples, used to accumulate other images.
 */
public class Image32 extends Image
{
    private int[] data;

public Image32 (int w, int h, int nBands, boolean stretch)
{
    super (w, h, nBands, stretch);
    data = new int [w * h * nBands];
}

@Override
protected double getSample (int x, int y, int band)
    { return data [(y * width + x) * nBands + band]; }

@Override
protected void setSample (int x, int y, int band, double value)
    { data [(y * width + x) * nBands + band] = (int)Math.round (value); }

@Override
protected Image blank (int w, int h)
    { return new Image32 (w, h, nBands, stretch); }

@Override
protected void takeOver (Image other)
{
    width = other.width;
    height = other.height;
    data = ((Image32)other).data;
}

private void checkCompatible (Image other) throws IncompatibleImageException
{
    if (other.width != width || other.height != height || other.nBands != nBands)
        throw new IncompatibleImageException ();
}

/**
 * Adds the other image to this one, sample by sample.
 */
public void add (Image other) throws IncompatibleImageException
{
    checkCompatible (other);
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
            for (int i = 0; i < nBands; i++)
                setSample (x, y, i, getSample (x, y, i) + other.getSample (x, y, i));
}

/**
 * Takes each pixel of the other image whose band sum is higher than this one's.
 */
public void replaceBrighterPixels (Image other) throws IncompatibleImageException
{
    checkCompatible (other);
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
        {
            int[] mine = getPixel (x, y), theirs = other.getPixel (x, y);
            int sum = 0;
            for (int i = 0; i < nBands; i++)
                sum += theirs [i] - mine [i];
            if (sum > 0)
                setPixel (x, y, theirs);
        }
}

}
