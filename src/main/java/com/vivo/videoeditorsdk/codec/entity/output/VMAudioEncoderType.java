/*
 * Audio encoder modes; VMCodecParam defaults to BACKGROUND.
 */
package com.vivo.videoeditorsdk.codec.entity.output;

public enum VMAudioEncoderType {
    NONE, BACKGROUND, AUDIOFILE
}
