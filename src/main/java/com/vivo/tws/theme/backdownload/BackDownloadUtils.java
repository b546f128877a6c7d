/*
 * Declares an empty final class that has no members or behavior.
 */
package com.vivo.tws.theme.backdownload;

public final class BackDownloadUtils {
}
