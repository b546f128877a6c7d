/*
 * Serializable holder that pairs a VCodeIdentifier with a support flag. The flag starts true and
 * none of the shown methods change it.
 */
package com.vivo.tipshelper.statistics;

import cb.VCodeIdentifier;

import java.io.Serializable;

public class VCodeConfig implements Serializable {
    /**
     * If this is non-null and its class is not Serializable, writing a VCodeConfig fails with
     * NotSerializableException.
     */
    private VCodeIdentifier vCodeIdentifier;
    private boolean vCodeSupport = true;

    public VCodeConfig(VCodeIdentifier vCodeIdentifier2) {
        this.vCodeIdentifier = vCodeIdentifier2;
    }

    public VCodeIdentifier getVCodeIdentifier() {
        return this.vCodeIdentifier;
    }

    public boolean isVCodeSupport() {
        return this.vCodeSupport;
    }
}
