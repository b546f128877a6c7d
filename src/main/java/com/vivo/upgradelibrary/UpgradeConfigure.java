/*
 * Wraps an int flag set together with a switch for using default flags, which is true after
 * construction. For example, toString on flags 5 gives
 * "UpgradeConfigure:(mUseDefultFlags,true)(mFlags,5)" followed by a newline.
 */
package com.vivo.upgradelibrary;

public class UpgradeConfigure {
    private int mFlags;
    private boolean mUseDefultFlags = true;

    public UpgradeConfigure(int flags) {
        this.mFlags = flags;
    }

    public static UpgradeConfigure getConfigure(int flags) {
        return new UpgradeConfigure(flags);
    }

    public int getFlags() {
        return this.mFlags;
    }

    public boolean isUseDefultFlags() {
        return this.mUseDefultFlags;
    }

    public void setUseDefultFlags(boolean flag) {
        this.mUseDefultFlags = flag;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UpgradeConfigure:").append("(mUseDefultFlags,").append(this.mUseDefultFlags).append(")").append("(mFlags,").append(this.mFlags).append(")").append("\n");
        return sb.toString();
    }
}
