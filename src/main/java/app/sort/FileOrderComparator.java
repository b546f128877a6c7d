package app.sort;

import app.download2.ResFileProperty;

import java.util.Comparator;

/**
 * Orders stored resource files by model id, lowest first, as the storage eviction in
 * ResListTaskHandler reads them.
 */
public final class FileOrderComparator implements Comparator<ResFileProperty> {
    public final int kind;

    public FileOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(ResFileProperty first, ResFileProperty second) {
        return Integer.compare(first.model, second.model);
    }
}
