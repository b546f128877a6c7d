/*
 * Enumerates seven log stages from NONE to COMPLETE and caches them once as a Kotlin EnumEntries
 * list, which getEntries returns each time.
 */
package com.vivo.commonbase.log.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LogStage {
    NONE,
    COLLECTING,
    DOWNLOADING,
    DOWNLOAD_SUCCESS,
    COMPRESSING,
    UPLOADING,
    COMPLETE;

    private static final EnumEntries<LogStage> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LogStage> getEntries() {
        return $ENTRIES;
    }
}
