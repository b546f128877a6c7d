/*
 * Gson-mapped payload record. Each field takes its JSON key from @SerializedName, and the content
 * sits in bytes, file or stream. The nested FileRef and ParcelFile describe file content. Their
 * ParcelFileDescriptor fields are transient, so Gson leaves them out of JSON. toString prints only
 * the ids, request type and extra info.
 */
package app.payload;

import android.os.ParcelFileDescriptor;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public class Payload {
    @SerializedName("id")
    private long payloadId;
    @SerializedName("service_id")
    private String serviceId;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("requestType")
    private int requestType;
    @SerializedName("type")
    private int type;

    /**
     * bytes数据内容
     */
    @SerializedName("bytes")
    private byte[] bytes;
    /**
     * file数据内容
     */
    @SerializedName("file")
    private FileRef file;
    /**
     * stream数据内容
     */
    @SerializedName("stream")
    private ParcelFile stream;

    @SerializedName("extra_info")
    private String extraInfo;

    public static class FileRef {
        /**
         * 持有该文件的FD对象
         */
        @SerializedName("file_descriptor")
        private transient ParcelFileDescriptor fileDescriptor;

        @SerializedName("offset")
        private long offset;

        @SerializedName("file_size")
        private long fileSize;

        /**
         * java文件引用
         */
        @SerializedName("java_file")
        private File javaFile;
    }

    public static class ParcelFile {
        @SerializedName("file_name")
        private String fileName;

        /**
         * Being transient, this array is skipped by Gson and stays null after deserialization
         * unless code sets it.
         */
        @SerializedName("parcel_fd")
        private transient ParcelFileDescriptor[] parcelFd;

        @SerializedName("size")
        private long size;
    }

    /**
     * Type and the bytes, file and stream contents are left out, so printing a payload never dumps
     * its data.
     */
    @Override
    public final String toString() {
        return "Payload{"
                + "id=" + payloadId
                + ", requestType=" + requestType
                + ", serviceId='" + serviceId + '\''
                + ", targetId='" + targetId + '\''
                + ", extraInfo='" + extraInfo + '\''
                + '}';
    }
}
