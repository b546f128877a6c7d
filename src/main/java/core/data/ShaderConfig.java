/*
 * Plain mutable holder for a label, an index range, flags and an enabled switch.
 */
package core.data;

public final class ShaderConfig {

    public String label;

    public int startIndex;

    public int endIndex;

    public int flags;

    public boolean enabled;

}
