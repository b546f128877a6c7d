/*
 * Serves as a forEach consumer over ParcelUuid values, filling a caller-owned list with the
 * matching ServiceUuid entries in input order.
 */
package app.bluetooth;

import link.ServiceUuid;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Maps each ParcelUuid to its ServiceUuid and appends it to the shared list, in every mode.
 * Unknown UUIDs are skipped, and duplicates are kept.
 */
public final class UuidCollector implements Consumer {
    /**
     * The three branches run identical code, so this value changes no result.
     */
    public final int mode;
    /**
     * Stored as passed, so entries land directly in the caller's list.
     */
    public final ArrayList list;

    public UuidCollector(int mode, ArrayList list) {
        this.mode = mode;
        this.list = list;
    }

    @Override
    public final void accept(Object item) {
        int mode = this.mode;
        // An item that is not a ParcelUuid throws ClassCastException before any branch runs.
        ParcelUuid parcelUuid = (ParcelUuid) item;

        switch (mode) {
            case 0:
                ServiceUuid uuid = ServiceUuid.fromUuid(parcelUuid.getUuid());

                if (uuid != null) {
                    list.add(uuid);
                }
                return;
            case 1:
                ServiceUuid uuid2 = ServiceUuid.fromUuid(parcelUuid.getUuid());

                if (uuid2 != null) {
                    list.add(uuid2);
                }
                return;
            default:
                ServiceUuid uuid3 = ServiceUuid.fromUuid(parcelUuid.getUuid());

                if (uuid3 != null) {
                    list.add(uuid3);
                }
                return;
        }
    }
}
