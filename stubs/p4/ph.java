// Stand-in for an internal helper: a rotated rectangle (position, size, angle in degrees).
package p4;

public class ph {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final float angle;

    public ph(int x, int y, int width, int height, float angleDegrees) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.angle = angleDegrees;
    }

    public float s() {
        return angle;
    }

    public int t() {
        return height;
    }

    public int u() {
        return x;
    }

    public int v() {
        return y;
    }

    public int w() {
        return width;
    }
}
