/*
 * Implements the Room database declared by AppDataBase. It builds the SQLite open helper through
 * DatabaseOpenDelegate, watches eight tables for changes, can wipe them all, and hands out one
 * lazily created DAO per accessor. Each accessor checks its volatile field, locks on this
 * database, checks again, and builds the DAO at most once, so every caller shares one instance. It
 * declares no auto-migrations, no auto-migration specs and no type converters. The static
 * getCallbacks and setDatabase let the open delegate reach RoomDatabase's protected fields.
 */
package com.vivo.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.schema.DatabaseOpenDelegate;
import app.database.AnimationHost;
import app.database.DbEntityInsertAdapter;
import dao.EarbudDao;
import app.database.EarphoneRepository;
import app.database.EntityDeleteUpdateAdapter;
import app.database.ViewHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDataBase_Impl extends AppDataBase {
    /**
     * These fields are volatile so the unlocked first read in each getter sees a fully built DAO
     * that another thread has published.
     */
    public volatile ViewHelper downloadThemeDao;
    public volatile EarbudDao earbudDao;
    public volatile EarphoneRepository twsConfigDao;
    public volatile AnimationHost twsEarphoneDao;

    @Override
    public final List getAutoMigrations(Map map) {
        // Nothing is declared here, so the list is empty whatever map of specs is passed in.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The two empty maps register no shadow tables and no views, so only the eight named
        // tables are observed for invalidation.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "download_theme_info", "earbud_data", "tws_config", "tws_config_bitmap_data", "tws_config_features", "tws_earphone_config", "tws_earphone_features", "tws_log_info");
    }

    @Override
    public final void clearAllTables() {
        // Clearing does disk I/O, so a call on the main thread is refused.
        super.assertNotMainThread();
        // This holds the writable database, which DELETE and VACUUM both need.
        SupportSQLiteDatabase readableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All eight deletes share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped, endTransaction rolls everything back, and every
            // table stays as it was.
            super.beginTransaction();
            readableDatabase.execSQL("DELETE FROM `download_theme_info`");
            readableDatabase.execSQL("DELETE FROM `earbud_data`");
            readableDatabase.execSQL("DELETE FROM `tws_config`");
            readableDatabase.execSQL("DELETE FROM `tws_config_bitmap_data`");
            readableDatabase.execSQL("DELETE FROM `tws_config_features`");
            readableDatabase.execSQL("DELETE FROM `tws_earphone_config`");
            readableDatabase.execSQL("DELETE FROM `tws_earphone_features`");
            readableDatabase.execSQL("DELETE FROM `tws_log_info`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs even after a failed delete, so the transaction is always
            // ended before the checkpoint and VACUUM are tried.
            super.endTransaction();
            // A full WAL checkpoint first moves the log back into the main file, so the following
            // VACUUM can shrink it.
            readableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If this call was nested in an outer
            // transaction, that transaction is still open here and the VACUUM is skipped.
            if (!readableDatabase.inTransaction()) {
                readableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO class maps to an empty list, meaning none of them needs a type converter.
        HashMap hashMap = new HashMap();
        hashMap.put(ViewHelper.class, Collections.emptyList());
        hashMap.put(EarbudDao.class, Collections.emptyList());
        hashMap.put(EarphoneRepository.class, Collections.emptyList());
        hashMap.put(AnimationHost.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final ViewHelper getDownloadThemeDao() {
        ViewHelper viewHelper;
        if (this.downloadThemeDao != null) {
            return this.downloadThemeDao;
        }
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances. The first check lets later calls skip the lock.
        synchronized (this) {
            if (this.downloadThemeDao == null) {
                this.downloadThemeDao = new ViewHelper(this);
            }
            viewHelper = this.downloadThemeDao;
        }
        return viewHelper;
    }

    /**
     * Uses the same check, lock and check again creation as getDownloadThemeDao and caches one
     * EarbudDao bound to this database.
     */
    @Override
    public final EarbudDao getEarbudDao() {
        EarbudDao earbudDao2;
        if (this.earbudDao != null) {
            return this.earbudDao;
        }
        synchronized (this) {
            if (this.earbudDao == null) {
                this.earbudDao = new EarbudDao(this);
            }
            earbudDao2 = this.earbudDao;
        }
        return earbudDao2;
    }

    @Override
    public final EarphoneRepository getTwsConfigDao() {
        EarphoneRepository earphoneRepository;
        if (this.twsConfigDao != null) {
            return this.twsConfigDao;
        }
        synchronized (this) {
            if (this.twsConfigDao == null) {
                this.twsConfigDao = new EarphoneRepository(this);
            }
            earphoneRepository = this.twsConfigDao;
        }
        return earphoneRepository;
    }

    /**
     * Unlike the other getters, this one fills in AnimationHost field by field. It gets this
     * database, an insert adapter and a delete/update adapter before the volatile field is
     * written, so readers never see it half set up.
     */
    @Override
    public final AnimationHost getTwsEarphoneDao() {
        AnimationHost animationHost;
        if (this.twsEarphoneDao != null) {
            return this.twsEarphoneDao;
        }
        synchronized (this) {
            if (this.twsEarphoneDao == null) {
                AnimationHost host = new AnimationHost();
                host.database = this;
                host.insertAdapter = new DbEntityInsertAdapter(this, 7);
                // this adapter instance is created but not kept
                new EntityDeleteUpdateAdapter(this, 2);
                host.deleteUpdateAdapter = new EntityDeleteUpdateAdapter(this, 3);
                this.twsEarphoneDao = host;
            }
            animationHost = this.twsEarphoneDao;
        }
        return animationHost;
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two strings are RoomOpenHelper's identity hash and legacy hash. On opening an
        // existing database it compares them with the stored value to detect a schema mismatch.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new DatabaseOpenDelegate(this), "15af0098a0b07fb112aa99acd86b2993", "cff543fc67b1a1808245ff7c9ea0d575");
        Context context = configuration.context;
        String name = configuration.name;
        // A null context is rejected here with a clear message before the helper builder is
        // created.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The configured factory builds the helper with the database name and with RoomOpenHelper
        // as its callback, so create, open and upgrade events reach DatabaseOpenDelegate.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(roomOpenHelper).build());
    }

    // The open delegate reads the registered callbacks and stores the opened connection through these.
    public static List<? extends RoomDatabase.Callback> getCallbacks(AppDataBase_Impl db) {
        return db.mCallbacks;
    }

    /**
     * Sets RoomDatabase's mDatabase to the opened connection, and later database access through
     * this object uses it.
     */
    public static void setDatabase(AppDataBase_Impl db, SupportSQLiteDatabase sqlDatabase) {
        db.mDatabase = sqlDatabase;
    }

    /**
     * Passes the opened connection straight to RoomDatabase's own setup of the invalidation
     * tracker.
     */
    @Override
    public void internalInitInvalidationTracker(SupportSQLiteDatabase sqlDatabase) {
        super.internalInitInvalidationTracker(sqlDatabase);
    }
}
