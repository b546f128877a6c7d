/*
 * A transition from an external engine that reports its own length.
 */
package com.vivo.videoeditorsdk.layer;

/**
 * 由外部特效引擎实现的转场, 时长由实现自己决定
 */
public interface ExtendTransition extends Transition {
    int init();

    int getDurationMs();
}
