/*
 * Holds constants shared by the service-manager binder interfaces: service name, descriptor,
 * version string and the first transaction code of each manager's range.
 */
package com.sp.sdk;

public interface IISpServiceManager {
    String SERVICE_NAME = "sps_rms";
    String VERSION = "1.0";
    /**
     * Each range starts at a multiple of 1000 plus 1, such as 2001 for the process manager and
     * 3001 for AMS. Ranges stay apart as long as each manager uses fewer than 1000 codes.
     */
    int TRANSACTION_FIRST_OTHER = 1001;
    int TRANSACTION_FIRST_SERVER = 1;
    int TRANSACTION_FIRST_PERF_DATA_MANAGER = 9001;
    int TRANSACTION_FIRST_PROCESS_MANAGER = 2001;
    int TRANSACTION_FIRST_PROCESS_PROTECT_MANAGER = 7001;
    int TRANSACTION_FIRST_SCENE_MANAGER = 8001;
    int TRANSACTION_FIRST_SILENT_REBOOT_MANAGER = 10001;
    int TRANSACTION_FIRST_SPEED_UP_MANAGER = 6001;
    int TRANSACTION_FIRST_SYSTEM_STATE_MANAGER = 5001;
    int TRANSACTION_FIRST_AMS_MANAGER = 3001;
    int TRANSACTION_FIRST_PMS_MANAGER = 4001;
    String DESCRIPTOR = "com.vivo.common.SpServer";
}
