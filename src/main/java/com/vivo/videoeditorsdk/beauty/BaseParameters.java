/*
 * Base for parameter sets that convert themselves into an algorithm-specific object.
 */
package com.vivo.videoeditorsdk.beauty;

public abstract class BaseParameters{

    /**
     * 转换为算法接口所需的参数类型
     */
    public abstract Object transform();
}
