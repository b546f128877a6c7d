/*
 * Unchecked exception for AIGC mark failures, carrying a message or wrapping a cause.
 */
package com.vivo.videoeditorsdk.business.metamark.exception;

/**
 * 读取、写入AIGC标识失败时抛出
 */
public class MetamarkException extends RuntimeException {

    public MetamarkException(String message) {
        super(message);
    }

    public MetamarkException(Throwable cause) {
        super(cause);
    }
}
