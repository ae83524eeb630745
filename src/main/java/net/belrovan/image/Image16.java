package net.belrovan.image;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

/**
 * An image of 16-bit samples, which may hold raw (Bayer pattern) data.
 */
public class Image16 extends Image8or16Base
{
//param  True when the samples are raw data, one band a pixel
    private boolean raw;

public Image16 (int w, int h, int nBands, boolean stretch)
    { super (w, h, nBands, DataBuffer.TYPE_USHORT, stretch); }

public Image16 (BufferedImage image)
    { super (image, DataBuffer.TYPE_USHORT); }

public void setRaw (boolean _raw)
    { raw = _raw; }

@Override
protected double getFullScale ()
    { return 65535; }

@Override
protected Image blank (int w, int h)
    { return new Image16 (w, h, nBands, stretch); }

}
