/*
 * Reads one earbud_data row by model id through Room's query API and copies its columns into an
 * EarbudData. The statement and cursor are released in a finally block, so both the empty and the
 * found paths free them.
 */
package dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.vivo.database.data.EarbudData;

/**
 * Data access object of the earbud_data table; created once by the database.
 */
public final class EarbudDao {
    public final RoomDatabase database;

    public EarbudDao(RoomDatabase database) {
        this.database = database;
    }

    /**
     * The earbud_data row of the model, or null when there is none.
     */
    public EarbudData getEarbudData(int model) {
        // The 1 reserves one bind slot; bindLong counts slots from 1.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM earbud_data WHERE model_id = ?", 1);
        statement.bindLong(1, model);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(statement, null);
        try {
            // With several matching rows only the first is mapped.
            if (!cursor.moveToFirst()) {
                return null;
            }
            EarbudData item = new EarbudData();
            item.modelId = cursor.getInt(cursor.getColumnIndexOrThrow("model_id"));
            item.resId = cursor.getInt(cursor.getColumnIndexOrThrow("res_id"));
            int light = cursor.getColumnIndexOrThrow("theme_sha_light");
            // Theme columns may be NULL, so isNull is checked before getString.
            item.themeShaLight = cursor.isNull(light) ? null : cursor.getString(light);
            int dark = cursor.getColumnIndexOrThrow("theme_sha_dark");
            item.themeShaDark = cursor.isNull(dark) ? null : cursor.getString(dark);
            return item;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
