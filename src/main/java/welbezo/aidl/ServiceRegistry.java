/*
 * Abstract holder of a zero default flag, with a static initializer.
 */
package welbezo.aidl;

import java.util.HashMap;

public abstract class ServiceRegistry {

    /**
     * 默认的标志值为0。
     */
    public static final int DEFAULT_FLAG = 0;

    static {
        // 创建的映射未被保存
        new HashMap<>();
    }

}
