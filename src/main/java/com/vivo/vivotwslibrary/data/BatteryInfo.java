/*
 * Holds three battery readings, for the left earbud, the right earbud and the box, set by the
 * constructor. The fields are package-private, so code in this package can still write them after
 * construction.
 */
package com.vivo.vivotwslibrary.data;

public class BatteryInfo {
        int leftBattery;
        int rightBattery;
        int boxBattery;

        public BatteryInfo(int leftBattery, int rightBattery, int boxBattery) {
            this.leftBattery = leftBattery;
            this.rightBattery = rightBattery;
            this.boxBattery = boxBattery;
        }

        public int getLeftBattery() {
            return leftBattery;
        }

        public int getRightBattery() {
            return rightBattery;
        }

        public int getBoxBattery() {
            return boxBattery;
        }
    }
