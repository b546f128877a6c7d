package com.vivo.tws.conn.service;

/**
 * ConnApi Service 相关接口
 *
 */
public interface IConnApiService {
    /**
     * Error Code
     *
     */
    enum ErrorCode {
        /** 无更新，保持功能不变 */
        NOTHING_TO_DO,
        /** 未建立连接 */
        GAIA_DISCONNECT,
        /** 命令已发送 */
        COMMAND_SENT,
        FAILEDWITHREASON;

        /**
         * The result text lives on the shared enum constant. A setResult call is seen by every
         * holder of that constant until it is overwritten.
         */
        private String mResult;

        /**
         * getResult
         *
         * @return String
         */
        public String getResult() {
            return mResult;
        }

        /**
         * setResult
         *
         */
        public void setResult(String result) {
            mResult = result;
        }
    }

    /**
     * Option Type
     *
     */
    enum OptionType {
        /** device */
        DEVICE("deviceId"),
        /** service */
        SERVICE("serviceId"),
        /** option */
        OPTION("option");

        /**
         * Holds the key string, for example "deviceId" for DEVICE.
         */
        private String mOption;

        OptionType(String option) {
            this.mOption = option;
        }

        /**
         * OptionType to value
         *
         * @return String
         */
        public String value() {
            return mOption;
        }
    }

    /**
     * Service - ConnApi service id
     *
     */
    enum ServiceId {
        /** 获取电量 */
        BATTERY("battery"),
        /** 降噪 */
        NOISE_CONTROL("twsconn_noice_reduction"),
        /** 空间音效 */
        SPATIAL_AUDIO("twsconn_spatial_audio"),
        /** 3D全景音效 */
        SPATIAL_AUDIO_3D("twsconn_3d_panorama_audio"),
        /** 升级 */
        UPGRADE("tws_upgrade_status"),
        /**
         * find earphone
         */
        FIND_EARPHONE("twsconn_find_earphone"),

        /**
         * deepx audio effect
         */

        DEEPX_AUDIO_EFFECT("twsconn_deepx_effect");

        private String mId;

        ServiceId(String id) {
            this.mId = id;
        }

        /**
         * 根据value得到枚举值
         *
         * @param value Enum value
         * @return ConnApi Service Id Enum
         */
        public static ServiceId getServiceId(String value) {
            // Matching is exact and case-sensitive. An unknown or null value returns null.
            for (ServiceId serviceId : ServiceId.values()) {
                if (serviceId.value().equals(value)) {
                    return serviceId;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            // Returns the service id, not the constant name, so string concatenation yields
            // "battery" for BATTERY.
            return mId;
        }

        public String value() {
            return mId;
        }
    }
}
