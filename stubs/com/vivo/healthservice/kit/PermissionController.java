// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path. No health account can be signed in here, so the calls that
// need one answer "not logged in" (-127), as the service does for a phone without an account.
package com.vivo.healthservice.kit;

import com.vivo.healthservice.kit.bean.Permission;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PermissionController {
    private final Map<String, Permission> granted = new LinkedHashMap<>();
    private boolean loggedIn = false;

    /** 1 when a health account is signed in, 0 otherwise. */
    public int isLogin() {
        return loggedIn ? 1 : 0;
    }

    /** Would open the sign-in page of the health app, which is not installed. */
    public void jumpLoginPage(OnCallback<Void> callback) {
        callback.onCallResult(new CallResult<Void>(CallResult.CODE_NOT_LOGIN, "not login", null));
    }

    public void requestDataAuth(List<Permission> permissions, OnCallback<List<Permission>> callback) {
        if (!loggedIn) {
            callback.onCallResult(new CallResult<List<Permission>>(CallResult.CODE_NOT_LOGIN, "not login", null));
            return;
        }
        synchronized (granted) {
            for (Permission permission : permissions) {
                granted.put(permission.getDataTypeName(), permission);
            }
        }
        callback.onCallResult(new CallResult<>(CallResult.CODE_SUCCESS, "success", permissions));
    }

    public void getDataAuth(OnCallback<List<Permission>> callback) {
        if (!loggedIn) {
            callback.onCallResult(new CallResult<List<Permission>>(CallResult.CODE_NOT_LOGIN, "not login", null));
            return;
        }
        List<Permission> list;
        synchronized (granted) {
            list = new ArrayList<>(granted.values());
        }
        callback.onCallResult(new CallResult<>(CallResult.CODE_SUCCESS, "success", list));
    }

    /** The user permission granted for a data type, 0 when none. */
    int userPermission(String dataTypeName) {
        synchronized (granted) {
            Permission permission = granted.get(dataTypeName);
            return permission == null ? 0 : permission.getUserPermission();
        }
    }
}
