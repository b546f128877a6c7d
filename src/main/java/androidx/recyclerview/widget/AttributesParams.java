package androidx.recyclerview.widget;

/**
 * The values an AttributesConfig is read from: whether the effect shows (a), its maximum count
 * (b), whether it starts by itself (c) and its interval (d). Callers set the fields they need.
 */
public final class AttributesParams {
    public boolean a;
    public int b;
    public boolean c;
    public int d;
}
