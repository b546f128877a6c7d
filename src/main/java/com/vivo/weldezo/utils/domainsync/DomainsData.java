/*
 * Holds one package's domain configuration JSON together with a CRC-32 checksum of it, and can be
 * sent across a Parcel. The public constructor computes the checksum from the JSON's UTF-8 bytes,
 * while the Parcel constructor restores all three fields exactly as written. The nested Data and
 * DataItem classes mirror the metadatas array of key/value objects inside that JSON, so the string
 * can be mapped onto objects.
 */
package com.vivo.weldezo.utils.domainsync;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.zip.CRC32;

public class DomainsData implements Parcelable {
    /**
     * Shared by every instance, so the reset, update and read must run together under its lock;
     * otherwise two threads could mix their bytes into one checksum.
     */
    private static CRC32 sCRC32 = new CRC32();

    final String packageName;
    final String datas;
    final String crc;

    public DomainsData(String pkg, String json) throws Exception {
        packageName = pkg;
        datas = json;

        synchronized (sCRC32) {
            sCRC32.reset();
            sCRC32.update(datas.getBytes("utf-8"));
            // Pads to eight lowercase hex digits, e.g. a checksum of 0x1A2B becomes "00001a2b".
            crc = String.format("%08x", sCRC32.getValue());
        }
    }

    @Override
    public String toString() {
        return "DomainsData{" +
                "packageName='" + packageName + '\'' +
                ", datas='" + datas + '\'' +
                ", crc='" + crc + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor, which does not
        // recompute the checksum.
        dest.writeString(packageName);
        dest.writeString(datas);
        dest.writeString(crc);
    }

    public static final Creator<DomainsData> CREATOR = new Creator<DomainsData>() {
        @Override
        public DomainsData createFromParcel(Parcel in) {
            return new DomainsData(in);
        }

        @Override
        public DomainsData[] newArray(int size) {
            return new DomainsData[size];
        }
    };

    protected DomainsData(Parcel in) {
        packageName = in.readString();
        datas = in.readString();
        crc = in.readString();
    }

    public static class DataItem {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class Data {
        private List<DataItem> metadatas;

        public List<DataItem> getMetadatas() {
            return metadatas;
        }

        public void setMetadatas(List<DataItem> metadatas) {
            this.metadatas = metadatas;
        }
    }
}
