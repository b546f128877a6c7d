package com.vivo.ic.multiwebview.model;

/**
 * The permission request a page made: the page function that takes the answer and the request
 * code the activity was asked with.
 */
public class PermissionModel {
    private String mJsCallback;
    private int mRequestCode;

    public void setJsCallback(String jsCallback) {
        mJsCallback = jsCallback;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }
}
