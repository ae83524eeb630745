/*
 * Converts between Bayer-mosaic RAW data and RGB for 16-bit images, finds over-bright pixels in
 * dark frames, and crops RAW margins. Each ImFrame overload shows the wait cursor, calls the Image
 * or BufferedImage worker of the same name, then redisplays or restores the cursor. interpret
 * sends single-band data to interpretMono, which builds a new 3-band image. It sends three-band
 * data with one nonzero band per pixel, as uninterpret leaves it, to interpretRGB, which repairs
 * Config.defects, interpolates and stretches the bands in place. Bit depth, defect level and
 * margins are read from Config, and detected defects go to a CSV file the user picks.
 */
package net.belrovan.grip;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;

import net.belrovan.FileIO;
import net.belrovan.FileIO_CSVFilter;
import net.belrovan.Util;
import net.belrovan.image.Image;
import net.belrovan.image.Image16;
import net.belrovan.image.Image8or16Base;

/***************************************************************************************
 * Utility class providing facilities that enable color imagery to be interpreted from
 * raw data.
 * 
 ***************************************************************************************/
public class Raw 
{
  /** Private constructor to prevent instantiation. */
  private Raw() { }
  
  /***********************************************************************
   * Detect defective pixels in this image.  Ask user if frame is a dark 
   * frame.  Ignore if not.  
   ***********************************************************************/
  public static List<Defect> detectDefectivePixels(ImFrame imf)
  {
    // Stays null when the image is not an Image8or16Base or the user says it is not a dark frame,
    // so callers must test for null.
    List<Defect> defects = null;
    Image im = imf.getImage();
    if (im instanceof Image8or16Base && 
        Util.confirm(imf, "Confirm", "Is this a dark frame, taken with the lens covered?"))
    {
      // The CSV file dialog opens while the wait cursor is still showing; the default cursor
      // returns only after it closes.
      imf.setCursor(GRIP.GRIP_WAIT_CURSOR);
      defects = detectDefectivePixels(((Image8or16Base)im).getBufferedImage());
      saveDefectsAsCSV(defects);
      imf.setCursor(GRIP.GRIP_DEFAULT_CURSOR);
    }
    return defects;
  }
  
  /*********************************************************************************
   * Detect defective pixels in this image.
   *********************************************************************************/
  public static List<Defect> detectDefectivePixels(BufferedImage image)
  {
    net.belrovan.Timer t = new net.belrovan.Timer("Raw.detectDefectivePixels", image);
    List<Defect> defects = new ArrayList<>();
    Raster raster = image.getRaster();
    int nBands = Image8or16Base.getNBands(image);
    int[] sample = new int[nBands];
    int[] threshold = new int[nBands];
    // max starts at 4095, so a RawBits setting outside 8..16 is treated as 12-bit; each case gives
    // 2^bits - 1, and a non-numeric setting throws NumberFormatException here.
    int max = 4095, bits = Integer.parseInt(Config.getValue("RawBits.value"));
    double f = Double.parseDouble(Config.getValue("RawDefectLevel.value"));
    switch (bits)
    {
      case 8:  max = 255; break;
      case 9:  max = 511; break;
      case 10: max = 1023; break;
      case 11: max = 2047; break;
      case 12: max = 4095; break;
      case 13: max = 8191; break;
      case 14: max = 16383; break;
      case 15: max = 32767; break;
      case 16: max = 65535; break;
    }
    // Every band gets the same threshold: for 12 bits and RawDefectLevel 0.1, round(4095 × 0.1) =
    // round(409.5) = 410, so only samples of 411 or more count.
    for (int i=0; i<nBands; i++)
      threshold[i] = (int) Math.round(max * f);
    for (int y = 0; y < image.getHeight(); y++)
      for (int x = 0; x < image.getWidth(); x++)
      {
        raster.getPixel(x, y, sample);
        // A pixel is added once for each band above threshold, so a pixel bright in all three
        // bands gives three entries with the same point.
        for (int i=0; i<nBands; i++)
          if (sample[i] > threshold[i])
            defects.add(new Defect(new Point(x, y), sample));
      }
    t.stop();
    return defects;
  }
  
  
  /********************************************************************************
   * Interpret RAW data from given ImFrame to an image.
   ********************************************************************************/
  public static void interpret(ImFrame imf)
  {
    Image im = imf.getImage();
    imf.setCursor(GRIP.GRIP_WAIT_CURSOR);
    // The pane gets whatever interpret(Image) returns: a new image for single-band data, otherwise
    // the same object, either changed in place or left as it was after a warning.
    imf.getImPane().setImage(interpret(im));
    imf.redisplay();
    imf.setCursor(GRIP.GRIP_DEFAULT_CURSOR);
  }
  
  
  /********************************************************************************
   * Uninterpret a RGB image: keep only one band per pixel, in a Bayer-like
   * pattern, as if it were RAW data.
   ********************************************************************************/
  public static void uninterpret(Image im)
  {
    if (!(im instanceof Image16))
    {
      Util.warning("Sorry", "Only 16-bit images may be uninterpreted as if RAW");
      return;
    }
    // The raster is changed in place; no copy is made.
    BufferedImage bi = ((Image16)im).getBufferedImage();
    net.belrovan.Timer t = new net.belrovan.Timer("Raw.uninterpret", bi);
    WritableRaster wr = bi.getRaster();
    int w = wr.getWidth(), h = wr.getHeight(),
        nBands = Image8or16Base.getNBands(bi);
    // With any band count but three, only the warning happens and the data stays as it was.
    if (3 != nBands)
    {
      Util.warning("Sorry", "Not 3 bands - cannot uninterpret as RAW");
    }
    else
    {
      int[] sample = new int[nBands];
      // Even rows keep band 0 at even columns and band 1 at odd columns. Odd rows keep band 1 at
      // even columns and band 2 at odd columns. This leaves a repeating 2x2 tile with the other
      // two bands zeroed in each pixel.
      for (int y = 0; y < h; y+=2)
      {
        for (int x = 0; x < w; x+=2) // every 2nd row/every 2nd column
        {
          wr.getPixel(x, y, sample);
          sample[1] = sample[2] = 0;
          wr.setPixel(x, y, sample);
        }
        for (int x = 1; x < w; x+=2) // every 2nd row/every alternate column
        {
          wr.getPixel(x, y, sample);
          sample[0] = sample[2] = 0;
          wr.setPixel(x, y, sample);
        }
      }
      for (int y = 1; y < h; y+=2) // next row
      {
        for (int x = 0; x < w; x+=2) // every 2nd column
        {
          wr.getPixel(x, y, sample);
          sample[0] = sample[2] = 0;
          wr.setPixel(x, y, sample);
        }
        for (int x = 1; x < w; x+=2) // alternate columns
        {
          wr.getPixel(x, y, sample);
          sample[0] = sample[1] = 0;
          wr.setPixel(x, y, sample);
        }
      }
    }
    t.stop();
  }
  
  
  /********************************************************************************
   * Interpret raw data in this Image, returning the resulting Image.
   ********************************************************************************/
  public static Image interpret(Image im)
  {
    // Three-band data is rewritten inside im's BufferedImage, so the same object is returned; only
    // single-band data yields a new Image.
    if (!(im instanceof Image16))
    {
      Util.warning("Sorry", "Only 16-bit images may be interpreted as RAW (from DSLR or SeeStar)");
      return im;
    }
    BufferedImage bi = ((Image16)im).getBufferedImage();
    switch(Image8or16Base.getNBands(bi))
    {
      case 1:  return interpretMono(bi);
      case 3:  interpretRGB(bi);  break;
      default: Util.warning("Sorry", "Not 1 or 3 bands - cannot interpret as RAW");
    }
    return im;
  }
  
  
  /********************************************************************************
   * Interpret single-band RAW data in this image by a simple interpolation of the
   * Bayer pattern, giving a new 3-band image.
   ********************************************************************************/
  private static Image interpretMono(BufferedImage bi)
  {
    net.belrovan.Timer t = new net.belrovan.Timer("Raw.interpretMono", bi);
    final Raster raster = bi.getRaster();
    // Only rows 1..h-2 are computed, and the result's first and last rows and columns are never
    // written by this method.
    final int w = raster.getWidth(), wm1 = w-1, wm2 = w-2, h = raster.getHeight(), hm1 = h-1;
    final Image16 result = new Image16(w, h, 3, true);
    final WritableRaster wr = result.getBufferedImage().getRaster();

    // prevSamples, samples and nextSamples hold rows y-1, y and y+1 of band 0, so each source row
    // is read from the raster once.
    int[] prevSamples = new int[w], samples = new int[w], nextSamples = new int[w];
    raster.getSamples(0, 0, w, 1, 0, prevSamples);
    raster.getSamples(0, 1, w, 1, 0, samples);
    int x, y = 1;
    // redInRow0 starts true at y = 1 and flips every row, so odd rows take the first branch and
    // even rows the second.
    boolean redInRow0 = true;
    int[] rgb = new int[3];
    for (; y < hm1; y++)
    { 
      raster.getSamples(0, y+1, w, 1, 0, nextSamples);
      if (redInRow0)
      {
        // In odd rows, odd columns are taken as green: red comes from the pixels above and below,
        // blue from the left and right neighbours.
        for (x = 1; x < wm1; x += 2) // green pixels
        {
          // Because + binds tighter than >>, this is (a + b) >> 1, the mean rounded down; the
          // four-term sums below likewise shift by 2.
          rgb[0] = prevSamples[x] + nextSamples[x] >> 1;
          rgb[1] = samples[x];
          rgb[2] = samples[x-1] + samples[x+1] >> 1;
          wr.setPixel(x, y, rgb);
        }
        // Even columns here are taken as blue, with red from the four diagonal neighbours and
        // green from the four orthogonal ones; x stops before w-2, so for w = 8 only columns 2 and
        // 4 are filled.
        for (x = 2; x <wm2; x += 2) // blue pixels
        {
          rgb[0] = prevSamples[x-1] + prevSamples[x+1] + nextSamples[x-1] + nextSamples[x+1] >> 2;
          rgb[1] = prevSamples[x] + samples[x-1] + samples[x+1] + nextSamples[x] >> 2;
          rgb[2] = samples[x];
          wr.setPixel(x, y, rgb);
        }
      }
      else
      {
        // In even rows, odd columns are taken as red and even columns as green, mirroring the
        // branch above.
        for (x = 1; x < wm1; x += 2) // red pixels
        {
          rgb[0] = samples[x];
          rgb[1] = prevSamples[x] + samples[x-1] + samples[x+1] + nextSamples[x] >> 2;
          rgb[2] = prevSamples[x-1] + prevSamples[x+1] + nextSamples[x-1] + nextSamples[x+1] >> 2;
          wr.setPixel(x, y, rgb);
        }
        for (x = 2; x < wm2; x += 2) // green pixels
        {
          rgb[0] = samples[x-1] + samples[x+1] >> 1;
          rgb[1] = samples[x];
          rgb[2] = prevSamples[x] + nextSamples[x] >> 1;
          wr.setPixel(x, y, rgb);
        }
      }
      // Rows move up by copying values rather than references, so refilling nextSamples on the
      // next pass cannot overwrite samples.
      for (x = 0; x < w; x++)
      {
        prevSamples[x] = samples[x];
        samples[x] = nextSamples[x];
      }
      redInRow0 = !redInRow0;
    }
    Util.logInfo("interpretMono()");
    t.stop();
    return result;
  }
  
  
  /********************************************************************************
   * Interpolate RAW data in this image to give a full RGB interpretation, then 
   * replace the original RAW data with the interpretation.  
   ********************************************************************************/
  private static void interpretRGB(BufferedImage bi)
  {
    net.belrovan.Timer t = new net.belrovan.Timer("Raw.interpretRGB", bi);
    final WritableRaster wr = bi.getRaster();
    // Zero samples mark missing mosaic values, so a genuine zero in the data is also treated as
    // missing and interpolated.
    final int w = wr.getWidth(), wm1 = w-1, wm2 = w-2, h = wr.getHeight(), hm1 = h-1, hm2 = h-2;
    int nBands = Image8or16Base.getNBands(bi);
    int[] samples = new int[nBands];
    // Each listed defect is replaced in every band by the mean of the pixels two steps left,
    // right, up and down, which share its mosaic colour. Neighbours outside the image are left out
    // of the count: a defect at (0, 5) in a large image uses (2, 5), (0, 3) and (0, 7), so count
    // is 3. Repair comes first so the interpolation below averages repaired values.
    if (null != Config.defects)
    {
      int[] extrapolation = new int[nBands];
      for (Defect def : Config.defects)
      {
        int count = 0;
        final Point p = def.point;
        Util.logInfo("Applied defect at ({0}, {1})", p.x, p.y);
        for (int i=0; i<nBands; i++)
          extrapolation[i] = 0;
        if (p.x >= 2)
        {
          wr.getPixel(p.x-2, p.y, samples);
          for (int i=0; i<nBands; i++)
            extrapolation[i] += samples[i];
          count++;
        }
        if (p.x < wm2)
        {
          wr.getPixel(p.x+2, p.y, samples);
          for (int i=0; i<nBands; i++)
            extrapolation[i] += samples[i];
          count++;
        }
        if (p.y >= 2)
        {
          wr.getPixel(p.x, p.y-2, samples);
          for (int i=0; i<nBands; i++)
            extrapolation[i] += samples[i];
          count++;
        }
        if (p.y < hm2)
        {
          wr.getPixel(p.x, p.y+2, samples);
          for (int i=0; i<nBands; i++)
            extrapolation[i] += samples[i];
          count++;
        }
        for (int i=0; i<nBands; i++)
          samples[i] = extrapolation[i] / count;
        wr.setPixel(p.x, p.y, samples);
      }
    }
    // The top-left 2x2 tile fixes which rows carry red and blue: a pixel whose only positive band
    // is 0 sets redY, one whose only positive band is 2 sets blueY, and each stays 0 if no such
    // pixel is found.
    int redY = 0, blueY = 0;
    for (int y=0; y<=1; y++)
      for (int x=0; x<=1; x++)
      {
        wr.getPixel(x, y, samples);
        if (samples[0] > 0 && samples[1] == 0 && samples[2] == 0)
        { redY = y; }
        else if (samples[0] == 0 && samples[1] == 0 && samples[2] > 0)
        { blueY = y; }
      } 
    // max and min collect the range of original nonzero samples across all three bands, for the
    // stretch at the end.
    int max = 0, min = 65535;
    int[] prevSamples = new int[w], samples2 = new int[w], nextSamples = new int[w];
    int x, y;
    // Rows holding red are filled first: each zero in band 0 becomes the mean of its left and
    // right neighbours, and each end column copies its one neighbour.
    for (y = redY; y < h; y+=2) // red in band 0
    {
      wr.getSamples(0, y, w, 1, 0, samples2);
      if (samples2[0] == 0)
        samples2[0] = samples2[1];
      // Filling runs left to right, so samples2[x-1] may already be an interpolated value.
      for (x = 1; x < wm1; x++)
        if (samples2[x] == 0)
          samples2[x] = (samples2[x-1] + samples2[x+1]) >> 1;
        else
        {
          if (samples2[x] > max)
            max = samples2[x];
          else if (samples2[x] < min)
            min = samples2[x];
        }
      if (samples2[wm1] == 0)
        samples2[wm1] = samples2[wm2];
      wr.setSamples(0, y, w, 1, 0, samples2);
    }
    // The rows between red rows are filled whole from the completed red rows above and below, so
    // this pass must follow the one above; samples2 serves only as the output buffer.
    wr.getSamples(0, redY, w, 1, 0, prevSamples);
    wr.getSamples(0, redY+1, w, 1, 0, samples2);
    for (y = redY+1; y < hm1; y+=2) // green in band 0
    {
      wr.getSamples(0, y+1, w, 1, 0, nextSamples);
      for (x = 0; x < w; x++) // all of row
        samples2[x] = (prevSamples[x] + nextSamples[x]) >> 1;
      wr.setSamples(0, y, w, 1, 0, samples2);
      // The row below becomes the row above for the next interpolated row
      int[] tempSamples = prevSamples;
      prevSamples = nextSamples;
      nextSamples = tempSamples;
    }
    // Green in band 1 is filled on every interior row from the four orthogonal neighbours. The
    // three buffers rotate so the finished row becomes prevSamples and no row is read twice. Rows
    // 0 and h-1 and the end columns of band 1 are not filled.
    wr.getSamples(0, 0, w, 1, 1, prevSamples);
    wr.getSamples(0, 1, w, 1, 1, samples2);
    for (y = 1; y < hm1; y++) // green in band 1
    {
      wr.getSamples(0, y+1, w, 1, 1, nextSamples);
      for (x = 1; x < wm1; x++) // all of row
        if (samples2[x] == 0)
          samples2[x] = (prevSamples[x] + nextSamples[x] + samples2[x-1] + samples2[x+1]) >> 2;
        else
        {
          if (samples2[x] > max)
            max = samples2[x];
          else if (samples2[x] < min)
            min = samples2[x];
        }
      wr.setSamples(0, y, w, 1, 1, samples2);
      int[] tempSamples = prevSamples;
      prevSamples = samples2;
      samples2 = nextSamples;
      nextSamples = tempSamples;
    }
    // Blue rows, and then the rows between them, are handled as red was, starting from blueY.
    for (y = blueY; y < h; y+=2) // blue in band 2
    {
      wr.getSamples(0, y, w, 1, 2, samples2);
      if (samples2[0] == 0)
        samples2[0] = samples2[1];
      for (x = 1; x < wm1; x++)
        if (samples2[x] == 0)
          samples2[x] = (samples2[x-1] + samples2[x+1]) >> 1;
        else
        {
          if (samples2[x] > max)
            max = samples2[x];
          else if (samples2[x] < min)
            min = samples2[x];
        }
      if (samples2[wm1] == 0)
        samples2[wm1] = samples2[wm2];
      wr.setSamples(0, y, w, 1, 2, samples2);
    }
    wr.getSamples(0, blueY, w, 1, 2, prevSamples);
    wr.getSamples(0, blueY+1, w, 1, 2, samples2);
    for (y = blueY+1; y < hm1; y+=2) // green in band 2
    {
      wr.getSamples(0, y+1, w, 1, 2, nextSamples);
      for (x = 0; x < w; x++) // all of row
        samples2[x] = (prevSamples[x] + nextSamples[x]) >> 1;
      wr.setSamples(0, y, w, 1, 2, samples2);
      // The row below becomes the row above for the next interpolated row
      int[] tempSamples = prevSamples;
      prevSamples = nextSamples;
      nextSamples = tempSamples;
    }
    // The shift is the largest that keeps (max - min) << scalePower below 65536. For 12-bit data
    // with min 100 and max 4000, range is 3901, the shift is 4, and 4000 maps to 3900 × 16 =
    // 62400. A range of 32768 or more leaves the data unchanged.
    int scalePower = 0, range = max - min + 1;
    if (range < 4096)
      scalePower = 4;
    else if (range < 8192)
      scalePower = 3;
    else if (range < 16384)
      scalePower = 2;
    else if (range < 32768)
      scalePower = 1;
    if (scalePower > 0)
      for (y = 0; y < h; y++)
        for (x = 0; x < w; x++)
        {
          wr.getPixel(x, y, samples);
          for (int i=0; i<3; i++)
          {
            // Values at or below min become 0; if no nonzero sample was seen, min is still 65535,
            // range is negative, and the whole image becomes 0.
            int diff = samples[i] - min;
            if (diff > 0)
              samples[i] = diff << scalePower;
            else
              samples[i] = 0;
          }
          wr.setPixel(x, y, samples);
        }
    t.stop();
  }
  
  
  /*******************************************************************
   * Remove RAW margin from this ImFrame.
   *******************************************************************/  
  public static void removeMargin(ImFrame imf)
  {
    imf.setCursor(GRIP.GRIP_WAIT_CURSOR);
    // The crop is applied through the Image object, after which the frame redisplays it.
    removeMargin(imf.getImage());
    imf.redisplay();
    imf.setCursor(GRIP.GRIP_DEFAULT_CURSOR);    
  }
  
  
  /*******************************************************************
   * Remove RAW margin from this image.
   *******************************************************************/  
  public static void removeMargin(Image im)
  {
    // All four settings are parsed while the Points are built, before crop is called, so a
    // non-integer value means crop is never called and only the warning follows.
    try
    {
      final int w = im.getWidth(), h = im.getHeight();
      // The second corner is measured inward from the right and bottom edges. For example, width
      // 6000 with a right margin of 40 gives x = 5960, the first column cut off. Only a non-integer
      // setting is caught here.
      im.crop(new Point(
                Integer.parseInt(Config.getValue("RawMarginLeft.value")),
                Integer.parseInt(Config.getValue("RawMarginTop.value"))
              ),
              new Point(
                w-Integer.parseInt(Config.getValue("RawMarginRight.value")),
                h-Integer.parseInt(Config.getValue("RawMarginBottom.value"))
              )
      );
    }
    catch (NumberFormatException nfe)
    {
      Util.warning("Error", "RAW margin not set as integer in configuration. Operation aborted.");
    }
  }
  
  
  /****************************************************************************
   * Write a list of defects to a CSV file.
   ****************************************************************************/
  private static void saveDefectsAsCSV(List<Defect> defects)
  {
    // A null path ends the method with nothing written.
    String path = FileIO.selectOutputFile("Save as CSV file", null, 
                                          new FileIO_CSVFilter[] {new FileIO_CSVFilter(1)},
                                          "x.csv");
    if (null != path)
    {
      try 
      { 
        // PrintWriter(String) throws FileNotFoundException, a kind of IOException, when the file
        // cannot be created, and the catch below reports it.
        java.io.PrintWriter pw = new java.io.PrintWriter(path);
        // One line per defect: x, y, then each band level; a defect at (12, 34) with levels 4095,
        // 10, 3 writes 12,34,4095,10,3.
        for (Defect d : defects)
        {
          pw.print(d.point.x);
          pw.print(",");
          pw.print(d.point.y); 
          for (int i=0; i<d.levels.length; i++) 
          {
            pw.print(",");
            pw.print(d.levels[i]);
          }
          pw.println();
        }
        pw.close(); 
      }
      catch (java.io.IOException ioe)
      {
        Util.warning("Sorry", "Could not create\n{0}", path);
      }
    }
  }
}
