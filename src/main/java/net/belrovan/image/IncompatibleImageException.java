package net.belrovan.image;

/**
 * Thrown when two images differ in width, height or number of bands.
 */
public class IncompatibleImageException extends Exception
{
}
