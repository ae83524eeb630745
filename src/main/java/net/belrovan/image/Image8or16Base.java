package net.belrovan.image;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;

/**
 * An image held in a BufferedImage of 1 or 3 interleaved byte or ushort bands.
 */
public abstract class Image8or16Base extends Image
{
    protected BufferedImage bufferedImage;

protected Image8or16Base (int w, int h, int nBands, int dataType, boolean stretch)
{
    super (w, h, nBands, stretch);
    ComponentColorModel cm = new ComponentColorModel (
        ColorSpace.getInstance (1 == nBands ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB),
        false, false, ComponentColorModel.OPAQUE, dataType);
    bufferedImage = new BufferedImage (cm, cm.createCompatibleWritableRaster (w, h), false, null);
}

/**
 * Copies a BufferedImage as read from a file: grey gives 1 band, colour 3; alpha is dropped.
 */
protected Image8or16Base (BufferedImage source, int dataType)
{
    this (source.getWidth (), source.getHeight (), getNBands (source), dataType, false);
    WritableRaster raster = source.getRaster ();
    // 8-bit colour goes through getRGB, which also serves palette images.
    boolean rgb = DataBuffer.TYPE_BYTE == dataType && 3 == nBands;
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
            for (int i = 0; i < nBands; i++)
                setSample (x, y, i, rgb ? source.getRGB (x, y) >> (16 - 8 * i) & 255
                                        : raster.getSample (x, y, i));
}

public BufferedImage getBufferedImage ()
    { return bufferedImage; }

/**
 * return  1 for a grey image, else 3
 */
public static int getNBands (BufferedImage image)
{
    return ColorSpace.TYPE_GRAY == image.getColorModel ().getColorSpace ().getType () ? 1 : 3;
}

@Override
protected double getSample (int x, int y, int band)
    { return bufferedImage.getRaster ().getSample (x, y, band); }

@Override
protected void setSample (int x, int y, int band, double value)
{
    long v = Math.round (value);
    bufferedImage.getRaster ().setSample (x, y, band, (int)Math.max (0, Math.min (getFullScale (), v)));
}

@Override
protected void takeOver (Image other)
{
    width = other.width;
    height = other.height;
    bufferedImage = ((Image8or16Base)other).bufferedImage;
}

}
