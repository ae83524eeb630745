package net.belrovan.grip;

/**
 * What the glass pane draws and how it answers the mouse.
 */
public enum DrawingMode
{
    UNDEFINED, MASK, POINT_PAIR, ZOOM_EFFECT, BLOB_HOVER
}
