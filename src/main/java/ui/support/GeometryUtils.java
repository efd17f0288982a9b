/*
 * Static geometry and array helpers: linear membership scans, a cubic ease-in-out curve, integer
 * bounding boxes of points optionally mapped through a matrix, rotated-rectangle corners and a
 * lazily transformed list view. No state is kept.
 */
package ui.support;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.List;

import com.google.android.gms.common.internal.Objects;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

public final class GeometryUtils {

    /**
     * The array must not be null; containsObject, by contrast, treats a null array as empty.
     */
    public static boolean containsInt(int[] ints, int value)  {
        int N = ints.length;
        for (int i = 0; i < N; i++) {
            if (ints[i] == value) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean containsObject(T[] objects, T value) {
        int N = objects != null ? objects.length : 0;
        for (int i = 0; i < N; i++) {
            // Objects.equal also matches a null element to a null value.
            if (Objects.equal(objects[i], value)) {
                return true;
            }
        }
        return false;
    }

    public static float cubicEaseInOut(float t, float b, float c, float d) {
        // t is counted in half-durations: a cubic rise, then its mirror. Example t 0.25, b 0, c 1,
        // d 1: t becomes 0.5, result 0.0625; t equal to d gives b plus c.
        t /= d / 2.0f;
        if (t < 1.0f) {
            return c / 2f * t * t * t + b;
        }

        t -= 2.0f;
        return c / 2.0f * (t * t * t + 2) + b;
    }

    public static Rect boundingRect(List<Point> points, Matrix matrix) {
        // An empty list leaves these extremes in place, producing an inverted rectangle.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (Point point : points) {
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
        }
        RectF bigRect = new RectF(minX, minY, maxX, maxY);
        if (matrix != null) {
            // mapRect replaces the box with the axis-aligned bounds of its mapped corners.
            matrix.mapRect(bigRect);
        }
        Rect smallRect = new Rect();
        bigRect.round(smallRect);
        return smallRect;
    }

    /**
     * Angle in degrees. Example: with angle 0, x=10, y=20, width=30 and height=5 the corners are
     * (10,20), (40,20), (40,25) and (10,25). The int casts truncate toward zero.
     */
    public static List<Point> rotatedRectPoints(RotatedRect rect) {
        Point[] points = new Point[4];
        double sin = Math.sin(Math.toRadians(rect.getAngle()));
        double cos = Math.cos(Math.toRadians(rect.getAngle()));
        points[0] = new Point(rect.getX(), rect.getY());
        points[1] = new Point(
                (int) (rect.getX() + rect.getWidth() * cos),
                (int) (rect.getY() + rect.getWidth() * sin));
        // Corner 2 steps height along the perpendicular from the already truncated corner 1, and
        // corner 3 copies that offset onto corner 0.
        points[2] = new Point(
                (int) (points[1].x - rect.getHeight() * sin),
                (int) (points[1].y + rect.getHeight() * cos));
        points[3] = new Point(
                points[0].x + (points[2].x - points[1].x),
                points[0].y + (points[2].y - points[1].y));
        return Arrays.asList(points);
    }

    public static List transformList(List list, Function transform) {
        // Guava returns a lazy view that applies the transform on every access.
        return Lists.transform(list, transform);
    }
}
