/*
 * Holds an integer resource id for vipc_name; neither class can be instantiated.
 */
package com.vivo.vipc;

public final class VipcResources {
    private VipcResources() {
    }

    /**
     * 提供VIPC使用的字符串
     */
    public static final class string {
        private string() {
        }

        public static int vipc_name = 2131822268;
    }
}
