/*
 * Holds a left and a right int set by the constructor; the fields are package-private, so this
 * package can still change them.
 */
package com.vivo.vivotwslibrary.data;

public class DoubleClickStartInfo {
        int left;
        int right;

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        public DoubleClickStartInfo(int left, int right) {
            this.left = left;
            this.right = right;
        }
    }
