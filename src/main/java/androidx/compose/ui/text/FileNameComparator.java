package androidx.compose.ui.text;

import java.util.Comparator;

/**
 * Orders file names. Kind 6 (the resource folder listing in ResUtils) is plain name order, so the
 * first entry is the smallest name and the last the largest.
 */
public final class FileNameComparator implements Comparator<String> {
    public final int kind;

    public FileNameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(String first, String second) {
        return first.compareTo(second);
    }
}
