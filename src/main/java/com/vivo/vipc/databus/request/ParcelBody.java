package com.vivo.vipc.databus.request;

import android.os.Parcelable;

import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.utils.ParcelHelp;

/**
 * A Parcelable body, as its parcelled bytes; getParcelData reads it back with the class's CREATOR.
 */
public class ParcelBody implements Body {
    private final Parcelable parcelable;

    private ParcelBody(Parcelable parcelable) {
        this.parcelable = parcelable;
    }

    public static ParcelBody create(Parcelable parcelable) {
        return new ParcelBody(parcelable);
    }

    @Override
    public byte[] data() {
        return ParcelHelp.parcelData(parcelable);
    }
}
