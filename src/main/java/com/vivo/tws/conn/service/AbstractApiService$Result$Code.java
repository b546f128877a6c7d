/*
 * Result codes that each carry a fixed int from value(): 0 to 3 for SUCCESS through TIMEOUT, and
 * 50000 for FAILEDWITHREASON. toString keeps the constant name.
 */
package com.vivo.tws.conn.service;

/**
 * result code
 */
enum AbstractApiService$Result$Code {
    /** success */
    SUCCESS(0),
    /** failed */
    FAILED(1),
    /** gaia disconnect */
    GAIA_DISCONNECT(2),
    TIMEOUT(3),
    FAILEDWITHREASON(50000);

    private int value;

    AbstractApiService$Result$Code(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * value
     *
     * @return int
     */
    public int value() {
        return value;
    }
}
