/*
 * Concrete Room database for the single SleepData table at schema version 3. createOpenHelper
 * gives a RoomOpenHelper a delegate that creates, validates and opens the schema. The open-helper
 * factory from the configuration then builds the SQLite helper around it. All callers share one
 * lazily created TemperatureDao_Impl. clearAllTables empties the table, checkpoints the
 * write-ahead log and compacts the file.
 */
package com.vivo.service.eartemperature.healthkit;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TemperatureDataBase_Impl extends TemperatureDataBase {
    /**
     * volatile so that the double-checked lock in temperatureDao publishes a fully built instance
     * to other threads.
     */
    private volatile TemperatureDao _temperatureDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 3 is the schema version that Room compares with the stored file to decide whether
        // migrations must run.
        RoomOpenHelper.Delegate callback = new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase sqLiteDatabase) {
                // Column types and NOT NULL flags here must agree with the expected TableInfo in
                // onValidateSchema, or opening the database fails validation.
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `SleepData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `min_value` REAL NOT NULL, `max_value` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `avg_value` REAL NOT NULL, `device` TEXT, `size` INTEGER NOT NULL, `authorized` INTEGER NOT NULL)");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the same identity hash string that RoomOpenHelper receives below; both
                // copies must change together whenever the schema changes.
                sqLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9ce4e5ddca59e1c165ca1bf27f586769')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase sqLiteDatabase) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS `SleepData`");
                if (mCallbacks != null && mCallbacks.size() > 0) {
                    mCallbacks.get(0).getClass();
                    throw new ClassCastException();
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase sqLiteDatabase) {
                if (mCallbacks != null && mCallbacks.size() > 0) {
                    mCallbacks.get(0).getClass();
                    throw new ClassCastException();
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase sqLiteDatabase) {
                // mDatabase is set and the invalidation tracker is initialized here, before any
                // other use of the opened database.
                mDatabase = sqLiteDatabase;
                internalInitInvalidationTracker(sqLiteDatabase);
                if (mCallbacks != null && mCallbacks.size() > 0) {
                    mCallbacks.get(0).getClass();
                    throw new ClassCastException();
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase sqLiteDatabase) {}

            @Override
            public void onPreMigrate(SupportSQLiteDatabase sqLiteDatabase) {
                // Runs before any migration step; onPostMigrate has nothing to undo afterwards.
                DBUtil.dropFtsSyncTriggers(sqLiteDatabase);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase sqLiteDatabase) {
                // Expected shape of SleepData has eight columns; only id is a primary key
                // (position 1), and only id and device may be NULL. The two empty sets below mean
                // no foreign keys and no indices.
                HashMap hashMap = new HashMap(8);
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                hashMap.put("min_value", new TableInfo.Column("min_value", "REAL", true, 0, null, 1));
                hashMap.put("max_value", new TableInfo.Column("max_value", "REAL", true, 0, null, 1));
                hashMap.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                hashMap.put("avg_value", new TableInfo.Column("avg_value", "REAL", true, 0, null, 1));
                hashMap.put("device", new TableInfo.Column("device", "TEXT", false, 0, null, 1));
                hashMap.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                hashMap.put("authorized", new TableInfo.Column("authorized", "INTEGER", true, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableSchema = new TableInfo("SleepData", hashMap, hashSet, hashSet2);
                TableInfo existing = TableInfo.read(sqLiteDatabase, "SleepData");
                // Any difference from the table read off disk produces a failed result whose
                // message prints both the expected and the found schema.
                if (tableSchema.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "SleepData(com.vivo.commonbase.temperature.SleepData).\n Expected:\n" + tableSchema + "\n Found:\n" + existing);
            }
        };
        // RoomOpenHelper checks the stored identity hash against the first string; the second is
        // the legacy hash it accepts for older files.
        RoomOpenHelper contentHolder = new RoomOpenHelper(configuration, callback, "9ce4e5ddca59e1c165ca1bf27f586769", "fc8f93908e6cfc2c2bcb1f3e79f1b29d");
        Context context = configuration.context;
        String str = configuration.name;
        // No helper can be built without a context, so a null context ends in
        // IllegalArgumentException.
        if (context != null) {
            return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(str).callback(contentHolder).build());
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables and no views, so only SleepData changes notify observers.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "SleepData");
    }

    @Override
    public void clearAllTables() {
        // Fails fast on the main thread because the delete, the checkpoint and the VACUUM all
        // block.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `SleepData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run only after the transaction ends; VACUUM is skipped
            // while an outer transaction is still open because SQLite cannot vacuum inside one.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationsMap) {
        // No auto-migrations and no specs are declared, so version upgrades depend only on
        // migrations supplied through the configuration.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Maps the DAO to its empty converter list, so Room has no converter to supply for it.
        hashMap.put(TemperatureDao.class, TemperatureDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public TemperatureDao temperatureDao() {
        // Fast path without locking once the DAO exists; the synchronized re-check ensures that
        // two racing first callers still share one instance.
        if (_temperatureDao != null) {
            return _temperatureDao;
        } else {
            TemperatureDao dao;
            synchronized (this) {
                if (_temperatureDao == null) {
                    _temperatureDao = new TemperatureDao_Impl(this);
                }
                dao = _temperatureDao;
            }
            return dao;
        }
    }
}
