/*
 * Stores the last seen "yyyyMMdd" date and compares today's date with it whenever the date is
 * asked for or a date, time or time-zone broadcast arrives. On a change it stores the new date and
 * calls every listener with it. Adding a listener also registers the receiver, at most once per
 * process.
 */
package com.vivo.vcodeimpl.date;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.vcode.fbe.DirectBootCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tells its listeners when the local date changes: on the system's date-changed broadcast, and
 * whenever the current date is asked for and it is a new day.
 */
public final class AnotherDayNotifier {
    private static final AnotherDayNotifier sInstance = new AnotherDayNotifier();

    private final List<AnotherDayListener> mListeners = new ArrayList<>();
    private String mLastDate = today();
    private boolean mReceiverRegistered;

    private AnotherDayNotifier() {
    }

    public static AnotherDayNotifier getInstance() {
        return sInstance;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public void register(AnotherDayListener listener) {
        addListener(listener);
    }

    public void addListener(AnotherDayListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
        // This is tried on every add, so a receiver skipped for lack of a context is registered on
        // a later add.
        registerReceiverIfNeeded();
    }

    public String getCurrentDate() {
        checkDate();
        return mLastDate;
    }

    private void checkDate() {
        String date = today();
        AnotherDayListener[] listeners;
        synchronized (mListeners) {
            // The compare and the update share the lock, so one change is reported once even when
            // two threads check at the same time.
            if (date.equals(mLastDate)) {
                return;
            }
            mLastDate = date;
            listeners = mListeners.toArray(new AnotherDayListener[0]);
        }
        // Listeners are called on a snapshot outside the lock, so a listener may add listeners
        // without touching the list being walked.
        for (AnotherDayListener listener : listeners) {
            listener.onAnotherDay(date);
        }
    }

    private synchronized void registerReceiverIfNeeded() {
        Context context = DirectBootCompat.getGlobalContext();
        if (mReceiverRegistered || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
        // A clock or time-zone change can move the date without a date-changed broadcast.
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                checkDate();
            }
        }, filter);
        mReceiverRegistered = true;
    }
}
