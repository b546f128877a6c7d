/*
 * Carries three strings (mac, peer and event) across Parcel boundaries. The Parcel constructor,
 * readFromParcel and writeToParcel all use that same order, and they must stay aligned, or the
 * fields would swap when the object is read back.
 */
package com.vivo.tws.server.feature.fast_learning;

import android.os.Parcel;
import android.os.Parcelable;

import annotation.Keep;

import com.google.android.material.internal.SharedParcelableCreator;

@Keep
public class RalleLixResponse implements Parcelable {
    private String mMac;
    private String mPeer;
    private String mEvent;

    public RalleLixResponse(Parcel parcel) {
        mMac = parcel.readString();
        mPeer = parcel.readString();
        mEvent = parcel.readString();
    }

    public void readFromParcel(Parcel reply) {
        mMac = reply.readString();
        mPeer = reply.readString();
        mEvent = reply.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMac);
        dest.writeString(mPeer);
        dest.writeString(mEvent);
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling. It is supplied by a
     * shared creator built with 12.
     */
    public static final Creator<RalleLixResponse> CREATOR =
            new SharedParcelableCreator(12);

    /**
     * Leaves all three fields null until the setters run.
     */
    public RalleLixResponse() {
    }

    /**
     * Null becomes an empty string here and in setPeer. setEvent keeps null as it is, so getEvent
     * can return null, and writeToParcel then writes a null string.
     */
    public void setMac(String mac) {
        if (mac == null) {
            mac = "";
        }
        this.mMac = mac;
    }

    public void setPeer(String peer) {
        if (peer == null) {
            peer = "";
        }
        this.mPeer = peer;
    }

    public void setEvent(String event) {
        this.mEvent = event;
    }

    public String getMac() {
        return mMac;
    }

    public String getPeer() {
        return mPeer;
    }

    public String getEvent() {
        return mEvent;
    }

    @Override
    public String toString() {
        return "RalleLixResponse{mMac='" + mMac + '\'' +
                ", mPeer='" + mPeer + '\'' +
                ", mEvent='" + mEvent + '\'' +
                '}';
    }
}
