package net.belrovan.grip;

import java.util.ArrayList;

/**
 * The measurements of the blobs of an image.
 */
public class BlobMeasList extends ArrayList<BlobMeas>
{
}
