package net.belrovan.grip;

import java.awt.Point;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.belrovan.Line;

/**
 * A mask over an image, indexed [x][y], in which non-zero is set.
 */
public class BlobMask
{
    final byte[][] mask;

public BlobMask (byte[][] _mask)
    { mask = _mask; }

/**
 * Finds lines through the set pixels by a Hough transform over whole degrees 0-179 and whole
 * pixels of rho, x cos t + y sin t = rho.
 *
 * return  the lines found; vertical ones are skipped
 */
public List<Line> houghLines ()
{
    int width = mask.length, height = 0 == width ? 0 : mask [0].length;
    int rhoMax = (int)Math.ceil (Math.hypot (width, height));
    int[][] votes = new int [180][2 * rhoMax + 1];
    int best = 0;
    for (int x = 0; x < width; x++)
        for (int y = 0; y < height; y++)
            if (0 != mask [x][y])
                for (int t = 0; t < 180; t++)
                {
                    double a = Math.toRadians (t);
                    int r = rhoMax + (int)Math.round (x * Math.cos (a) + y * Math.sin (a));
                    best = Math.max (best, ++votes [t][r]);
                }
    List<Line> lines = new ArrayList<> ();
    int threshold = Math.max ((best + 1) / 2, Math.min (width, height) / 4);
    for (int t = 1; t < 180; t++)
        for (int r = 0; r <= 2 * rhoMax; r++)
            if (votes [t][r] >= threshold && isPeak (votes, t, r))
            {
                double a = Math.toRadians (t);
                lines.add (new Line (-Math.cos (a) / Math.sin (a), (r - rhoMax) / Math.sin (a)));
            }
    return lines;
}

/**
 * return  true when the cell is the highest among its eight neighbours; of equal cells, only the
 *         first in scan order counts
 */
private static boolean isPeak (int[][] votes, int t, int r)
{
    for (int t2 = Math.max (0, t - 1); t2 <= Math.min (179, t + 1); t2++)
        for (int r2 = Math.max (0, r - 1); r2 < Math.min (votes [t2].length, r + 2); r2++)
        {
            boolean before = t2 < t || (t2 == t && r2 < r);
            if (votes [t2][r2] > votes [t][r] || (before && votes [t2][r2] == votes [t][r]))
                return false;
        }
    return true;
}

/**
 * return  the 8-connected groups of set pixels
 */
public List<Blob> getBlobs ()
{
    int width = mask.length, height = 0 == width ? 0 : mask [0].length;
    boolean[][] done = new boolean [width][height];
    List<Blob> blobs = new ArrayList<> ();
    for (int x = 0; x < width; x++)
        for (int y = 0; y < height; y++)
            if (0 != mask [x][y] && !done [x][y])
            {
                Blob blob = new Blob ();
                Deque<Point> todo = new ArrayDeque<> ();
                todo.push (new Point (x, y));
                done [x][y] = true;
                while (!todo.isEmpty ())
                {
                    Point p = todo.pop ();
                    blob.pixels.add (p);
                    for (int x2 = Math.max (0, p.x - 1); x2 <= Math.min (width - 1, p.x + 1); x2++)
                        for (int y2 = Math.max (0, p.y - 1); y2 <= Math.min (height - 1, p.y + 1); y2++)
                            if (0 != mask [x2][y2] && !done [x2][y2])
                            {
                                done [x2][y2] = true;
                                todo.push (new Point (x2, y2));
                            }
                }
                blobs.add (blob);
            }
    return blobs;
}

}
