package com.vivo.service.eartemperature.healthkit;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.w_2;
import androidx.room.x_2;

import com.bumptech.glide.c_2;

import database.SqlDatabase;
import database.SqlOpenHelper;

import migration.AutoMigrationStep;

import app.database.AnimationHost;

import roomhelper.ContentHolder;

import schema.ColumnSpec;
import schema.TableSchema;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database for SleepData. Its one DAO is created lazily and shared.
 */
public final class TemperatureDataBase_Impl extends TemperatureDataBase {
    private volatile TemperatureDao _temperatureDao;

    @Override
    public SqlOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        w_2 callback = new w_2(3) {
            @Override
            public void createAllTables(SqlDatabase sqLiteDatabase) {
                // The columns, types and NOT NULL flags here must match both the DAO bind order
                // and the specs in onValidateSchema. Apart from id, only `device` may be null.
                sqLiteDatabase.execSql("CREATE TABLE IF NOT EXISTS `SleepData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `min_value` REAL NOT NULL, `max_value` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `avg_value` REAL NOT NULL, `device` TEXT, `size` INTEGER NOT NULL, `authorized` INTEGER NOT NULL)");
                sqLiteDatabase.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one row with id 42. The hash here must equal the
                // first hash passed to ContentHolder below.
                sqLiteDatabase.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9ce4e5ddca59e1c165ca1bf27f586769')");
            }

            @Override
            public void dropAllTables(SqlDatabase sqLiteDatabase) {
                sqLiteDatabase.execSql("DROP TABLE IF EXISTS `SleepData`");
                if (mCallbacks != null && mCallbacks.size() > 0) {
                    mCallbacks.get(0).getClass();
                    throw new ClassCastException();
                }
            }

            @Override
            public void onCreate(SqlDatabase sqLiteDatabase) {
                if (mCallbacks != null && mCallbacks.size() > 0) {
                    mCallbacks.get(0).getClass();
                    throw new ClassCastException();
                }
            }

            @Override
            public void onOpen(SqlDatabase sqLiteDatabase) {
                mDatabase = sqLiteDatabase;
                internalInitInvalidationTracker(sqLiteDatabase);
                if (mCallbacks != null && mCallbacks.size() > 0) {
                    mCallbacks.get(0).getClass();
                    throw new ClassCastException();
                }
            }

            @Override
            public void onPostMigrate(SqlDatabase sqLiteDatabase) {}

            @Override
            public void onPreMigrate(SqlDatabase sqLiteDatabase) {
                c_2.j(sqLiteDatabase);
            }

            @Override
            public x_2 onValidateSchema(SqlDatabase sqLiteDatabase) {
                HashMap hashMap = new HashMap(8);
                // Each entry must match the CREATE TABLE above. The last argument is true exactly
                // for the NOT NULL columns. Any difference in name, type or nullability makes
                // validation fail.
                hashMap.put("id", new ColumnSpec(1, 1, "id", "INTEGER", null, false));
                hashMap.put("min_value", new ColumnSpec(0, 1, "min_value", "REAL", null, true));
                hashMap.put("max_value", new ColumnSpec(0, 1, "max_value", "REAL", null, true));
                hashMap.put("timestamp", new ColumnSpec(0, 1, "timestamp", "INTEGER", null, true));
                hashMap.put("avg_value", new ColumnSpec(0, 1, "avg_value", "REAL", null, true));
                hashMap.put("device", new ColumnSpec(0, 1, "device", "TEXT", null, false));
                hashMap.put("size", new ColumnSpec(0, 1, "size", "INTEGER", null, true));
                hashMap.put("authorized", new ColumnSpec(0, 1, "authorized", "INTEGER", null, true));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableSchema tableSchema = new TableSchema("SleepData", hashMap, hashSet, hashSet2);
                TableSchema existing = TableSchema.read(sqLiteDatabase, "SleepData");
                // On a mismatch, the result carries both the expected and the found schema in its
                // message.
                if (tableSchema.equals(existing)) {
                    return new x_2(null, true);
                }
                return new x_2("SleepData(com.vivo.commonbase.temperature.SleepData).\n Expected:\n" + tableSchema + "\n Found:\n" + existing, false);
            }
        };
        ContentHolder contentHolder = new ContentHolder(configuration, callback, "9ce4e5ddca59e1c165ca1bf27f586769", "fc8f93908e6cfc2c2bcb1f3e79f1b29d");
        Context context = configuration.context;
        String str = configuration.name;
        // A null context throws before any helper is created.
        if (context != null) {
            return configuration.sqliteOpenHelperFactory.create(new AnimationHost(context, str, contentHolder));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // SleepData is the only table whose changes are tracked, and no views are mapped.
        return new InvalidationTracker(this, hashMap, hashMap2, "SleepData");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the delete and VACUUM below can block.
        super.assertNotMainThread();
        SqlDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSql("DELETE FROM `SleepData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends so deleted pages leave the WAL.
            // VACUUM is skipped while an outer transaction is still open, because SQLite refuses
            // VACUUM inside a transaction.
            writableDatabase.rawQuery("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSql("VACUUM");
            }
        }
    }

    @Override
    public List<AutoMigrationStep> getAutoMigrations(Map<Class<Object>, Object> autoMigrationsMap) {
        return Arrays.asList(new AutoMigrationStep[0]);
    }

    @Override
    public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(TemperatureDao.class, TemperatureDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public TemperatureDao temperatureDao() {
        // Double-checked creation. The field is volatile, so a thread that sees it non-null also
        // sees a fully built DAO. The lock guarantees that only one instance is ever created.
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
