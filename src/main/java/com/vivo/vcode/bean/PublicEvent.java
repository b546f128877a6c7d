/*
 * Builds built-in events whose parameters come either from a widget or from a caller's map. The
 * View constructor records the current page from PageObserver, then the control's type name and
 * its text, or for an ImageButton its resource name. Both constructors add an is_new flag from
 * SystemUtil.isNewUser when the event id matches one of the module's launch-related ids from
 * CommonEventUtil.
 */
package com.vivo.vcode.bean;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vivo.vcode.impl.observer.PageObserver;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;

import annotation2.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * com.vivo.vcode.bean.PublicEvent
 * 公版事件
 */
@Keep
public class PublicEvent extends BaseEvent {
    public static final String PARAMS_PAGE = "page";
    public static final String PARAMS_CTRL_TYPE = "ctrl_type";
    public static final String PARAMS_CTRL_CONTENT = "ctrl_content";
    public static final String PARAMS_IS_NEW = "is_new";

    public static final String PARAMS_DURATION = "duration";
    public static final String PARAMS_URL = "url";
    private View mControl;

    public PublicEvent(String moduleId, String eventId, View control) {
        mModuleId = moduleId;
        mEventId = eventId;
        mControl = control;
        // A fresh map is created, so this constructor never touches a caller's map.
        mParams = new HashMap<>();
        mParams.put(PARAMS_PAGE, PageObserver.getInstance().getCurrentPage());
        // Subclasses are tested before their parents: RadioButton is a Button, EditText a TextView.
        if (control instanceof RadioButton) {
            mParams.put(PARAMS_CTRL_TYPE, "RadioButton");
            mParams.put(PARAMS_CTRL_CONTENT, ((RadioButton) control).getText().toString());
        } else if (control instanceof Button) {
            mParams.put(PARAMS_CTRL_TYPE, "Button");
            mParams.put(PARAMS_CTRL_CONTENT, ((Button) control).getText().toString());
        } else if (control instanceof EditText) {
            mParams.put(PARAMS_CTRL_TYPE, "EditText");
            mParams.put(PARAMS_CTRL_CONTENT, ((EditText) control).getText().toString());
        } else if (control instanceof TextView) {
            mParams.put(PARAMS_CTRL_TYPE, "TextView");
            mParams.put(PARAMS_CTRL_CONTENT, ((TextView) control).getText().toString());
        } else if (control instanceof ImageButton) {
            mParams.put(PARAMS_CTRL_TYPE, "ImageButton");
            final int resId = control.getId();
            // getResourceName throws Resources.NotFoundException when the id has no resource
            // entry, as with a view that has no id.
            mParams.put(PARAMS_CTRL_CONTENT, control.getContext().getResources().getResourceName(resId));
        } else {
            // Any other View type, and a null control, aborts construction.
            throw new IllegalArgumentException("error type");
        }
        // The View constructor checks only the launch and public first-launch ids; the map
        // constructor also checks the exit id.
        if (mParams != null && (CommonEventUtil.getLaunchEventId(moduleId).equals(eventId)
                || CommonEventUtil.getPubFirstLaunchEventId(moduleId).equals(eventId))) {
            mParams.put(PARAMS_IS_NEW, SystemUtil.isNewUser(moduleId));
        }
    }

    public PublicEvent(String moduleId, String eventId, Map<String, String> params) {
        mModuleId = moduleId;
        mEventId = eventId;
        // The caller's map is kept by reference, so is_new is written into that same map.
        mParams = params;
        // A null map skips the flag. Launch, public first-launch and exit event ids all receive
        // is_new.
        if (mParams != null && (CommonEventUtil.getLaunchEventId(moduleId).equals(eventId)
                || CommonEventUtil.getPubFirstLaunchEventId(moduleId).equals(eventId)
                || CommonEventUtil.getExitEventId(moduleId).equals(eventId))) {
            mParams.put(PARAMS_IS_NEW, SystemUtil.isNewUser(moduleId));
        }
    }

    public View getControl() {
        return mControl;
    }

    public void setControl(View control) {
        mControl = control;
    }

    @Override
    public String toString() {
        return StringUtil.concat("mEventId:", mEventId);
    }
}
