/*
 * Serializable holder for a named set of gain and sequence arrays plus a scanner index, with a
 * fixed QUICK_GAIN_ARRAY and a nested Result that holds two outcome flags.
 */
package com.vivo.tws.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 人耳测试结果bean
 */
public class RenviLiaBean implements Serializable {
    private String name;
    /**
     * setGain and setSeq store the caller's array and the getters return that same array, so
     * changing its elements later changes this bean; both are null until set.
     */
    private int[] gain;
    private int[] seq;
    /**
     * Starts at 0, and no check ties it to the length of gain or seq.
     */
    private int scannerIndex = 0;

    /**
     * Eight fixed gain values running from -40 down to -78 and back up to -56.
     */
    public static final int[] QUICK_GAIN_ARRAY = new int[]{-40, -48, -55, -68, -77, -78, -69, -56};

    public RenviLiaBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getGain() {
        return gain;
    }

    public void setGain(int[] gain) {
        this.gain = gain;
    }

    public int[] getSeq() {
        return seq;
    }

    public void setSeq(int[] seq) {
        this.seq = seq;
    }

    public int getScannerIndex() {
        return scannerIndex;
    }

    public void setScannerIndex(int scannerIndex) {
        this.scannerIndex = scannerIndex;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for an unset array, so toString works before gain or seq are
        // set.
        return "RenviLiaBean{" +
                "name='" + name + '\'' +
                ", gain=" + Arrays.toString(gain) +
                ", seq=" + Arrays.toString(seq) +
                ", scannerIndex=" + scannerIndex +
                '}';
    }

    /**
     * 人耳音测试结果类
     */
    public static class Result {
        /**
         * Both flags default to false until the setters change them.
         */
        private boolean isSuccess;
        private boolean isNormal;

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            this.isSuccess = success;
        }

        public boolean isNormal() {
            return isNormal;
        }

        public void setNormal(boolean normal) {
            this.isNormal = normal;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "isSuccess=" + isSuccess +
                    ", isNormal=" + isNormal +
                    '}';
        }
    }
}
