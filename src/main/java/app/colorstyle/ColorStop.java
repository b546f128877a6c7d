/*
 * Holds one colour stop: a kind code, a colour component array and a float position.
 */
package app.colorstyle;

public final class ColorStop {
    public int kind;
    public int[] colors;
    public float position;

    public ColorStop(int kind, int[] colors, float position) {
        this.kind = kind;
        this.colors = colors;
        this.position = position;
    }
}
