/*
 * Declares the Room database and its four DAO accessors. AppDataBase_Impl supplies the open
 * helper, table tracking and the DAO instances behind them.
 */
package com.vivo.database;

import androidx.room.RoomDatabase;

import app.database.AnimationHost;
import dao.EarbudDao;
import app.database.EarphoneRepository;
import app.database.ViewHelper;

public abstract class AppDataBase extends RoomDatabase {
    public abstract ViewHelper getDownloadThemeDao();

    public abstract EarbudDao getEarbudDao();

    public abstract EarphoneRepository getTwsConfigDao();

    public abstract AnimationHost getTwsEarphoneDao();
}
