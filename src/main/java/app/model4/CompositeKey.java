/*
 * Groups a list, a kind character, a weight, a title and a label.
 */
package app.model4;

import java.util.ArrayList;

public final class CompositeKey {
    public final ArrayList items;
    public final char kind;
    public final double weight;
    public final String title;
    public final String label;

    public CompositeKey(ArrayList items, char kind, double weight, String title, String label) {
        this.items = items;
        this.kind = kind;
        this.weight = weight;
        this.title = title;
        this.label = label;
    }

    /**
     * Only kind, label and title feed the hash, so keys that differ only in items or weight hash
     * alike. The title is dereferenced, so a null title throws NullPointerException.
     */
    public static int computeHash(char kind, String label, String title) {
        int hash = androidx.activity.StringConcatHelpers.f(kind * 31, 31, label);
        return title.hashCode() + hash;
    }

    @Override
    public int hashCode() {
        return computeHash(this.kind, this.label, this.title);
    }
}
