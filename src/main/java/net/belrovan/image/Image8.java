/*
 * Gives 8-bit images an unstretched display at the default full scale of 255; samples set outside
 * 0 to 255 are clamped by the base class.
 */
package net.belrovan.image;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

/**
 * An image of 8-bit samples.
 */
public class Image8 extends Image8or16Base
{

public Image8 (int w, int h, int nBands)
    { super (w, h, nBands, DataBuffer.TYPE_BYTE, false); }

public Image8 (BufferedImage image)
    { super (image, DataBuffer.TYPE_BYTE); }

@Override
protected Image blank (int w, int h)
    { return new Image8 (w, h, nBands); }

}
