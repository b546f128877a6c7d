/*
 * Parcelable and JSON carrier for a config command with an int type, a command string and a
 * payload string. The @SerializedName annotations map the private fields to the JSON keys "type",
 * "command" and "payload". writeToParcel writes the three fields in order, and the Parcel
 * constructor reads them back in that order. The int constructor sets only the type, and no
 * setters are declared, so command and payload stay null unless JSON or a parcel fills them.
 */
package com.vivo.config.data.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.internal.SharedParcelableCreator;
import com.google.gson.annotations.SerializedName;

/**
 * Config command carried across processes: its type (see CommandType), the command name and a
 * JSON payload.
 */
public class TwsVipcPacket implements Parcelable {
    public static final Parcelable.Creator<TwsVipcPacket> CREATOR = new SharedParcelableCreator(2);

    @SerializedName("type")
    private int type;

    @SerializedName("command")
    private String command;

    @SerializedName("payload")
    private String payload;

    public TwsVipcPacket(int type) {
        this.type = type;
    }

    public TwsVipcPacket(Parcel in) {
        // Read order must match the write order in writeToParcel
        type = in.readInt();
        command = in.readString();
        payload = in.readString();
    }

    public final String getCommand() {
        return command;
    }

    public final String getPayload() {
        return payload;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "TwsVipcPacket{type = '" + type + "',command = '" + command + "',payload = '"
                + payload + "'}";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so an unset command or payload comes back as null.
        dest.writeInt(type);
        dest.writeString(command);
        dest.writeString(payload);
    }
}
