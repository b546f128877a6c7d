/*
 * Extends IInterface, so an observer can be handed across processes through binder.
 */
package com.sp.sdk.scene.observer;

import android.os.Bundle;
import android.os.IInterface;

/**
 * 系统状态监听者接口：收到主场景、子场景和附加参数。
 */
public interface ISpSystemStateObserver extends IInterface {

    void onNotify(int majorScene, int minorScene, Bundle extra);
}
