package storage;

import com.vivo.database.AppDataBase;

/** Holds the program's Room database once the application has opened it. */
public final class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();

    public volatile AppDataBase database;

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }
}
