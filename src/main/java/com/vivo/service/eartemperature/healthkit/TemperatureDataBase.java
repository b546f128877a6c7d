/*
 * Declares the Room database that hands out a TemperatureDao.
 */
package com.vivo.service.eartemperature.healthkit;

import androidx.room.RoomDatabase;

public abstract class TemperatureDataBase extends RoomDatabase {
    public abstract TemperatureDao temperatureDao();
}
