/*
 * Holds notification channel IDs and names. The service and progress IDs are built by appending a
 * suffix to the shared base ID, so changing CHANNEL_ID renames both.
 */
package com.vivo.vivotwslibrary.utils;

public class NotifyHelper {

    public static final String CHANNEL_ID = "com.vivo.weldezo";
    public static final String CHANNEL_NAME_SERVICE = "Channel One";
    public static final String CHANNEL_NAME_STATE = "Channel Two";
    public static final String CHANNEL_NAME_PROGRESS = "Channel Three";

    /**
     * Gives "com.vivo.weldezo#twsservice"; the progress ID gives "com.vivo.weldezo#progress".
     */
    public static final String CHANNEL_ID_SERVICE = CHANNEL_ID+"#twsservice";
    public static final String CHANNEL_ID_PROGRESS = CHANNEL_ID+"#progress";
}
