/*
 * Holds a single mode, POSTING, which Subscribe uses as its default.
 */
package databus;

public enum ThreadMode2 {
    POSTING
}
