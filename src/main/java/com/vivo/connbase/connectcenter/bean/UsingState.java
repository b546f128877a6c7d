/*
 * Pairs a service id with an integer state, compares them by value, copies them and sends them
 * through an Android Parcel. equals and hashCode both use exactly serviceId and state, so equal
 * objects hash alike and work as keys in hash-based collections.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class UsingState implements Parcelable, Cloneable {
    public static final Creator<UsingState> CREATOR = new ParcelCreator(15);
    public String serviceId;
    public int state;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        // The exact runtime class must match, so an instance of a subclass never equals a plain
        // UsingState. Objects.equals lets serviceId be null on either side.
        if (this == obj) {
            return true;
        }
        if (obj != null && getClass() == obj.getClass()) {
            UsingState usingState = (UsingState) obj;
            if (this.state != usingState.state || !Objects.equals(this.serviceId, usingState.serviceId)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{this.serviceId, Integer.valueOf(this.state)});
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UsingState{serviceId='");
        sb.append(this.serviceId);
        sb.append('\'');
        sb.append(", state=");
        sb.append(this.state);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Written as a string followed by an int, and the CREATOR must read them back in that
        // order.
        parcel.writeString(this.serviceId);
        parcel.writeInt(this.state);
    }

    @Override
    public final Object clone() {
        // Object.clone makes a shallow copy, so the copy shares the same serviceId reference.
        // Because the class implements Cloneable the catch cannot be reached, and it turns the
        // checked exception into an AssertionError.
        try {
            return (UsingState) super.clone();
        } catch (CloneNotSupportedException unused) {
            throw new AssertionError();
        }
    }
}
