/*
 * Stand-in for GaiaException of the Qualcomm GAIA library (com.qualcomm.qti.libraries.gaia), a vendor
 * library not in this tree and not served: thrown when a GAIA packet can't be built or read.
 */
package com.qualcomm.qti.libraries.gaia;

public class GaiaException extends Exception {

    public GaiaException(String message) {
        super(message);
    }
}
