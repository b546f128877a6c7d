package com.vivo.videoeditorsdk.utils;

/**
 * OpenMAX IL error codes that MediaCodec reports through CodecException.getErrorCode().
 */
public class CodecErrorCode {
    public static final int OMX_ErrorBadParameter = 0x80001005;
}
