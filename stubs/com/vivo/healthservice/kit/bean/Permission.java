// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path.
package com.vivo.healthservice.kit.bean;

/** The permission the user gave for one data type: 0 none, higher values more access. */
public class Permission {
    private String dataTypeName;
    private int userPermission;

    public String getDataTypeName() {
        return dataTypeName;
    }

    public void setDataTypeName(String dataTypeName) {
        this.dataTypeName = dataTypeName;
    }

    public int getUserPermission() {
        return userPermission;
    }

    public void setUserPermission(int userPermission) {
        this.userPermission = userPermission;
    }

    @Override
    public String toString() {
        return "Permission{dataTypeName=" + dataTypeName + ", userPermission=" + userPermission + "}";
    }
}
