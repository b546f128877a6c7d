/*
 * Gson-mapped wrapper whose single field, serialized as "dispatchJson", holds a DispatchBean for
 * one dispatched connection event. That bean carries the device and connected-device ids, event,
 * service id, device type, state and option. The wrapper's toString defers to
 * DispatchBean.toString, which passes both ids through ViewUtils.maskAddress before appending
 * them.
 */
package com.vivo.commonbase.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import app.compat.ViewUtils;

public class ConnectionDispatchBean {

    @SerializedName("dispatchJson")
    private DispatchBean mDispatchBean;

    /**
     * All fields are strings except state. A key missing from the JSON leaves its field at the
     * Java default, null or 0.
     */
    public static class DispatchBean {

        /**
         * Kept separate from deviceId, and both are handled the same way in toString.
         */
        @SerializedName("connDeviceId")
        private String connDeviceId;

        @SerializedName("deviceId")
        private String deviceId;

        @SerializedName("deviceType")
        private String deviceType;

        @SerializedName("event")
        private String event;

        @SerializedName("option")
        private String option;

        @SerializedName("serviceId")
        private String serviceId;

        @SerializedName("state")
        private int state;

        public String getConnDeviceId() {
            return this.connDeviceId;
        }

        public String getDeviceId() {
            return this.deviceId;
        }

        public String getDeviceType() {
            return this.deviceType;
        }

        public String getEvent() {
            return this.event;
        }

        public String getOption() {
            return this.option;
        }

        public String getServiceId() {
            return this.serviceId;
        }

        public int getState() {
            return this.state;
        }

        public void setConnDeviceId(String connDeviceId) {
            this.connDeviceId = connDeviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            // Only the two ids go through ViewUtils.maskAddress. event, serviceId, deviceType and
            // state are appended unchanged, and option goes with the closing "'}" to
            // StringUtils2.appendWithSuffix.
            return StringUtils2.appendWithSuffix(new StringBuilder("DispatchBean{deviceId='")
                    .append(ViewUtils.maskAddress(this.deviceId)).append("', connDeviceId='")
                    .append(ViewUtils.maskAddress(this.connDeviceId)).append("', event='").append(this.event)
                    .append("', serviceId='").append(this.serviceId).append("', deviceType=").append(this.deviceType)
                    .append("', state=").append(this.state).append("', option='"), this.option, "'}");
        }
    }

    public DispatchBean getDispatchBean() {
        return this.mDispatchBean;
    }

    public void setDispatchBean(DispatchBean dispatchBean) {
        this.mDispatchBean = dispatchBean;
    }

    @Override
    public String toString() {
        // An absent DispatchBean prints as "null", since string concatenation converts null that
        // way.
        return "ConnectionDispatchBean{mDispatchBean=" + this.mDispatchBean + "}";
    }
}
