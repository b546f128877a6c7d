/*
 * Five audio actions; declaration order fixes each constant's ordinal from 0 to 4.
 */
package app.model3;

public enum AudioOperation {
    START, PAUSE, RESUME, SWITCH, STOP
}
