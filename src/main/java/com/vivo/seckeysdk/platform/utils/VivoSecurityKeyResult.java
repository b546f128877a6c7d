/*
 * Immutable result with an error code, key version, ECC public key, output bytes, an extra int and
 * a message, which can be passed between processes as a Parcelable.
 */
package com.vivo.seckeysdk.platform.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.internal.SharedParcelableCreator;

public class VivoSecurityKeyResult implements Parcelable {
    public final int err;
    public final int keyVersion;
    public final byte[] eccPublicKey;
    public final byte[] output;
    public final int extra;
    public final String message;

    public static final Parcelable.Creator<VivoSecurityKeyResult> CREATOR = new SharedParcelableCreator(10);

    /**
     * Error-only result: output, message and eccPublicKey are null, and keyVersion and extra are
     * -1 so they cannot pass for real values.
     */
    public VivoSecurityKeyResult(int err) {
        this.err = err;
        this.output = null;
        this.keyVersion = -1;
        this.message = null;
        this.eccPublicKey = null;
        this.extra = -1;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: err, output, keyVersion,
     * message, eccPublicKey, extra. Changing the order on only one side shifts every later field,
     * so for example the key version would be read from the bytes of a different field.
     */
    public VivoSecurityKeyResult(Parcel in) {
        this.err = in.readInt();
        this.output = in.createByteArray();
        this.keyVersion = in.readInt();
        this.message = in.readString();
        this.eccPublicKey = in.createByteArray();
        this.extra = in.readInt();
    }

    public VivoSecurityKeyResult(int err, byte[] output, int keyVersion, String message, byte[] eccPublicKey, int extra) {
        this.err = err;
        this.output = output;
        this.keyVersion = keyVersion;
        this.message = message;
        this.eccPublicKey = eccPublicKey;
        this.extra = extra;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // A null parcel is skipped without writing anything or throwing.
        if (out != null) {
            out.writeInt(this.err);
            out.writeByteArray(this.output);
            out.writeInt(this.keyVersion);
            out.writeString(this.message);
            out.writeByteArray(this.eccPublicKey);
            out.writeInt(this.extra);
        }

    }
}
