package com.vivo.vcodeimpl.db.file;

import com.vivo.vcodeimpl.db.interf.DbRecord;
import com.vivo.vcodeimpl.utils.DeviceInfoUtil;

import java.util.Map;

/**
 * One stored file event: the cached file's path (file_id), the url the upload returned, how often
 * its upload was retried, and the event's params.
 */
public class FileDbEntity extends DbRecord {
    private String fileId;
    private String url;
    private int fileRetry;
    private Map<String, String> params;

    /**
     * Each new entity gets a fresh rid.
     */
    public FileDbEntity() {
        this.rid = DeviceInfoUtil.generateRid();
    }

    /**
     * Keeps a given rid instead of generating one.
     */
    public FileDbEntity(String rid) {
        this.rid = rid;
    }

    @Override
    public String getType() {
        return "file";
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFileRetry() {
        return fileRetry;
    }

    public void setFileRetry(int fileRetry) {
        this.fileRetry = fileRetry;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
