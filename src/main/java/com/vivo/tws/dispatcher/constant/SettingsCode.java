/*
 * Settings result codes numbered 0 to 8 in declaration order, each read through getCode().
 * getEntries returns a Kotlin EnumEntries list that is built once from values() when the class
 * initializes.
 */
package com.vivo.tws.dispatcher.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SettingsCode {
    CODE_SUCCESS(0),
    CODE_FAILED(1),
    CODE_NOT_PERMISSION(2),
    CODE_TWS_SERVICE_NOT_CREATE(3),
    CODE_NOT_SUPPORTED(4),
    CODE_ILLEGAL_PARAMS(5),
    CODE_TASK_EXIST(6),
    CODE_DEVICE_DISCONNECT(7),
    CODE_TIMEOUT(8);

    private static final EnumEntries<SettingsCode> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int code;

    SettingsCode(int code){
        this.code = code;
    }

    public static EnumEntries<SettingsCode> getEntries(){
        return $ENTRIES;
    }

    public final int getCode(){
        return code;
    }
}
