/*
 * Implements TemperatureDao for the SleepData table on top of one RoomDatabase. The constructor
 * builds one prepared-statement adapter for each kind of write: insert, delete by id, full-row
 * update by id, and delete all. Each write method runs its adapter inside its own transaction, so
 * a throw rolls the change back. The read methods bind their arguments into a pooled
 * RoomSQLiteQuery and walk the returned Cursor, copying each row's eight columns into a new
 * SleepData. They then close the cursor and return the query to the pool. Each interface method
 * calls __db's assertNotSuspendingTransaction before it touches the database.
 */
package com.vivo.service.eartemperature.healthkit;

import android.database.Cursor;
import android.support.v4.media.session.EarbudHelpers;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.vivo.commonbase.temperature.SleepData;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TemperatureDao_Impl implements TemperatureDao {
    /**
     * Shared database that all adapters and statements below are bound to; its transaction calls
     * wrap every write method.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SleepData> __insertionAdapterOfSleepData;
    private final EntityDeletionOrUpdateAdapter<SleepData> __deletionAdapterOfSleepData;
    private final EntityDeletionOrUpdateAdapter<SleepData> __updateAdapterOfSleepData;
    /**
     * Used only by deleteAll, which acquires and releases it on each call so the compiled
     * statement can be reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public TemperatureDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSleepData = new EntityInsertionAdapter<SleepData>(__db) {

            @Override
            public String createQuery() {
                // OR ABORT makes an insert whose id already exists fail with a constraint error
                // instead of replacing that row; a NULL id lets the AUTOINCREMENT key pick the
                // next value.
                return "INSERT OR ABORT INTO `SleepData` (`id`,`min_value`,`max_value`,`timestamp`,`avg_value`,`device`,`size`,`authorized`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SleepData entity) {
                // Placeholder 1 is id; the boxed id is null for a row not yet stored, and binding
                // SQL NULL lets SQLite assign the key.
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id);
                }
                // Placeholders 2 to 8 follow the column list in createQuery in order, so changing
                // only one side would store values in the wrong columns.
                statement.bindDouble(2, entity.getMinValue());
                statement.bindDouble(3, entity.getMaxValue());
                statement.bindLong(4, entity.getTimeStamp());
                statement.bindDouble(5, entity.getAvgValue());
                // device is the only nullable field besides id, matching the TEXT column that has
                // no NOT NULL.
                if (entity.getDevice() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getDevice());
                }
                statement.bindLong(7, entity.getSize());
                statement.bindLong(8, entity.getAuthorized());
            }
        };
        this.__deletionAdapterOfSleepData = new EntityDeletionOrUpdateAdapter<SleepData>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, SleepData entity) {
                // With a null id the WHERE clause compares against NULL, which never matches, so
                // deleting an unsaved entity removes nothing.
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `SleepData` WHERE `id` = ?";
            }
        };
        this.__updateAdapterOfSleepData = new EntityDeletionOrUpdateAdapter<SleepData>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, SleepData entity) {
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id);
                }
                statement.bindDouble(2, entity.getMinValue());
                statement.bindDouble(3, entity.getMaxValue());
                statement.bindLong(4, entity.getTimeStamp());
                statement.bindDouble(5, entity.getAvgValue());
                if (entity.getDevice() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getDevice());
                }
                statement.bindLong(7, entity.getSize());
                statement.bindLong(8, entity.getAuthorized());
                // Placeholder 9 feeds the WHERE clause, so the row is matched by the entity's own
                // id; a null id updates no row because id = NULL is never true.
                if (entity.id == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.id);
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `SleepData` SET `id` = ?,`min_value` = ?,`max_value` = ?,`timestamp` = ?,`avg_value` = ?,`device` = ?,`size` = ?,`authorized` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Unconditional delete of every row; SQLite matches table names without regard to
                // case, so this targets SleepData.
                return "DELETE FROM sleepdata";
            }
        };
    }

    @Override
    public void delete(SleepData sleepData) {
        this.__db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if handle returns normally, so an exception
        // leaves endTransaction to roll the delete back.
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfSleepData.handle(sleepData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateData(SleepData sleepData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs the UPDATE for this one entity; as in delete, a throw skips
            // setTransactionSuccessful and the change is rolled back.
            this.__updateAdapterOfSleepData.handle(sleepData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<SleepData> getAll() {
        // Pooled query with no arguments; it must be released in the finally block after the
        // cursor is closed.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM sleepdata", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = this.__db.query(acquire, null);
        try {
            int columnIndexOf = EarbudHelpers.z(query, "id");
            int columnIndexOf2 = EarbudHelpers.z(query, "min_value");
            int columnIndexOf3 = EarbudHelpers.z(query, "max_value");
            int columnIndexOf4 = EarbudHelpers.z(query, "timestamp");
            int columnIndexOf5 = EarbudHelpers.z(query, "avg_value");
            int columnIndexOf6 = EarbudHelpers.z(query, "device");
            int columnIndexOf7 = EarbudHelpers.z(query, "size");
            int columnIndexOf8 = EarbudHelpers.z(query, "authorized");
            // The list is presized to the row count; an empty table yields an empty list, not
            // null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                SleepData sleepData = new SleepData();
                // id is boxed, so a NULL column becomes a null id rather than 0.
                if (query.isNull(columnIndexOf)) {
                    sleepData.id = null;
                } else {
                    sleepData.id = Integer.valueOf(query.getInt(columnIndexOf));
                }
                // REAL columns are read back with getFloat, so values bound as doubles come back
                // at float precision.
                sleepData.setMinValue(query.getFloat(columnIndexOf2));
                sleepData.setMaxValue(query.getFloat(columnIndexOf3));
                sleepData.setTimeStamp(query.getLong(columnIndexOf4));
                sleepData.setAvgValue(query.getFloat(columnIndexOf5));
                sleepData.setDevice(query.isNull(columnIndexOf6) == true ? null : query.getString(columnIndexOf6));
                sleepData.setSize(query.getInt(columnIndexOf7));
                sleepData.setAuthorized(query.getInt(columnIndexOf8));
                arrayList.add(sleepData);
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query goes back to the pool, and both steps run even
            // if mapping a row throws.
            query.close();
            acquire.release();
        }
    }

    @Override
    public SleepData getFirst(String device) {
        // Sorting by timestamp descending with LIMIT 1 picks the newest row for the device; for
        // rows stamped 100 and 250, the row at 250 is returned.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM sleepdata WHERE device=?  ORDER BY timestamp DESC LIMIT 1", 1);
        // A null device binds NULL, and device = NULL never matches, so the result is null even if
        // rows with a null device exist.
        if (device == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, device);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = this.__db.query(acquire, null);
        try {
            int columnIndexOf = EarbudHelpers.z(query, "id");
            int columnIndexOf2 = EarbudHelpers.z(query, "min_value");
            int columnIndexOf3 = EarbudHelpers.z(query, "max_value");
            int columnIndexOf4 = EarbudHelpers.z(query, "timestamp");
            int columnIndexOf5 = EarbudHelpers.z(query, "avg_value");
            int columnIndexOf6 = EarbudHelpers.z(query, "device");
            int columnIndexOf7 = EarbudHelpers.z(query, "size");
            int columnIndexOf8 = EarbudHelpers.z(query, "authorized");
            SleepData sleepData = null;
            // moveToFirst is false on an empty result, which leaves sleepData null for the caller
            // to check.
            if (query.moveToFirst()) {
                SleepData sleepData2 = new SleepData();
                if (query.isNull(columnIndexOf)) {
                    sleepData2.id = null;
                } else {
                    sleepData2.id = Integer.valueOf(query.getInt(columnIndexOf));
                }
                sleepData2.setMinValue(query.getFloat(columnIndexOf2));
                sleepData2.setMaxValue(query.getFloat(columnIndexOf3));
                sleepData2.setTimeStamp(query.getLong(columnIndexOf4));
                sleepData2.setAvgValue(query.getFloat(columnIndexOf5));
                if (query.isNull(columnIndexOf6)) {
                    sleepData2.setDevice(null);
                } else {
                    sleepData2.setDevice(query.getString(columnIndexOf6));
                }
                sleepData2.setSize(query.getInt(columnIndexOf7));
                sleepData2.setAuthorized(query.getInt(columnIndexOf8));
                sleepData = sleepData2;
            }
            return sleepData;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<SleepData> getUnAuthorizedData(String device) {
        // Only rows whose authorized value is exactly 0 are returned; any nonzero value is
        // excluded.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM sleepdata WHERE device=? AND authorized = 0 ", 1);
        // As in getFirst, a null device matches no row, so the list comes back empty.
        if (device == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, device);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = this.__db.query(acquire, null);
        try {
            int columnIndexOf = EarbudHelpers.z(query, "id");
            int columnIndexOf2 = EarbudHelpers.z(query, "min_value");
            int columnIndexOf3 = EarbudHelpers.z(query, "max_value");
            int columnIndexOf4 = EarbudHelpers.z(query, "timestamp");
            int columnIndexOf5 = EarbudHelpers.z(query, "avg_value");
            int columnIndexOf6 = EarbudHelpers.z(query, "device");
            int columnIndexOf7 = EarbudHelpers.z(query, "size");
            int columnIndexOf8 = EarbudHelpers.z(query, "authorized");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                SleepData sleepData = new SleepData();
                if (query.isNull(columnIndexOf)) {
                    sleepData.id = null;
                } else {
                    sleepData.id = Integer.valueOf(query.getInt(columnIndexOf));
                }
                sleepData.setMinValue(query.getFloat(columnIndexOf2));
                sleepData.setMaxValue(query.getFloat(columnIndexOf3));
                sleepData.setTimeStamp(query.getLong(columnIndexOf4));
                sleepData.setAvgValue(query.getFloat(columnIndexOf5));
                sleepData.setDevice(query.isNull(columnIndexOf6) == true ? null : query.getString(columnIndexOf6));
                sleepData.setSize(query.getInt(columnIndexOf7));
                sleepData.setAuthorized(query.getInt(columnIndexOf8));
                arrayList.add(sleepData);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<SleepData> getDataByTimeStamp(long startTime, long endTime, String device) {
        // BETWEEN includes both ends, so with startTime 100 and endTime 200, rows stamped 100, 150
        // and 200 all match; if startTime exceeds endTime, nothing matches.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM sleepdata WHERE timestamp BETWEEN ? AND ? AND device=? ", 3);
        acquire.bindLong(1, startTime);
        acquire.bindLong(2, endTime);
        // A null device makes the device = ? test never true, so the result is an empty list.
        if (device == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, device);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = this.__db.query(acquire, null);
        try {
            int columnIndexOf = EarbudHelpers.z(query, "id");
            int columnIndexOf2 = EarbudHelpers.z(query, "min_value");
            int columnIndexOf3 = EarbudHelpers.z(query, "max_value");
            int columnIndexOf4 = EarbudHelpers.z(query, "timestamp");
            int columnIndexOf5 = EarbudHelpers.z(query, "avg_value");
            int columnIndexOf6 = EarbudHelpers.z(query, "device");
            int columnIndexOf7 = EarbudHelpers.z(query, "size");
            int columnIndexOf8 = EarbudHelpers.z(query, "authorized");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                SleepData sleepData = new SleepData();
                if (query.isNull(columnIndexOf)) {
                    sleepData.id = null;
                } else {
                    sleepData.id = Integer.valueOf(query.getInt(columnIndexOf));
                }
                sleepData.setMinValue(query.getFloat(columnIndexOf2));
                sleepData.setMaxValue(query.getFloat(columnIndexOf3));
                sleepData.setTimeStamp(query.getLong(columnIndexOf4));
                sleepData.setAvgValue(query.getFloat(columnIndexOf5));
                sleepData.setDevice(query.isNull(columnIndexOf6) == true ? null : query.getString(columnIndexOf6));
                sleepData.setSize(query.getInt(columnIndexOf7));
                sleepData.setAuthorized(query.getInt(columnIndexOf8));
                arrayList.add(sleepData);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void insert(SleepData sleepData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs the INSERT OR ABORT statement; a duplicate id throws here, which skips
            // setTransactionSuccessful, so endTransaction rolls the insert back.
            this.__insertionAdapterOfSleepData.insert(sleepData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the shared slot whether the delete succeeds or
        // throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // Removes every row; the affected-row count this returns is not used.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    /**
     * No type converters are needed because every column is bound as a plain long, double or
     * string; TemperatureDataBase_Impl reports this list under TemperatureDao.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
