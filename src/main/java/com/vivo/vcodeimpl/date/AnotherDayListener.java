package com.vivo.vcodeimpl.date;

/**
 * Told when the date has changed, with the new date ("yyyyMMdd").
 */
public interface AnotherDayListener {

    void onAnotherDay(String date);
}
