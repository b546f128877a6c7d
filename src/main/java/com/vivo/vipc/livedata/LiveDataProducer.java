package com.vivo.vipc.livedata;

import android.content.ContentValues;
import android.content.Context;

/**
 * Produces the live data of one schema when a consumer fetches it or the producer refreshes it.
 */
public abstract class LiveDataProducer {
    private int mEncryptFlag = 0;

    public abstract String getSchema();

    public abstract LiveData produce(Context context, int cmd, ContentValues extras);

    /**
     * The version of the data this producer writes; it must not be negative.
     */
    public int getVersion() {
        return 0;
    }

    /**
     * The nuwa card layout and listener for the cmd, or null when the data has no card.
     */
    public NuwaViewMeta getNuwaViewMeta(Context context, int cmd) {
        return null;
    }

    public void setEncryptFlag(int encryptFlag) {
        mEncryptFlag = encryptFlag;
    }

    /**
     * The encrypt type stored with every row this producer writes; 2 stores plain text.
     */
    public int isEncryptEnable() {
        return mEncryptFlag;
    }
}
