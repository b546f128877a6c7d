/*
 * A context wrapper kept as one instance per process. It resolves every database file name inside
 * the VipcDbConstants.VIVO_DATA_BBKCORE_DIR_PATH directory and opens or creates databases at that
 * path rather than the app's default location.
 */
package com.vivo.vipc.internal.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vipc.common.database.constants.VipcDbConstants;

import java.io.File;

/**
 * Context handed to VipcDatabaseHelper: the vipc database files live under /data/bbkcore
 * instead of the app's own databases folder.
 */
public class VipcDatabaseContextWrapper extends ContextWrapper {

    private static volatile VipcDatabaseContextWrapper sInstance;

    private VipcDatabaseContextWrapper(Context base) {
        super(base);
    }

    /**
     * Double-checked locking on the volatile field. The first caller's application context, or its
     * own context when that is null, is kept, and the contexts passed later are ignored.
     */
    public static VipcDatabaseContextWrapper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VipcDatabaseContextWrapper.class) {
                if (sInstance == null) {
                    Context app = context.getApplicationContext();
                    sInstance = new VipcDatabaseContextWrapper(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public File getDatabasePath(String name) {
        // Only the name is used, so each database name maps to a file directly in that one
        // directory.
        return new File(VipcDbConstants.VIVO_DATA_BBKCORE_DIR_PATH, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode flags are not passed on. This variant takes no error handler, while the next
        // one forwards its handler for the same path.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
