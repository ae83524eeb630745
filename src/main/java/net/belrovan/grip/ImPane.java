package net.belrovan.grip;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import net.belrovan.image.Image;

/**
 * Paints an image at full size.
 */
public class ImPane extends JComponent
{
    private Image image;
    private BufferedImage picture;

/**
 * Shows the image; the picture is rebuilt from it at the next paint.
 */
public void setImage (Image _image)
{
    image = _image;
    picture = null;
    setPreferredSize (new Dimension (image.getWidth (), image.getHeight ()));
    revalidate ();
    repaint ();
}

public Image getImage ()
    { return image; }

@Override
protected void paintComponent (Graphics g)
{
    // Built here, so that setImage followed by redisplay builds it once.
    if (null == picture)
        picture = image.getDisplayImage ();
    g.drawImage (picture, 0, 0, null);
}

}
