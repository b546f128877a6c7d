package androidx.room;

import android.content.Context;
import android.content.Intent;

import androidx.room.migration.Migration;

import java.util.ArrayList;

/**
 * Collects the settings of one Room database (its migrations, the multi-instance invalidation
 * intent and the downgrade policy) and builds it with b.
 */
public final class DatabaseBuilder<T extends RoomDatabase> {
    public final Context context;
    public final Class<T> databaseClass;
    public final String name;
    /** The intent of the invalidation service; when set, table changes reach the other processes. */
    public Intent f;
    /** Missing migrations are errors instead of a rebuild of the database. */
    public boolean g = true;
    /** A database of a newer version is rebuilt instead of failing. */
    public boolean h;
    private final ArrayList<Migration> migrations = new ArrayList<>();

    public DatabaseBuilder(Context context, Class<T> databaseClass, String name) {
        this.context = context;
        this.databaseClass = databaseClass;
        this.name = name;
    }

    public DatabaseBuilder<T> a(Migration migration) {
        migrations.add(migration);
        return this;
    }

    public T b() {
        RoomDatabase.Builder<T> builder = Room.databaseBuilder(context, databaseClass, name);
        builder.addMigrations(migrations.toArray(new Migration[0]));
        if (f != null) {
            builder.enableMultiInstanceInvalidation();
        }
        if (!g) {
            builder.fallbackToDestructiveMigration();
        } else if (h) {
            builder.fallbackToDestructiveMigrationOnDowngrade();
        }
        return builder.build();
    }
}
