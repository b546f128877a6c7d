package com.vivo.tws.bean;

/**
 * The stage of an earbud upgrade as stored in OtaState: checking for a version, downloading it,
 * or installing it on the earbuds.
 */
public enum OtaStage {
    CHECK("check"),
    DOWNLOAD("download"),
    INSTALL("install");

    private final String value;

    OtaStage(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
