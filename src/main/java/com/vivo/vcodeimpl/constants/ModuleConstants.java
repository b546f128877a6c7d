package com.vivo.vcodeimpl.constants;

/**
 * Values the module registry shares.
 */
public final class ModuleConstants {
    /**
     * Hours between two module or config checks when no config gives its own interval.
     */
    public static final int DEFAULT_RETRY_HOURS = 24;

    private ModuleConstants() {
    }
}
