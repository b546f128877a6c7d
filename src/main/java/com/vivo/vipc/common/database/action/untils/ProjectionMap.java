package com.vivo.vipc.common.database.action.untils;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns a query reads, in the order they were added.
 */
public final class ProjectionMap {
    private final String[] mColumnNames;

    private ProjectionMap(List<String> columns) {
        mColumnNames = columns.toArray(new String[columns.size()]);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A copy, so a caller cannot change the projection through the returned array.
     */
    public String[] getColumnNames() {
        return mColumnNames.clone();
    }

    public static final class Builder {
        private final List<String> mColumns = new ArrayList<>();

        /**
         * A column added twice is kept once.
         */
        public Builder add(String column) {
            if (!mColumns.contains(column)) {
                mColumns.add(column);
            }
            return this;
        }

        public ProjectionMap build() {
            return new ProjectionMap(mColumns);
        }
    }
}
