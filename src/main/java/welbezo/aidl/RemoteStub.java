package welbezo.aidl;

import android.os.Binder;

/**
 * 抽象类 RemoteStub 继承自 Binder，实现了 WelbeZoRequest 接口。
 */
public abstract class RemoteStub extends Binder implements WelbeZoRequest {

    /**
     * 常量 DEFAULT_CODE，值为0。
     */
    public static final int DEFAULT_CODE = 0;

}
