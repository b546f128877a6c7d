package com.vivo.commonbase.view;

/**
 * States of the resource download view: nothing to show, an update to fetch, a failed or broken
 * download, a download in progress and a finished one.
 */
public enum ResDownloadState {
    NULL,
    UPDATE,
    FAILED,
    ERROR,
    DOWNLOADING,
    DOWNLOAD_COMPLETED
}
