package net.belrovan;

import java.util.ArrayList;
import java.util.List;

/**
 * A straight line y = gradient . x + intercept, with its ends once clipped.
 */
public class Line
{
    private final double gradient, intercept;
    private PointFloat[] ends;

public Line (double _gradient, double _intercept)
{
    gradient = _gradient;
    intercept = _intercept;
}

public double getGradient ()
    { return gradient; }

public double getIntercept ()
    { return intercept; }

/**
 * return  the ends found by clip (), null where it does not cross the image
 */
public PointFloat[] getEnds ()
    { return ends; }

/**
 * return  a new Line whose ends are where this one crosses 0..width-1 by 0..height-1
 */
public Line clip (int width, int height)
{
    int xMax = width - 1, yMax = height - 1;
    List<PointFloat> points = new ArrayList<> ();
    double[][] candidates = { {0, intercept}, {xMax, gradient * xMax + intercept},
                              {-intercept / gradient, 0}, {(yMax - intercept) / gradient, yMax} };
    for (double[] c : candidates)
    {
        PointFloat p = new PointFloat ((float)c [0], (float)c [1]);
        // A corner is met by two edges, and is kept once.
        boolean seen = false;
        for (PointFloat q : points)
            seen |= Math.abs (q.x - p.x) < 1e-3 && Math.abs (q.y - p.y) < 1e-3;
        if (!seen && p.x >= 0 && p.x <= xMax && p.y >= 0 && p.y <= yMax)
            points.add (p);
    }
    Line result = new Line (gradient, intercept);
    result.ends = points.isEmpty () ? null : points.toArray (new PointFloat [0]);
    return result;
}

}
