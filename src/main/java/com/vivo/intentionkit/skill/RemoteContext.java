/*
 * Gson-mapped bean that carries the context of a remote request, with plain getters and setters
 * and no validation. Fields without an annotation use their own names as JSON keys. The three
 * calling-package fields are bound by @SerializedName to keys that begin with two underscores.
 */
package com.vivo.intentionkit.skill;

import com.google.gson.annotations.SerializedName;

public class RemoteContext {

    private String requestId;//请求ID

    private String systemAwareness;//系统意识

    /**
     * With no annotation, the JSON key is the field name itself, so renaming this field or
     * schemaProvider changes the wire format.
     */
    private String domainData;

    private String schemaProvider;

    /**
     * The annotation pins the JSON key, so the getter names (getCallingPkgName and the others) can
     * differ from the key without affecting parsing.
     */
    @SerializedName("__callingPkgName")
    private String __callingPkgName;
    /**
     * A primitive int, so a missing key leaves 0 rather than null.
     */
    @SerializedName("__callingPkgVersionCode")
    private int __callingPkgVersionCode;
    @SerializedName("__callingEntry")
    private String __callingEntry;

    /**
     * The no-argument constructor lets Gson create the object and keep the field defaults for any
     * absent keys.
     */
    public RemoteContext() {
    }

    public String getCallingPkgName() {
        return __callingPkgName;
    }

    public int getCallingPkgVersionCode() {
        return __callingPkgVersionCode;
    }

    public String getDomainData() {
        return domainData;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSchemaProvider() {
        return schemaProvider;
    }

    public String getSystemAwareness() {
        return systemAwareness;
    }

    public String get__callingEntry() {
        return __callingEntry;
    }

    public void setDomainData(String domainData) {
        this.domainData = domainData;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSchemaProvider(String schemaProvider) {
        this.schemaProvider = schemaProvider;
    }

    public void setSystemAwareness(String systemAwareness) {
        this.systemAwareness = systemAwareness;
    }

    public void set__callingEntry(String entry) {
        __callingEntry = entry;
    }

    public void set__callingPkgName(String packageName) {
        __callingPkgName = packageName;
    }

    public void set__callingPkgVersionCode(int versionCode) {
        __callingPkgVersionCode = versionCode;
    }

}
