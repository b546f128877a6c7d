package com.vivo.vipc.livedata;

import com.vivo.vipc.internal.livedata.SimpleLiveData;
import com.vivo.vipc.producer.api.NuwaJsonContent;

import org.json.JSONObject;

/**
 * Data a producer hands to consumers for one schema and cmd: the content (text, JSON, nuwa card
 * content or bytes), an error code with its message, and whether it is new, updated or deleted.
 */
public abstract class LiveData {

    public enum Status {
        NEW,
        UPDATED,
        DELETE
    }

    /**
     * Told every live data a consumer monitors, with the cmd it was produced for.
     */
    public interface ChangedListener {
        void onChanged(int cmd, LiveData liveData);
    }

    /**
     * Told the answer to one fetch.
     */
    public interface GetListener {
        void onGet(boolean isSuccess, LiveData liveData);
    }

    protected Status mStatus = Status.NEW;

    /**
     * Live data that carries only an error code and message.
     */
    public static LiveData obtain(int errorCode, String errorMsg) {
        return new SimpleLiveData(null, errorCode, errorMsg);
    }

    public static LiveData obtain(int errorCode, String errorMsg, Exception e) {
        return new SimpleLiveData(null, errorCode, errorMsg, e);
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * 0 is success; the errors are negative.
     */
    public boolean isSuccess() {
        return getErrorCode() == 0;
    }

    public abstract LiveData setData(JSONObject data);

    public abstract LiveData setData(NuwaJsonContent data);

    public abstract LiveData setData(byte[] data);

    public abstract LiveData setData(String json);

    public abstract Long getId();

    public abstract String getNuwaLayoutPath();

    public abstract String getDataAsString();

    public abstract NuwaJsonContent getDataAsNuwaJsonContent();

    public abstract JSONObject getDataAsJSONObject();

    public abstract byte[] getDataAsBlob();

    public abstract int getErrorCode();

    public abstract String getErrorMessage();

    public abstract String getSchema();

    public abstract String getPackageName();

    public abstract long getUpdateTime();

    public abstract int getCmd();

    public abstract int getVersion();
}
