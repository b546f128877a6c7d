package com.vivo.videoeditorsdk.videoeditor;

/**
 * 持有 GL 资源的对象, 在 GL 线程上统一释放
 */
public interface GLObject {
    void release();
}
