/*
 * Holds the resource ID of the upgrade file-paths XML in a nested xml class that cannot be
 * instantiated.
 */
package com.vivo.upgrade.library;

public final class UpgradeResources {

    private UpgradeResources() {
    }

    public static final class xml {

        public static int upgrade_file_paths = 2132082712;

        private xml() {
        }

    }

}
