/*
 * Stores double samples in one flat array, unrounded and unclamped, so values keep fractions and
 * signs; Image's operations reach them only through getSample and setSample.
 */
package net.belrovan.image;

/**
 * An image of double samples.
 */
public class Image64 extends Image
{
    private double[] data;

public Image64 (int w, int h, int nBands, boolean stretch)
{
    super (w, h, nBands, stretch);
    data = new double [w * h * nBands];
}

@Override
protected double getSample (int x, int y, int band)
    { return data [(y * width + x) * nBands + band]; }

@Override
protected void setSample (int x, int y, int band, double value)
    { data [(y * width + x) * nBands + band] = value; }

@Override
protected Image blank (int w, int h)
    { return new Image64 (w, h, nBands, stretch); }

@Override
protected void takeOver (Image other)
{
    width = other.width;
    height = other.height;
    // The resampled array replaces this one, so it must match the new width and height set just
    // above.
    data = ((Image64)other).data;
}

}
