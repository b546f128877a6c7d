/*
 * Gson-mapped view object that holds an earbud pair's display state: per-side and base battery
 * levels, charging and in-base flags, a model and device type, a title, a view state, a hold time,
 * and two nested beans for bitmap names and resource paths. Each field is bound to a snake_case
 * JSON key, and nested JSON objects deserialize into the static inner classes. Every toString
 * folds in the nested objects' own toString output. No method derives or checks a value; every
 * setter stores exactly what it receives.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class EarbudCaltaVo {
    /**
     * Primitive int and boolean fields keep 0 or false when their JSON key is absent, so a missing
     * battery level reads the same as a real 0.
     */
    @SerializedName("base_battery")
    private int baseBattery;
    /**
     * Null when the JSON has no bitmap_name object; getBitmapName returns it without a null check.
     */
    @SerializedName("bitmap_name")
    private BitmapNameBean bitmapName;
    @SerializedName("device_type")
    private int deviceType;
    @SerializedName("hold_second")
    private int holdSecond;
    /**
     * The charging and in-base booleans are set independently; nothing here keeps a charging flag
     * consistent with the matching in-base flag.
     */
    @SerializedName("is_base_charging")
    private boolean isBaseCharging;
    @SerializedName("is_first_pair")
    private boolean isFirstPair;
    @SerializedName("is_from_check_theme")
    private boolean isFromCheckTheme;
    @SerializedName("is_left_charging")
    private boolean isLeftCharging;
    @SerializedName("is_left_inbase")
    private boolean isLeftInBase;
    @SerializedName("is_right_charging")
    private boolean isRightCharging;
    @SerializedName("is_right_inbase")
    private boolean isRightInBase;
    @SerializedName("left_battery")
    private int leftBattery;
    /**
     * model and deviceType are bare ints; the class gives them no range and attaches no meaning to
     * them.
     */
    @SerializedName("model")
    private int model;
    /**
     * Holds the light and dark image lists with their hashes; null when res_path is absent.
     */
    @SerializedName("res_path")
    private ResPathBean resPath;
    @SerializedName("right_battery")
    private int rightBattery;
    /**
     * Plain display string, stored and printed as is, and it may be null.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("view_state")
    private int viewState;

    /**
     * Names of the image assets for box, change, circle, connecting, enter, left and right, plus a
     * list of online bitmap names and an int fileModel.
     */
    public static class BitmapNameBean {
        /**
         * Kept by reference: the setter stores the caller's list and the getter hands back that
         * same list, so a change on either side shows on both.
         */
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
        /**
         * Deserialized like the other fields but left out of toString below, so logged output of
         * this bean does not show it.
         */
        @SerializedName("file_model")
        private int fileModel;
        @SerializedName("left")
        private String left;
        @SerializedName("right")
        private String right;

        public List<String> getBitmapOnlineName() {
            return this.bitmapOnlineName;
        }

        public String getBox() {
            return this.box;
        }

        public String getChange() {
            return this.change;
        }

        public String getCircle() {
            return this.circle;
        }

        public String getConnecting() {
            return this.connecting;
        }

        public String getEnter() {
            return this.enter;
        }

        public int getFileModel() {
            return this.fileModel;
        }

        public String getLeft() {
            return this.left;
        }

        public String getRight() {
            return this.right;
        }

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
            // Prints a null name list as null instead of failing, and otherwise in the bracketed,
            // comma-separated form from Arrays.toString.
            return "BitmapNameBean{enter=" + this.enter + ", change=" + this.change + ", circle=" + this.circle + ", connecting=" + this.connecting + ", left=" + this.left + ", right=" + this.right + ", box=" + this.box + ", bitmapOnlineName=" + (this.bitmapOnlineName == null ? null : Arrays.toString(this.bitmapOnlineName.toArray())) + '}';
        }
    }

    /**
     * Resource paths for light and dark appearance, each entry pairing a path with its hash,
     * alongside a resource id and one text color per appearance stored as ints.
     */
    public static class ResPathBean {
        /**
         * Either list may be null when its key is missing, and the getters return it unchecked, so
         * callers iterating it must guard against null.
         */
        @SerializedName("path_dark_list")
        private List<ResPathWithShaBean> pathDarkList;
        @SerializedName("path_light_list")
        private List<ResPathWithShaBean> pathLightList;
        /**
         * Colors are plain ints exactly as they arrive in the JSON; nothing here converts or
         * validates them.
         */
        @SerializedName("res_dark_text_color")
        private int resDarkTextColor;
        @SerializedName("res_id")
        private int resId;
        @SerializedName("res_light_text_color")
        private int resLightTextColor;

        /**
         * One file path together with its res_sha hash string, both stored as given.
         */
        public static class ResPathWithShaBean {
            @SerializedName("res_path")
            private String resPath;
            @SerializedName("res_sha")
            private String resSha;

            public String getResPath() {
                return this.resPath;
            }

            public String getResSha() {
                return this.resSha;
            }

            public void setResPath(String resPath) {
                this.resPath = resPath;
            }

            public void setResSha(String resSha) {
                this.resSha = resSha;
            }

            @Override
            public String toString() {
                return "ResPathWithShaBean{resPath='" + this.resPath + "', resSha='" + this.resSha + "'}";
            }
        }

        public List<ResPathWithShaBean> getPathDarkList() {
            return this.pathDarkList;
        }

        public List<ResPathWithShaBean> getPathLightList() {
            return this.pathLightList;
        }

        public int getResDarkTextColor() {
            return this.resDarkTextColor;
        }

        public int getResId() {
            return this.resId;
        }

        public int getResLightTextColor() {
            return this.resLightTextColor;
        }

        /**
         * Stores the list reference as given, so a later change to the caller's list also changes
         * this bean.
         */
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

        @Override
        public String toString() {
            // Both lists are null-guarded, so a missing light or dark list prints as null, while
            // an empty list prints as [].
            return "ResPathBean{resId=" + this.resId + ", resLightTextColor=" + this.resLightTextColor + ", resDarkTextColor=" + this.resDarkTextColor + ", pathLightList=" + (this.pathLightList == null ? null : Arrays.toString(this.pathLightList.toArray())) + ", pathDarkList=" + (this.pathDarkList != null ? Arrays.toString(this.pathDarkList.toArray()) : null) + '}';
        }
    }

    public int getBaseBattery() {
        return this.baseBattery;
    }

    public BitmapNameBean getBitmapName() {
        return this.bitmapName;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getHoldSecond() {
        return this.holdSecond;
    }

    public int getLeftBattery() {
        return this.leftBattery;
    }

    public int getModel() {
        return this.model;
    }

    public ResPathBean getResPath() {
        return this.resPath;
    }

    public int getRightBattery() {
        return this.rightBattery;
    }

    public String getTitle() {
        return this.title;
    }

    public int getViewState() {
        return this.viewState;
    }

    public boolean isBaseCharging() {
        return this.isBaseCharging;
    }

    public boolean isFirstPair() {
        return this.isFirstPair;
    }

    public boolean isFromCheckTheme() {
        return this.isFromCheckTheme;
    }

    public boolean isLeftCharging() {
        return this.isLeftCharging;
    }

    public boolean isLeftInBase() {
        return this.isLeftInBase;
    }

    public boolean isRightCharging() {
        return this.isRightCharging;
    }

    public boolean isRightInBase() {
        return this.isRightInBase;
    }

    public void setBaseBattery(int baseBattery) {
        this.baseBattery = baseBattery;
    }

    /**
     * Setter names follow no single pattern: most boolean setters drop the is prefix, as this one
     * does, but setIsFirstPair and setIsFromCheckTheme keep it.
     */
    public void setBaseCharging(boolean isBaseCharging) {
        this.isBaseCharging = isBaseCharging;
    }

    public void setBitmapName(BitmapNameBean bitmapName) {
        this.bitmapName = bitmapName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setHoldSecond(int holdSecond) {
        this.holdSecond = holdSecond;
    }

    public void setIsFirstPair(boolean isFirstPair) {
        this.isFirstPair = isFirstPair;
    }

    public void setIsFromCheckTheme(boolean isFromCheckTheme) {
        this.isFromCheckTheme = isFromCheckTheme;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    public void setLeftCharging(boolean isLeftCharging) {
        this.isLeftCharging = isLeftCharging;
    }

    public void setLeftInBase(boolean isLeftInBase) {
        this.isLeftInBase = isLeftInBase;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setResPath(ResPathBean resPath) {
        this.resPath = resPath;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    public void setRightCharging(boolean isRightCharging) {
        this.isRightCharging = isRightCharging;
    }

    public void setRightInBase(boolean isRightInBase) {
        this.isRightInBase = isRightInBase;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }

    @Override
    public String toString() {
        // Concatenation calls the nested beans' toString, so bitmapName and resPath expand inline,
        // and a null nested bean prints as null.
        return "EarbudCaltaVo{model=" + this.model + ", title=" + this.title + ", viewState=" + this.viewState + ", isFirstPair=" + this.isFirstPair + ", deviceType=" + this.deviceType + ", holdSecond=" + this.holdSecond + ", leftBattery=" + this.leftBattery + ", rightBattery=" + this.rightBattery + ", baseBattery=" + this.baseBattery + ", isLeftCharging=" + this.isLeftCharging + ", isRightCharging=" + this.isRightCharging + ", isBaseCharging=" + this.isBaseCharging + ", isLeftInBase=" + this.isLeftInBase + ", isRightInBase=" + this.isRightInBase + ", isFromCheckTheme=" + this.isFromCheckTheme + ", bitmapName=" + this.bitmapName + ", resPath=" + this.resPath + '}';
    }
}
