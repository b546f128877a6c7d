/*
 * Gives each game category a fixed payload code from 6 to 10 and exposes the constants as a Kotlin
 * EnumEntries list for Kotlin callers.
 */
package com.vivo.service.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GameCategory {
    /**
     * These constants read PAYLOAD_ fields declared further down; this compiles because those
     * fields are compile-time constants, inlined rather than read from statics that are not yet
     * set.
     */
    MoBA(GameCategory.PAYLOAD_MOBA),
    SHOOT(GameCategory.PAYLOAD_SHOOT),
    RACE(GameCategory.PAYLOAD_RACE),
    ROLE(GameCategory.PAYLOAD_ROLE),
    OTHER(GameCategory.PAYLOAD_OTHER);
    
    private static final int PAYLOAD_MOBA = 6;
    private static final int PAYLOAD_OTHER = 10;
    private static final int PAYLOAD_RACE = 8;
    private static final int PAYLOAD_ROLE = 9;
    private static final int PAYLOAD_SHOOT = 7;
    /**
     * Built once from values(), in declaration order, when the class initialises, so getEntries
     * returns the same list on every call.
     */
    private static final EnumEntries<GameCategory> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int payload;

    private GameCategory(int payload2) {
        this.payload = payload2;
    }

    public static EnumEntries<GameCategory> getEntries() {
        return $ENTRIES;
    }

    public final int getPayload() {
        return this.payload;
    }
}
