package dao;

import androidx.room.RoomDatabase;

/**
 * Data access object of the earbud_data table; created once by the database.
 */
public final class EarbudDao {
    public final RoomDatabase database;

    public EarbudDao(RoomDatabase database) {
        this.database = database;
    }
}
