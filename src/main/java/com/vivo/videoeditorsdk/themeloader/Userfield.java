/*
 * Holds one user-editable theme field: its ID, its type and its default value, plus an optional
 * user text that getText prefers over the default.
 */
package com.vivo.videoeditorsdk.themeloader;

public class Userfield {
    /**
     * Type names that mType may hold; setType stores any string without comparing it to these.
     */
    public static String TypeColor = "color";
    public static String TypeFontType = "typeface";
    public static String TypeText = "text";

    String mID;
    String mType;
    String mUserDefineText;
    String mDefualtValue;

    public Userfield() {
    }

    public String getID() {
        return mID;
    }

    public void setUserText(String text) {
        mUserDefineText = text;
    }

    /**
     * Returns the user text once it is set, even when empty, and otherwise the default;
     * setUserText(null) brings the default back.
     */
    public String getText() {
        return mUserDefineText != null ? mUserDefineText : mDefualtValue;
    }

    public void setDefualt(String defaultValue) {
        mDefualtValue = defaultValue;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Userfield{");
        sb.append("mID='").append(mID).append('\'');
        sb.append(", mType='").append(mType).append('\'');
        sb.append(", mDefualtValue='").append(mDefualtValue).append('\'');
        sb.append(", mUserDefineText='").append(mUserDefineText).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
