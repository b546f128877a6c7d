/*
 * Base for database row types: an entity holds the row's _id and reads typed columns from a
 * Cursor, decrypting the string columns its subclass marks as encrypted, while the nested Builder
 * turns field values into a WHERE clause or ContentValues for writes. A field equal to its default
 * is treated as unset and left out, so a builder only constrains or writes what was set. For
 * numbers the default is -1, and for strings it is the default the caller passes. String values
 * pass through CipherHolder in both directions, chosen per column by isEncryptNeeded on the entity
 * or the builder.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.internal.crypt.CipherHolder;

import java.util.Objects;

/**
 * 数据库表实体，包含基础信息和加密相关信息，还有游标读取等辅助工具方法
 */
public abstract class TableEntity<TB extends TableEntity.Builder> {

    /**
     * 主键ID，唯一标识一条数据
     */
    public final long mId;


    /**
     * 创建一个TableEntity对象
     *
     * @param context 应用上下文
     * @param cursor  游标
     */
    public TableEntity(Context context, Cursor cursor) {
        // Falls back to -1 when the cursor is null or closed, the column is absent or its value is
        // NULL, which matches the Builder's unset default; a stored -1 looks the same.
        mId = getCursorLong(cursor, "_id");
    }

    /**
     * 创建一个TableEntity对象
     *
     * @param builder 用于构造TableEntity对象
     */
    public TableEntity(Builder builder) {
        mId = builder.mId;
    }

    public abstract TB newBuilder();

    public abstract boolean isEncryptNeeded(String fieldName);

    public abstract Uri getUpdateUri();

    /**
     * Equality uses only mId, so any two TableEntity instances with the same id are equal even
     * when they are different subclasses; hashCode hashes that same single field to stay
     * consistent with it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TableEntity)) {
            return false;
        }
        TableEntity<?> that = (TableEntity<?>) o;
        return mId == that.mId;
    }

    public byte[] getCursorBytes(Context context, Cursor cursor, String columnName) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        int columnIndex = cursor.getColumnIndex(columnName);
        // Returns the raw blob with no decryption; null covers a null or closed cursor, a missing
        // column and a NULL value alike.
        return (columnIndex == -1 || cursor.isNull(columnIndex)) ? null : cursor.getBlob(columnIndex);
    }

    public int getCursorInt(Cursor cursor, String columnName) {
        if (cursor == null || cursor.isClosed()) {
            return -1;
        }
        int columnIndex = cursor.getColumnIndex(columnName);
        return (columnIndex == -1 || cursor.isNull(columnIndex)) ? -1 : cursor.getInt(columnIndex);
    }

    public long getCursorLong(Cursor cursor, String columnName) {
        if (cursor == null || cursor.isClosed()) {
            return -1;
        }
        int columnIndex = cursor.getColumnIndex(columnName);
        return (columnIndex == -1 || cursor.isNull(columnIndex)) ? -1 : cursor.getLong(columnIndex);
    }

    public String getCursorString(Context context, Cursor cursor, String columnName) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            return null;
        }
        String originValue = cursor.getString(columnIndex);
        // Whether to decrypt is decided by the entity's isEncryptNeeded for this column name; NULL
        // values and missing columns return null before any decryption is tried.
        return isEncryptNeeded(columnName) ? CipherHolder.decrypt(context, originValue) : originValue;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

    @Override
    public String toString() {
        return "TableEntity{" +
                "mId=" + mId +
                '}';
    }

    public static abstract class Builder<B extends TableEntity.Builder, T extends TableEntity> {

        /**
         * -1 means unset, so buildExactlyWhere and buildContentValues leave _id out while it holds
         * this value.
         */
        protected long mId = -1;

        public B setId(long id) {
            mId = id;
            return (B) this;
        }

        public abstract T build();

        public abstract boolean isEncryptNeeded(String columnName);

        /**
         * Subclasses extend this to add their own fields; the base adds only _id, so a builder
         * with nothing set yields an empty clause.
         */
        public void buildExactlyWhere(Context context, StringBuilder sb) {
            appendWhereLong(sb, "_id", mId, -1);
        }

        public final String buildExactlyWhere(Context context) {
            StringBuilder sb = new StringBuilder();
            buildExactlyWhere(context, sb);
            return sb.toString();
        }

        /**
         * Appends field='value' only when value differs from defValue, prefixing AND after any
         * earlier term; e.g. id 5 on an empty builder, then an int field type of 2 with default
         * -1, gives _id='5' AND type='2'.
         */
        public final void appendWhereLong(StringBuilder sb, String field, long value, long defValue) {
            if (value != defValue) {
                if (sb.length() > 0) {
                    field = " AND " + field;
                }
                sb.append(field);
                sb.append("='");
                sb.append(value);
                sb.append("'");
            }
        }

        public final void appendWhereInt(StringBuilder sb, String field, int value, int defValue) {
            if (value != defValue) {
                if (sb.length() > 0) {
                    field = " AND " + field;
                }
                sb.append(field).append("='").append(value).append("'");
            }
        }

        public final void appendWhereString(Context context, StringBuilder sb, String field, String value, String defValue) {
            if (!TextUtils.equals(value, defValue)) {
                // Encryption comes before quote escaping, so the clause matches the stored
                // ciphertext and any quote inside that ciphertext is escaped too; e.g. an
                // unencrypted O'Neil for field name becomes name='O''Neil'.
                if (isEncryptNeeded(field)) {
                    value = CipherHolder.encrypt(context, value);
                }
                // 转义单引号，防止SQL注入
                if (value != null) {
                    value = value.replace("'", "''");
                }
                if (sb.length() > 0) {
                    field = " AND " + field;
                }
                sb.append(field).append("='").append(value).append("'");
            }
        }

        public ContentValues buildContentValues(Context context) {
            ContentValues values = new ContentValues();
            putLong(values, "_id", mId, -1);
            return values;
        }

        public final void putLong(ContentValues values, String field, long value, long defValue) {
            if (value != defValue) {
                values.put(field, value);
            }
        }

        public final void putInt(ContentValues values, String field, int value, int defValue) {
            if (value != defValue) {
                values.put(field, value);
            }
        }

        public final void putString(Context context, ContentValues values, String field, String value, String defValue) {
            if (!TextUtils.equals(value, defValue)) {
                if (isEncryptNeeded(field)) {
                    value = CipherHolder.encrypt(context, value);
                }
                values.put(field, value);
            }
        }

        /**
         * Unlike the other put helpers there is no default and no encryption here; only a null
         * array is skipped.
         */
        public final void putBlob(Context context, ContentValues values, String field, byte[] value) {
            if (value != null) {
                values.put(field, value);
            }
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "mId=" + mId +
                    '}';
        }
    }

}
