package ui.support;

/**
 * A rectangle with its first corner at (x, y), turned about that corner by angle degrees.
 */
public class RotatedRect {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final float angle;

    public RotatedRect(int x, int y, int width, int height, float angleDegrees) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.angle = angleDegrees;
    }

    public float getAngle() {
        return angle;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }
}
