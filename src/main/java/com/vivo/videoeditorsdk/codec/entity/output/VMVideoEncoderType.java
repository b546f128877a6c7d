package com.vivo.videoeditorsdk.codec.entity.output;

/**
 * description: The type of encoder
 */
public enum VMVideoEncoderType {
    MEDIACODEC, MEDIARECODER
}
