package com.vivo.ic.dm;

import android.net.Uri;

/**
 * The download table and the status codes of its rows, the same codes the platform download
 * manager uses: 1xx while the download is under way, 200 on success, 4xx and 5xx on failure.
 */
public final class Downloads {

    private Downloads() {
    }

    public static final class Impl {
        public static final String AUTHORITY = "com.vivo.ic.dm.downloads";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED_BY_APP = 193;
        public static final int STATUS_WAITING_TO_RETRY = 194;
        public static final int STATUS_WAITING_FOR_NETWORK = 195;
        public static final int STATUS_QUEUED_FOR_WIFI = 196;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_CANCELED = 490;

        private Impl() {
        }

        public static boolean isStatusInformational(int status) {
            return status >= 100 && status < 200;
        }

        public static boolean isStatusSuccess(int status) {
            return status >= 200 && status < 300;
        }

        public static boolean isStatusError(int status) {
            return status >= 400 && status < 600;
        }

        public static boolean isStatusCompleted(int status) {
            return isStatusSuccess(status) || isStatusError(status);
        }

        /**
         * Waiting for a network, or for a wifi network.
         */
        public static boolean isStatusNetError(int status) {
            return status == STATUS_WAITING_FOR_NETWORK || status == STATUS_QUEUED_FOR_WIFI;
        }

        /**
         * Pending or running: a task that will go on without being started again.
         */
        public static boolean isRunning(int status) {
            return status == STATUS_PENDING || status == STATUS_RUNNING;
        }

        /**
         * Pending, running, or waiting to go on.
         */
        public static boolean isDownloading(int status) {
            return isStatusInformational(status) && status != STATUS_PAUSED_BY_APP;
        }
    }
}
