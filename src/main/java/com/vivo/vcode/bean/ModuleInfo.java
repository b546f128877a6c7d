/*
 * Parcelable description of a component: module id, version code, version name, package name and a
 * type code from the TYPE_* constants. Identity rests on module id and version code alone, in both
 * equals and hashCode. The Parcel constructor reads fields in the same order writeToParcel writes
 * them, so an instance survives a Parcel round trip unchanged.
 */
package com.vivo.vcode.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import annotation2.Keep;

@Keep
public class ModuleInfo implements Parcelable {
    private String moduleId; // 组件ID
    private String versionCode; // 组件版本码
    private String versionName; // 组件版本
    private String pkgName; // 组件包名
    private int type; // 组件类型，见TYPE_*
    public  static final int TYPE_NET = 1;
    public  static final int TYPE_NO_NET = 2;
    public  static final int TYPE_FRAMEWORK = 3;
    public  static final int TYPE_NATIVE = 4;
    public  static final int TYPE_KERNEL = 5;
    /**
     * Leaves all strings null and type 0, which matches none of the TYPE_* constants.
     */
    public ModuleInfo() {
    }

    public ModuleInfo(String moduleId, String versionCode, String versionName, String pkgName, int type) {
        this.moduleId = moduleId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.pkgName = pkgName;
        this.type = type;

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ModuleInfo) {
            ModuleInfo mi = (ModuleInfo) obj;
            // versionName, pkgName and type are ignored, so two instances with module id "a" and
            // version code "1" but different package names compare equal. TextUtils.equals treats
            // two nulls as equal.
            return TextUtils.equals(moduleId, mi.moduleId) && TextUtils.equals(versionCode, mi.versionCode);
        } else {
            // Non-ModuleInfo arguments, including null, fall back to reference equality and so
            // yield false.
            return super.equals(obj);
        }
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getType() {
        return type;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public int hashCode() {
        int result = moduleId != null ? moduleId.hashCode() : 0;
        // Combines the same two fields as equals, with null counting as 0, so both null gives 31 *
        // 0 + 0 = 0.
        return 31 * result + (versionCode != null ? versionCode.hashCode() : 0);
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "ModuleInfo[moduleId = " + moduleId + ", vc = " + versionCode + ", vn = " + versionName + ", pkgName = " + pkgName + ", type = " + type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor; reordering one side swaps values on
        // read.
        dest.writeString(moduleId);
        dest.writeString(versionCode);
        dest.writeString(versionName);
        dest.writeString(pkgName);
        dest.writeInt(type);
    }

    public static final Creator<ModuleInfo> CREATOR = new Creator<ModuleInfo>() {
        @Override
        public ModuleInfo createFromParcel(Parcel in) {
            return new ModuleInfo(in);
        }

        @Override
        public ModuleInfo[] newArray(int size) {
            return new ModuleInfo[size];
        }
    };

    /**
     * Reads four strings, then an int, mirroring writeToParcel.
     */
    public ModuleInfo(Parcel in) {
        moduleId = in.readString();
        versionCode = in.readString();
        versionName = in.readString();
        pkgName = in.readString();
        type = in.readInt();
    }
}
