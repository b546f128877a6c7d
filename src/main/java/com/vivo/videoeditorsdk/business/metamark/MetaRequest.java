/*
 * Carries the caller's input for one marking request; because the constructor is private, the
 * nested Builder is the only way to create one. No checks happen here: the blank-label rule, the
 * empty-key rule and the four-digit bizCode rule are enforced when MetamarkOperators turns the
 * request into an AIGCMeta.
 */
package com.vivo.videoeditorsdk.business.metamark;

public class MetaRequest {
    //AIGC生成标识
    private String label;
    //业务编码:4位数字，为空时使用0000
    private String bizCode;
    //内容标识
    private String uuid;
    //水印标识
    private String watermarkNum;
    //签名密钥
    private byte[] signKey;

    public String getBizCode() {
        return bizCode;
    }

    public String getLabel() {
        return label;
    }

    public byte[] getSignKey() {
        return signKey;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWatermarkNum() {
        return watermarkNum;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Stores the caller's array itself, not a copy, so changing that array afterwards changes the
     * key this request signs with.
     */
    public void setSignKey(byte[] signKey) {
        this.signKey = signKey;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWatermarkNum(String watermarkNum) {
        this.watermarkNum = watermarkNum;
    }

    /**
     * Copies each Builder field through the setters; any value left unset on the Builder stays
     * null.
     */
    private MetaRequest(Builder builder) {
        setLabel(builder.label);
        setBizCode(builder.bizCode);
        setUuid(builder.uuid);
        setWatermarkNum(builder.watermarkNum);
        setSignKey(builder.signKey);
    }

    public static final class Builder {
        private String label;
        private String bizCode;
        private String uuid;
        private String watermarkNum;
        private byte[] signKey;

        public MetaRequest.Builder bizCode(String val) {
            bizCode = val;
            return this;
        }
        /**
         * May be called more than once, and each call makes a new request from the Builder's
         * current values. Later setter calls on the Builder do not reach an already built request,
         * except through a shared signKey array.
         */
        public MetaRequest build() {
            return new MetaRequest(this);
        }

        public MetaRequest.Builder label(String val) {
            label = val;
            return this;
        }

        public MetaRequest.Builder signKey(byte[] val) {
            signKey = val;
            return this;
        }

        public MetaRequest.Builder uuid(String val) {
            uuid = val;
            return this;
        }

        public MetaRequest.Builder watermarkNum(String val) {
            watermarkNum = val;
            return this;
        }
    }
}
