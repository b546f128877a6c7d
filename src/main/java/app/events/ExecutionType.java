/*
 * Declares two enum constants, UI_THREAD and BACKGROUND, for choosing an execution context.
 */
package app.events;

public enum ExecutionType {

    UI_THREAD,
    BACKGROUND

}
