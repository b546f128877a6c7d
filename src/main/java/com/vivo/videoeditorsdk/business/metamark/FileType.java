/*
 * Lists the file types an AIGC mark can be written to: only MP4.
 */
package com.vivo.videoeditorsdk.business.metamark;

/**
 * 支持写入AIGC标识的文件类型
 */
public enum FileType {
    MP4
}
