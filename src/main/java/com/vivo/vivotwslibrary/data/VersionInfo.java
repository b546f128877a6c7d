/*
 * Holds software and hardware version numbers for the left and right sides as ints, set once in
 * the constructor and exposed only through getters.
 */
package com.vivo.vivotwslibrary.data;

public class VersionInfo {
            private int leftSoftVersion;
            private int leftHardVersion;
            private int rightSoftVersion;
            private int rightHardVersion;

            /**
             * Takes four ints in the order left soft, left hard, right soft, right hard; swapping
             * two of them still compiles, so callers must keep this order.
             */
            public VersionInfo(int leftSoftVersion, int leftHardVersion, int rightSoftVersion, int rightHardVersion) {
                this.leftSoftVersion = leftSoftVersion;
                this.leftHardVersion = leftHardVersion;
                this.rightSoftVersion = rightSoftVersion;
                this.rightHardVersion = rightHardVersion;
            }

            public int getLeftSoftVersion() {
                return leftSoftVersion;
            }

            public int getLeftHardVersion() {
                return leftHardVersion;
            }

            public int getRightSoftVersion() {
                return rightSoftVersion;
            }

            public int getRightHardVersion() {
                return rightHardVersion;
            }
        }
