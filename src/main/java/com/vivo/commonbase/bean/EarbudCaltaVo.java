/*
 * Gathers the state a screen shows for an earbud set: battery level, charging and in-base flags
 * for left, right and base, view and hold settings, download progress of an online resource, and
 * the names and paths of its images and videos. Gson maps each non-transient field by its
 * snake_case @SerializedName key. It fills BitmapNameBean, ResPathBean and the ResPathWithShaBean
 * lists from nested JSON objects and arrays. The four transient fields are set only through
 * setters and are never serialized. Nothing here checks ranges or ties one field to another.
 */
package com.vivo.commonbase.bean;

import android.bluetooth.BluetoothDevice;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class EarbudCaltaVo {
    /**
     * Marked transient, so Gson neither writes nor reads it, and toString leaves it out. It stays
     * false until setFromFlipOutComeIn runs.
     */
    private transient boolean isFromFlipOutComeIn;
    /**
     * Primitive ints and booleans default to 0 and false when their key is absent from the JSON,
     * so a missing value cannot be told apart from a real 0 or false.
     */
    @SerializedName("model")
    private int model;
    @SerializedName("title")
    private String title;
    @SerializedName("view_state")
    private int viewState;
    @SerializedName("is_first_pair")
    private boolean isFirstPair;
    @SerializedName("device_type")
    private int deviceType;
    @SerializedName("hold_second")
    private int holdSecond;
    @SerializedName("hold_type")
    private int holdType;
    /**
     * Battery values are stored as given. No setter clamps them, so any int value passes through
     * unchanged.
     */
    @SerializedName("left_battery")
    private int leftBattery;
    @SerializedName("right_battery")
    private int rightBattery;
    @SerializedName("base_battery")
    private int baseBattery;
    @SerializedName("is_left_charging")
    private boolean isLeftCharging;
    @SerializedName("is_right_charging")
    private boolean isRightCharging;
    @SerializedName("is_base_charging")
    private boolean isBaseCharging;
    @SerializedName("is_left_inbase")
    private boolean isLeftInBase;
    @SerializedName("is_right_inbase")
    private boolean isRightInBase;
    @SerializedName("is_from_check_theme")
    private boolean isFromCheckTheme;
    @SerializedName("touch_type")
    private int touchType;
    /**
     * The JSON key online_res_len fills the String field melriLiaLen. Because the two names
     * differ, code that reads the raw JSON and code that calls the getter must each use its own
     * name.
     */
    @SerializedName("online_res_len")
    private String melriLiaLen;
    /**
     * Stored as a float with no range check, so setResDownloadPrograss accepts any value, NaN
     * included.
     */
    @SerializedName("res_download_prograss")
    private float resDownloadPrograss;
    /**
     * Object-valued fields such as bitmapName and resPath stay null when their key is absent, so
     * callers of getBitmapName and getResPath must handle null.
     */
    @SerializedName("bitmap_name")
    private BitmapNameBean bitmapName;
    @SerializedName("dongle_conn_count")
    private int dongleConnCount;
    @SerializedName("res_path")
    private ResPathBean resPath;
    /**
     * The three transient fields below hold runtime objects that are not carried in the JSON. A
     * copy made by serializing this object and parsing it back loses them.
     */
    private transient ResBean mResBean;
    private transient int mInitViewState;
    private transient BluetoothDevice mBluetoothDevice;

    public int getBaseBattery() {
        return baseBattery;
    }

    public BitmapNameBean getBitmapName() {
        return bitmapName;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDongleConnCount() {
        return dongleConnCount;
    }

    public int getHoldSecond() {
        return holdSecond;
    }

    public int getHoldType() {
        return holdType;
    }

    public int getLeftBattery() {
        return leftBattery;
    }

    public int getModel() {
        return model;
    }

    public String getMelriLiaLen() {
        return melriLiaLen;
    }

    public ResBean getResBean() {
        return mResBean;
    }

    public float getResDownloadPrograss() {
        return resDownloadPrograss;
    }

    public ResPathBean getResPath() {
        return resPath;
    }

    public int getRightBattery() {
        return rightBattery;
    }

    public String getTitle() {
        return title;
    }

    public int getTouchType() {
        return touchType;
    }

    public int getViewState() {
        return viewState;
    }

    public boolean isBaseCharging() {
        return isBaseCharging;
    }

    public boolean isFirstPair() {
        return isFirstPair;
    }

    public boolean isFromCheckTheme() {
        return isFromCheckTheme;
    }

    public boolean isFromFlipOutComeIn() {
        return isFromFlipOutComeIn;
    }

    /**
     * Despite its "is" prefix, this returns the int stored by setInitViewState, and 0 until that
     * setter runs.
     */
    public int isInitViewState() {
        return mInitViewState;
    }

    public boolean isLeftCharging() {
        return isLeftCharging;
    }

    public boolean isLeftInBase() {
        return isLeftInBase;
    }

    public boolean isRightCharging() {
        return isRightCharging;
    }

    public boolean isRightInBase() {
        return isRightInBase;
    }

    public void setBaseBattery(int baseBattery) {
        this.baseBattery = baseBattery;
    }

    public void setBaseCharging(boolean baseCharging) {
        isBaseCharging = baseCharging;
    }

    public void setBitmapName(BitmapNameBean bitmapName) {
        this.bitmapName = bitmapName;
    }

    /**
     * Only setBluetoothDevice fills mBluetoothDevice, so an object parsed from JSON always starts
     * with it null.
     */
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDongleConnCount(int dongleConnCount) {
        this.dongleConnCount = dongleConnCount;
    }

    public void setFromFlipOutComeIn(boolean fromFlipOutComeIn) {
        isFromFlipOutComeIn = fromFlipOutComeIn;
    }

    public void setHoldSecond(int holdSecond) {
        this.holdSecond = holdSecond;
    }

    public void setHoldType(int holdType) {
        this.holdType = holdType;
    }

    public void setInitViewState(int initViewState) {
        mInitViewState = initViewState;
    }

    /**
     * Gson fills fields directly rather than through setters, so setter names such as
     * setIsFirstPair have no effect on the JSON keys.
     */
    public void setIsFirstPair(boolean firstPair) {
        isFirstPair = firstPair;
    }

    public void setIsFromCheckTheme(boolean fromCheckTheme) {
        isFromCheckTheme = fromCheckTheme;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    public void setLeftCharging(boolean leftCharging) {
        isLeftCharging = leftCharging;
    }

    public void setLeftInBase(boolean leftInBase) {
        isLeftInBase = leftInBase;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setMelriLiaLen(String melriLiaLen) {
        this.melriLiaLen = melriLiaLen;
    }

    public void setResBean(ResBean resBean) {
        mResBean = resBean;
    }

    public void setResDownloadPrograss(float resDownloadPrograss) {
        this.resDownloadPrograss = resDownloadPrograss;
    }

    public void setResPath(ResPathBean resPath) {
        this.resPath = resPath;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    public void setRightCharging(boolean rightCharging) {
        isRightCharging = rightCharging;
    }

    public void setRightInBase(boolean rightInBase) {
        isRightInBase = rightInBase;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTouchType(int touchType) {
        this.touchType = touchType;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }

    @Override
    public String toString() {
        // Prints every serialized field except touchType, and none of the transient ones. title
        // and melriLiaLen appear without quotes, and bitmapName and resPath print through their
        // own toString, or as null.
        return "EarbudCaltaVo{" + "model=" + model + ", title=" + title + ", viewState=" + viewState + ", isFirstPair=" + isFirstPair + ", deviceType=" + deviceType + ", holdSecond=" + holdSecond + ", holdType=" + holdType + ", leftBattery=" + leftBattery + ", rightBattery=" + rightBattery + ", baseBattery=" + baseBattery + ", isLeftCharging=" + isLeftCharging + ", isRightCharging=" + isRightCharging + ", isBaseCharging=" + isBaseCharging + ", isLeftInBase=" + isLeftInBase + ", isRightInBase=" + isRightInBase + ", isFromCheckTheme=" + isFromCheckTheme + ", melriLiaLen=" + melriLiaLen + ", resDownloadPrograss=" + resDownloadPrograss + ", bitmapName=" + bitmapName + ", dongleConnCount=" + dongleConnCount + ", resPath=" + resPath + '}';
    }

    /**
     * Groups seven image-name strings, a list of online image names and an int file model. All are
     * plain Gson-mapped values, and no setter checks them.
     */
    public static class BitmapNameBean {
        @SerializedName("bitmap_online_name")
        private List<String> bitmapOnlineName;
        @SerializedName("box")
        private String box;
        @SerializedName("change")
        private String change;
        @SerializedName("circle")
        private String circle;
        @SerializedName("connecting")
        private String connecting;
        @SerializedName("enter")
        private String enter;
        @SerializedName("file_model")
        private int fileModel;
        @SerializedName("left")
        private String left;
        @SerializedName("right")
        private String right;

        /**
         * Returns the same list object that was set or parsed, so changes a caller makes to it
         * show up in this bean.
         */
        public List<String> getBitmapOnlineName() {
            return bitmapOnlineName;
        }

        public String getBox() {
            return box;
        }

        public String getChange() {
            return change;
        }

        public String getCircle() {
            return circle;
        }

        public String getConnecting() {
            return connecting;
        }

        public String getEnter() {
            return enter;
        }

        public int getFileModel() {
            return fileModel;
        }

        public String getLeft() {
            return left;
        }

        public String getRight() {
            return right;
        }

        /**
         * Stores the caller's list reference without copying it.
         */
        public void setBitmapOnlineName(List<String> bitmapOnlineName) {
            this.bitmapOnlineName = bitmapOnlineName;
        }

        public void setBox(String box) {
            this.box = box;
        }

        public void setChange(String change) {
            this.change = change;
        }

        public void setCircle(String circle) {
            this.circle = circle;
        }

        public void setConnecting(String connecting) {
            this.connecting = connecting;
        }

        public void setEnter(String enter) {
            this.enter = enter;
        }

        public void setFileModel(int fileModel) {
            this.fileModel = fileModel;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public void setRight(String right) {
            this.right = right;
        }

        @Override
        public String toString() {
            // The online name list goes through toArray and Arrays.toString, so a list of "a" and
            // "b" prints as [a, b] and a null list prints null. fileModel is not printed.
            return "BitmapNameBean{" + "enter=" + enter + ", change=" + change + ", circle=" + circle + ", connecting=" + connecting + ", left=" + left + ", right=" + right + ", box=" + box + ", bitmapOnlineName=" + (bitmapOnlineName == null ? null : Arrays.toString(bitmapOnlineName.toArray())) + '}';
        }
    }

    /**
     * Describes one resource by id, name and type, with two int text colors, separate light and
     * dark lists of ResPathWithShaBean entries, and a VideoContentList.
     */
    public static class ResPathBean {
        @SerializedName("path_dark_list")
        private List<ResPathWithShaBean> pathDarkList;
        @SerializedName("path_light_list")
        private List<ResPathWithShaBean> pathLightList;
        @SerializedName("res_dark_text_color")
        private int resDarkTextColor;
        @SerializedName("res_id")
        private int resId;
        @SerializedName("res_light_text_color")
        private int resLightTextColor;
        @SerializedName("res_name")
        private String resName;
        /**
         * resType is the only input to isAlphaVideo below.
         */
        @SerializedName("res_type")
        private int resType;
        @SerializedName("video_content_list")
        private VideoContentList videoContentList;

        /**
         * Either path list may be null when its key is missing. toString guards both, but callers
         * of these getters must check for null themselves.
         */
        public List<ResPathWithShaBean> getPathDarkList() {
            return pathDarkList;
        }

        public List<ResPathWithShaBean> getPathLightList() {
            return pathLightList;
        }

        public int getResDarkTextColor() {
            return resDarkTextColor;
        }

        public int getResId() {
            return resId;
        }

        public int getResLightTextColor() {
            return resLightTextColor;
        }

        public String getResName() {
            return resName;
        }

        public int getResType() {
            return resType;
        }

        /**
         * Returns null when video_content_list is absent from the parsed JSON.
         */
        public VideoContentList getVideoContentList() {
            return videoContentList;
        }

        /**
         * True for any positive resType, so resType 2 gives true. Both 0 (the value Gson leaves
         * when res_type is missing) and -1 give false.
         */
        public boolean isAlphaVideo() {
            return resType > 0;
        }

        public void setPathDarkList(List<ResPathWithShaBean> pathDarkList) {
            this.pathDarkList = pathDarkList;
        }

        public void setPathLightList(List<ResPathWithShaBean> pathLightList) {
            this.pathLightList = pathLightList;
        }

        public void setResDarkTextColor(int resDarkTextColor) {
            this.resDarkTextColor = resDarkTextColor;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public void setResLightTextColor(int resLightTextColor) {
            this.resLightTextColor = resLightTextColor;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public void setResType(int resType) {
            this.resType = resType;
        }

        public void setVideoContentList(VideoContentList videoContentList) {
            this.videoContentList = videoContentList;
        }

        @Override
        public String toString() {
            // resType is printed as its raw int under the label alphaVideo. No separator comes
            // before resName, so resId 7 with resName x prints as resId=7resName=x.
            return "ResPathBean{" + "resId=" + resId + "resName=" + resName + ", alphaVideo=" + resType + ", resLightTextColor=" + resLightTextColor + ", resDarkTextColor=" + resDarkTextColor + ", videoContentList=" +videoContentList+ ", pathLightList=" + (pathLightList == null ? null : Arrays.toString(pathLightList.toArray())) + ", pathDarkList=" + (pathDarkList == null ? null : Arrays.toString(pathDarkList.toArray())) + '}';
        }

        /**
         * Pairs a resource path and a picture path with a sha string for each, plus a reconnect
         * picture path and an int battery position. Nothing in this class computes or compares the
         * sha values.
         */
        public static class ResPathWithShaBean {
            @SerializedName("battery_position")
            private int batteryPosition;
            @SerializedName("res_path")
            private String resPath;
            @SerializedName("res_pic_path")
            private String resPicPath;
            @SerializedName("res_pic_path_reconnect")
            private String resPicPathReconnect;
            @SerializedName("res_pic_sha")
            private String resPicSha;
            @SerializedName("res_sha")
            private String resSha;

            /**
             * batteryPosition defaults to 0 when battery_position is absent.
             */
            public int getBatteryPosition() {
                return batteryPosition;
            }

            public String getResPath() {
                return resPath;
            }

            public String getResPicPath() {
                return resPicPath;
            }

            public String getResPicPathReconnect() {
                return resPicPathReconnect;
            }

            public String getResPicSha() {
                return resPicSha;
            }

            public String getResSha() {
                return resSha;
            }

            public void setBatteryPosition(int batteryPosition) {
                this.batteryPosition = batteryPosition;
            }

            public void setResPath(String resPath) {
                this.resPath = resPath;
            }

            public void setResPicPath(String resPicPath) {
                this.resPicPath = resPicPath;
            }

            public void setResPicPathReconnect(String resPicPathReconnect) {
                this.resPicPathReconnect = resPicPathReconnect;
            }

            public void setResPicSha(String resPicSha) {
                this.resPicSha = resPicSha;
            }

            public void setResSha(String resSha) {
                this.resSha = resSha;
            }

            @Override
            public String toString() {
                // The fields after resSha are joined without commas. resPath p, resSha s,
                // resPicPath q, resPicSha r, batteryPosition 0 and a null reconnect path print as
                // ResPathWithShaBean{resPath='p',
                // resSha='s'resPicPath='q'resPicSha='r'batteryPosition='0''resPicPathReconnect='null'}.
                return "ResPathWithShaBean{" + "resPath='" + resPath + '\'' + ", resSha='" + resSha + '\'' + "resPicPath='" + resPicPath + '\'' + "resPicSha='" + resPicSha + '\'' + "batteryPosition='" + batteryPosition + '\'' + "'resPicPathReconnect='" + resPicPathReconnect + '\'' + '}';
            }
        }
    }
}
