/*
 * A Parcelable message holding a type code and command, device and param strings, so it can cross
 * Android components in a Parcel and map to JSON through Gson. CREATOR rebuilds it through the
 * Parcel constructor, which reads the fields in the order writeToParcel writes them: param,
 * command, type, device.
 */
package com.vivo.tws.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TwsVipcPacket implements Parcelable {
    public static final Creator<TwsVipcPacket> CREATOR = new Creator<TwsVipcPacket>() {
        @Override
        public TwsVipcPacket createFromParcel(Parcel in) {
            return new TwsVipcPacket(in);
        }

        @Override
        public TwsVipcPacket[] newArray(int size) {
            return new TwsVipcPacket[size];
        }
    };

    @SerializedName("param")
    private String param;

    @SerializedName("command")
    private String command;

    @SerializedName("type")
    private int type;

    @SerializedName("device")
    private String device;

    public final String getCommand() {
        return this.command;
    }





    /**
     * The arguments come in the order type, command, device, param, which differs from the
     * param-first order used in the Parcel.
     */
    public TwsVipcPacket(int type, String command,String device, String param) {
        this.command = command;
        this.type = type;
        this.device = device;
        this.param = param;
    }

    public TwsVipcPacket(Parcel in) {
        // Read order must match the write order in writeToParcel
        param = in.readString();
        command = in.readString();
        type = in.readInt();
        device = in.readString();
    }

    @Override
    public final int describeContents() {
        // Returns 0 because the packet holds only strings and an int, with no file descriptors.
        return 0;
    }

    public final String getDevice() {
        return device;
    }

    public final String getParam() {
        return param;
    }

    @Override
    public final String toString() {
        return "TwsVipcPacket{" +
                "param = '" + param + '\'' +
                ",command = '" + command + '\'' +
                ",type = '" + type + '\'' +
                ",device = '" + device + '\'' +
                "}";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Any change to this order, or any new field, needs the same change in the Parcel
        // constructor, or the values read back are shifted.
        dest.writeString(param);
        dest.writeString(command);
        dest.writeInt(type);
        dest.writeString(device);
    }
}
