/*
 * Binds entity fields into the SQL statements Room runs to delete or update rows in three tables.
 * The kind given at construction picks both the SQL text in createQuery and the binding in bind,
 * so the two must stay matched case by case. Kinds 0, 1 and 2 bind one key into the single
 * placeholder of a DELETE. Every other kind binds all ten columns of a log row, plus its key
 * again, for an UPDATE.
 */
package app.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.database.data.TwsLogCacheInfo;

public final class EntityDeleteUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    // 0..2: delete by key of each entity type; any other value: full update of a TwsLogCacheInfo row
    public final int kind;

    public EntityDeleteUpdateAdapter(RoomDatabase db, int kind) {
        super(db);
        this.kind = kind;
    }

    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, Object obj) {
        // obj must be the entity class named in the matching case, or the cast throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                sqlStatement.bindLong(1, ((DownloadThemeInfo) obj).resId);
                return;
            case 1:
                sqlStatement.bindLong(1, ((EarbudData) obj).modelId);
                return;
            case 2:
                sqlStatement.bindLong(1, ((TwsLogCacheInfo) obj).getLogCode());
                return;
            default:
                // Placeholders 1 to 10 follow the SET column order of the UPDATE in createQuery;
                // changing one list without the other writes values into the wrong columns.
                TwsLogCacheInfo twsLogCacheInfo = (TwsLogCacheInfo) obj;
                sqlStatement.bindLong(1, twsLogCacheInfo.getLogCode());
                // Each nullable string field becomes SQL NULL when null, so that column is cleared
                // rather than kept.
                if (twsLogCacheInfo.getIssueDescription() == null) {
                    sqlStatement.bindNull(2);
                } else {
                    sqlStatement.bindString(2, twsLogCacheInfo.getIssueDescription());
                }
                if (twsLogCacheInfo.getIssueTime() == null) {
                    sqlStatement.bindNull(3);
                } else {
                    sqlStatement.bindString(3, twsLogCacheInfo.getIssueTime());
                }
                if (twsLogCacheInfo.getSubmitTime() == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, twsLogCacheInfo.getSubmitTime());
                }
                if (twsLogCacheInfo.getBatchId() == null) {
                    sqlStatement.bindNull(5);
                } else {
                    sqlStatement.bindString(5, twsLogCacheInfo.getBatchId());
                }
                if (twsLogCacheInfo.getLogType() == null) {
                    sqlStatement.bindNull(6);
                } else {
                    sqlStatement.bindString(6, twsLogCacheInfo.getLogType());
                }
                if (twsLogCacheInfo.getLogName() == null) {
                    sqlStatement.bindNull(7);
                } else {
                    sqlStatement.bindString(7, twsLogCacheInfo.getLogName());
                }
                // The three Integer fields are unboxed only when non-null; a null one writes NULL
                // into its column.
                if (twsLogCacheInfo.getDownloadSuccess() == null) {
                    sqlStatement.bindNull(8);
                } else {
                    sqlStatement.bindLong(8, twsLogCacheInfo.getDownloadSuccess().intValue());
                }
                if (twsLogCacheInfo.getSuccess() == null) {
                    sqlStatement.bindNull(9);
                } else {
                    sqlStatement.bindLong(9, twsLogCacheInfo.getSuccess().intValue());
                }
                if (twsLogCacheInfo.getErrorCode() == null) {
                    sqlStatement.bindNull(10);
                } else {
                    sqlStatement.bindLong(10, twsLogCacheInfo.getErrorCode().intValue());
                }
                // Placeholder 11 is the WHERE key and gets the same log code as placeholder 1, so
                // the matched row keeps its key.
                sqlStatement.bindLong(11, twsLogCacheInfo.getLogCode());
                return;
        }
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `download_theme_info` WHERE `res_id` = ?";
            case 1:
                return "DELETE FROM `earbud_data` WHERE `model_id` = ?";
            case 2:
                return "DELETE FROM `tws_log_info` WHERE `log_code` = ?";
            default:
                // With OR ABORT, a constraint conflict undoes this statement's changes and fails
                // it.
                return "UPDATE OR ABORT `tws_log_info` SET `log_code` = ?,`issue_description` = ?,`issue_time` = ?,`submit_time` = ?,`batch_id` = ?,`log_type` = ?,`log_name` = ?,`download_success` = ?,`success` = ?,`error_code` = ? WHERE `log_code` = ?";
        }
    }
}
